/*
 * Stand-in for the platform's map of names to lists of values (HTTP headers); names are matched
 * without regard to case.
 */
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringToStringsMap extends TreeMap<String, List<String>> {
    public StringToStringsMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public StringToStringsMap(Map<String, ? extends List<String>> map) {
        this();
        putAll(map);
    }

    /** Appends a value under the name. */
    public void add(String name, String value) {
        computeIfAbsent(name, n -> new ArrayList<>()).add(value);
    }
}
