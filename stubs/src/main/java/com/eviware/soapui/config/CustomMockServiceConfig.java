/*
 * Stand-in for the platform's stored config of a custom (non-HTTP) mock service: its name, its
 * properties and its operations' configs.
 */
package com.eviware.soapui.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomMockServiceConfig {
    private String name;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<CustomOperationConfig> customOperations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The stored properties, by name, in the order they were added. */
    public Map<String, String> getProperties() {
        return properties;
    }

    public List<CustomOperationConfig> getCustomOperationList() {
        return customOperations;
    }

    /** Appends a new, empty operation config and returns it. */
    public CustomOperationConfig addNewCustomOperation() {
        CustomOperationConfig operation = new CustomOperationConfig();
        customOperations.add(operation);
        return operation;
    }
}
