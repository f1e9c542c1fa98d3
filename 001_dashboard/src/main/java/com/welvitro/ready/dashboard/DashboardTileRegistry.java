/*
 * Turns tile types and stored configs into StatisticsTile objects bound to one workspace, and
 * lists tile types as the default set, all of them, or by group. A dynamic tile records its enum
 * name as tile id, which is how a stored config finds its type again on a later load. The
 * repository checks sum a type's count over every project in the workspace at the time of the
 * call.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.dashboard.TemplateTile.DashboardTileGroup;
import com.welvitro.ready.dashboard.TemplateTile.DynamicTileType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Makes the dashboard's tiles: statistics tiles by type or from a stored config, and the static tile that counts
 * the workspace's projects. It also tells whether the workspace holds anything for each statistics repository.
 */
public class DashboardTileRegistry {
    /**
     * The default set, in the order a first load shows them; TEST_CASES is not among them.
     */
    private static final List<DynamicTileType> DEFAULT_TILES =
            List.of(DynamicTileType.TEST_SUITES, DynamicTileType.LOAD_TESTS, DynamicTileType.SECURITY_TESTS);

    private final Workspace workspace;
    private final List<DashboardTile> staticTiles;

    public DashboardTileRegistry(Workspace workspace) {
        this.workspace = workspace;
        // The single static tile counts 1 per project, so its count is the number of projects; its
        // config has no tile id and it takes no historic data.
        staticTiles = List.of(new StatisticsTile(new DashboardTileConfig(), "Projects", false, project -> 1, workspace));
    }

    public DashboardTile createNewTile(DynamicTileType type) {
        DashboardTileConfig config = new DashboardTileConfig();
        config.setTileId(type.name());
        return createNewTile(config);
    }

    /**
     * Returns null when the config's tile id names no tile type.
     */
    public DashboardTile createNewTile(DashboardTileConfig config) {
        // The match is exact and case-sensitive on the enum name, such as "TEST_CASES", so
        // "NoSuchTile" gives null; each call makes a new tile around the given config.
        return Arrays.stream(DynamicTileType.values())
                .filter(type -> type.name().equals(config.getTileId()))
                .findFirst()
                .map(type -> new StatisticsTile(config, type.getName(), true, type::count, workspace))
                .orElse(null);
    }

    public List<TemplateTile> getDefaultDynamicTiles() {
        return DEFAULT_TILES.stream().map(TemplateTile::new).collect(Collectors.toList());
    }

    public List<TemplateTile> getAvailableTiles() {
        return Arrays.stream(DynamicTileType.values()).map(TemplateTile::new).collect(Collectors.toList());
    }

    public List<TemplateTile> getAvailableTilesForGroup(DashboardTileGroup group) {
        // For FUNCTIONAL_TESTING this gives Test suites and Test cases, in enum order.
        return getAvailableTiles().stream().filter(tile -> tile.getType().getGroup() == group).collect(Collectors.toList());
    }

    public List<DashboardTile> getStaticTiles() {
        return staticTiles;
    }

    /**
     * Test suite statistics come from the runs of test cases, so without test cases there are none.
     */
    public boolean isTestSuiteStatRepositoryEmpty() {
        return count(DynamicTileType.TEST_CASES) == 0;
    }

    public boolean isLoadUIRepositoryEmpty() {
        return count(DynamicTileType.LOAD_TESTS) == 0;
    }

    public boolean isSecurityScanRepositoryEmpty() {
        return count(DynamicTileType.SECURITY_TESTS) == 0;
    }

    private int count(DynamicTileType type) {
        return workspace.getProjectList().stream().mapToInt(type::count).sum();
    }
}
