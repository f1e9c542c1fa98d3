package com.welvitro.ready.dashboard;

/**
 * Hears a dashboard tile.
 */
public interface DashboardTileListener {
    /**
     * The tile's config has changed.
     */
    void updateTileConfig(DashboardTile tile);
}
