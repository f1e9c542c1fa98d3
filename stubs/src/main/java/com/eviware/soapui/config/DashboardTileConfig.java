/*
 * Stand-in for the platform's stored config of one dashboard tile: its own id, the id of its tile kind and the
 * tile's settings.
 */
package com.eviware.soapui.config;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.UUID;

public class DashboardTileConfig {
    private final String id;
    private String tileId;
    private final StringToStringMap settings = new StringToStringMap();

    public DashboardTileConfig() {
        this(UUID.randomUUID().toString());
    }

    public DashboardTileConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTileId() {
        return tileId;
    }

    public void setTileId(String tileId) {
        this.tileId = tileId;
    }

    public StringToStringMap getSettings() {
        return settings;
    }
}
