/*
 * Counts items with a per-project counter over the workspace's current project list, narrowed by
 * name when the project setting is present. The count is computed only in initialize, so a change
 * to the workspace or to the setting shows after the next call.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

/**
 * A tile that counts items over the workspace's projects, or over the one project that its "project" setting
 * names. Initializing it with a project that the workspace does not hold fails.
 */
public class StatisticsTile extends DashboardTile {
    public static final String PROJECT_SETTING = "project";

    private final Workspace workspace;
    private final String name;
    private final boolean historic;
    private final ToIntFunction<Project> counter;
    /**
     * volatile so that a count set by initialize on one thread is seen by getCount on another.
     */
    private volatile int count = -1;

    public StatisticsTile(DashboardTileConfig config, String name, boolean historic, ToIntFunction<Project> counter,
                          Workspace workspace) {
        super(config);
        this.workspace = workspace;
        this.name = name;
        this.historic = historic;
        this.counter = counter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean canHandleHistoricData() {
        return historic;
    }

    @Override
    public void initialize() {
        String projectName = getConfig().getSettings().get(PROJECT_SETTING);
        List<? extends Project> projects = workspace.getProjectList();
        if (projectName != null) {
            // Matches the exact name; two projects with the same name are both counted.
            projects = projects.stream().filter(project -> projectName.equals(project.getName())).collect(Collectors.toList());
            if (projects.isEmpty()) {
                // Thrown before count is assigned, so the tile keeps its earlier count, or -1.
                throw new IllegalStateException("No project " + projectName + " in workspace " + workspace.getName());
            }
        }
        // For example, a LOAD_TESTS counter over test cases with 1 and 0 load tests gives 1.
        count = projects.stream().mapToInt(counter).sum();
    }

    /**
     * The count, or -1 before the tile is initialized.
     */
    public int getCount() {
        return count;
    }
}
