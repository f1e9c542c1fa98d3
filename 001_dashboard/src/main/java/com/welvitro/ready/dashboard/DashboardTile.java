/*
 * Holds a tile's stored config and the listeners that hear of its changes; subclasses supply the
 * name and compute their content in initialize. setSetting writes into the config in place and
 * then tells each listener.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.model.workspace.DashboardTileConfigHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tile on the dashboard. Its config (id, tile id and settings) is what the workspace stores; a change to a
 * setting is reported to the tile's listeners.
 */
public abstract class DashboardTile implements DashboardTileConfigHolder {
    private final DashboardTileConfig config;
    /**
     * Copy-on-write, so a listener may add listeners while being notified without breaking the
     * loop.
     */
    private final List<DashboardTileListener> listeners = new CopyOnWriteArrayList<>();

    protected DashboardTile(DashboardTileConfig config) {
        this.config = config;
    }

    @Override
    public DashboardTileConfig getConfig() {
        return config;
    }

    public String getId() {
        return config.getId();
    }

    public abstract String getName();

    /**
     * Computes what the tile shows.
     */
    public abstract void initialize();

    public boolean canHandleHistoricData() {
        return false;
    }

    public void onUnload() {
    }

    public void addDashboardTileListener(DashboardTileListener listener) {
        listeners.add(listener);
    }

    public void setSetting(String key, String value) {
        config.getSettings().put(key, value);
        // Listeners run after the put, so they see the new value; with no listeners the change
        // lives only in memory.
        listeners.forEach(listener -> listener.updateTileConfig(this));
    }

    @Override
    public String toString() {
        return getName();
    }
}
