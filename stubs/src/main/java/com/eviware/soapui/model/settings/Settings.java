/*
 * Stand-in for the platform's settings: string values by key, kept in memory; {@code DefaultSoapUICore} loads
 * and saves them.
 */
package com.eviware.soapui.model.settings;

import java.util.Properties;

public class Settings {
    private final Properties values;

    public Settings(Properties values) {
        this.values = values;
    }

    public String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key, "false"));
    }

    public void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }
}
