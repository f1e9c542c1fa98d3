/*
 * A base to extend when only some tile events matter; updateTileConfig is left empty.
 */
package com.welvitro.ready.dashboard;

/**
 * A tile listener that does nothing unless overridden.
 */
public class DashboardTileListenerImpl implements DashboardTileListener {
    @Override
    public void updateTileConfig(DashboardTile tile) {
    }
}
