/*
 * Stand-in for the platform's stored config of a custom mock response: name, data source name and
 * properties.
 */
package com.eviware.soapui.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomResponseConfig {
    private String name;
    private String dataSource;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** The stored properties, by name, in the order they were added. */
    public Map<String, String> getProperties() {
        return properties;
    }
}
