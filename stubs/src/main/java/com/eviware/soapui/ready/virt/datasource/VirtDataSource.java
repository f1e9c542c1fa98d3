/*
 * Stand-in for the platform's data source of virt responses: named columns and the rows set on it,
 * handed out one after the other (from the first again after the last). Data sources are found by
 * name until removed, by both names while a rename is told. Column changes go to its property listeners; a rename fires
 * {@code VirtDataSource@name} and a removal {@code virtDataSource} (old value: this data source).
 */
package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtDataSource {
    private static final Map<String, VirtDataSource> DATA_SOURCES = new ConcurrentHashMap<>();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final List<TestPropertyListener> propertyListeners = new CopyOnWriteArrayList<>();
    private final List<String> columns = new CopyOnWriteArrayList<>();
    private List<StringToStringMap> rows = new ArrayList<>();
    private int nextRow;
    private String name;

    public VirtDataSource(String name) {
        this.name = name;
        DATA_SOURCES.put(name, this);
    }

    /** The data source of that name, or null when there is none. */
    public static VirtDataSource getDataSource(String name) {
        return name == null ? null : DATA_SOURCES.get(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        String oldName = name;
        name = newName;
        DATA_SOURCES.put(newName, this);
        changeSupport.firePropertyChange("VirtDataSource@name", oldName, newName);
        DATA_SOURCES.remove(oldName, this);
    }

    public void remove() {
        changeSupport.firePropertyChange("virtDataSource", this, null);
        DATA_SOURCES.remove(name, this);
    }

    public List<String> getColumns() {
        return columns;
    }

    public void addColumn(String column) {
        columns.add(column);
        propertyListeners.forEach(l -> l.propertyAdded(column));
    }

    public void removeColumn(String column) {
        columns.remove(column);
        propertyListeners.forEach(l -> l.propertyRemoved(column));
    }

    public void renameColumn(String oldName, String newName) {
        columns.set(columns.indexOf(oldName), newName);
        propertyListeners.forEach(l -> l.propertyRenamed(oldName, newName));
    }

    public synchronized void setRows(List<StringToStringMap> rows) {
        this.rows = new ArrayList<>(rows);
        nextRow = 0;
    }

    /** The next row, or an empty map when no rows are set. */
    public synchronized StringToStringMap nextRow() {
        if (rows.isEmpty()) {
            return new StringToStringMap();
        }
        StringToStringMap row = rows.get(nextRow);
        nextRow = (nextRow + 1) % rows.size();
        return row;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.remove(listener);
    }
}
