/*
 * Reads program-wide switches from system properties on every call, so a property set while
 * running is seen at the next call.
 */
package com.welvitro.ready.core;

/**
 * Program-wide switches, read from system properties.
 */
public final class Core {
    public static final String DASHBOARD_ENABLED = "ready.dashboard.enabled";

    private Core() {
    }

    /**
     * The dashboard is on unless the setting says "false".
     */
    public static boolean isDashboardEnabled() {
        // Only a missing property or "true" in any case gives true; values such as "yes" or "1"
        // turn the dashboard off.
        return Boolean.parseBoolean(System.getProperty(DASHBOARD_ENABLED, "true"));
    }
}
