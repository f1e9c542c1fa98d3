/*
 * Stand-in for the platform's workspace: its projects and the configs of its dashboard tiles (the saved ones in
 * their order, and the recently removed ones).
 */
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface Workspace extends ModelItem {
    String getPath();

    List<? extends Project> getProjectList();

    void addWorkspaceListener(WorkspaceListener listener);

    List<DashboardTileConfig> loadDashboardTileConfigurations();

    List<DashboardTileConfig> loadRecentDashboardTileConfigurations();

    void saveDashboardTile(DashboardTileConfigHolder tile);

    void saveRecentDashboardTile(DashboardTileConfigHolder tile);

    void saveDashboardTiles(List<? extends DashboardTileConfigHolder> tiles);

    void saveRecentDashboardTiles(List<? extends DashboardTileConfigHolder> tiles);

    void swapDashboardTile(DashboardTileConfigHolder first, DashboardTileConfigHolder second);

    void createOrUpdateDashboardTileConfig(DashboardTileConfigHolder tile);
}
