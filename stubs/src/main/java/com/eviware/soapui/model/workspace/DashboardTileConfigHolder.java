/*
 * Stand-in for the platform's view of a dashboard tile as the workspace stores it: a holder of its config.
 */
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.config.DashboardTileConfig;

public interface DashboardTileConfigHolder {
    DashboardTileConfig getConfig();
}
