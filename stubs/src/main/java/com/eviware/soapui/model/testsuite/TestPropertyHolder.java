/*
 * Stand-in for the platform's holder of named properties, kept in order in a config's property map
 * so that they come back when the owner is built again from that config.
 */
package com.eviware.soapui.model.testsuite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No listeners are told of changes here, unlike soapUI, whose property holders fire
 * TestPropertyListener events on add, remove, rename and value change.
 */
public class TestPropertyHolder {
    private final Map<String, String> values;

    public TestPropertyHolder(Map<String, String> values) {
        this.values = values;
    }

    public List<TestProperty> getPropertyList() {
        List<TestProperty> list = new ArrayList<>();
        for (String name : values.keySet()) {
            list.add(new Property(name));
        }
        return list;
    }

    /** The property of that name, or null when there is none. */
    public TestProperty getProperty(String name) {
        return values.containsKey(name) ? new Property(name) : null;
    }

    /** Adds a property without a value, or returns the one of that name. */
    public TestProperty addProperty(String name) {
        values.putIfAbsent(name, null);
        return new Property(name);
    }

    public void removeProperty(String name) {
        values.remove(name);
    }

    /** Renames a property in place, keeping its value and position. */
    public void renameProperty(String oldName, String newName) {
        if (!values.containsKey(oldName)) {
            return;
        }
        Map<String, String> renamed = new LinkedHashMap<>();
        values.forEach((name, value) -> renamed.put(name.equals(oldName) ? newName : name, value));
        values.clear();
        values.putAll(renamed);
    }

    private class Property implements TestProperty {
        private final String name;

        Property(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return values.get(name);
        }

        public void setValue(String value) {
            values.put(name, value);
        }
    }
}
