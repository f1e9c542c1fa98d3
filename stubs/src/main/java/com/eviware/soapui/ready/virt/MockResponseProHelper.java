/*
 * Stand-in for the platform's data-source helper of a virt response: each column of the response's
 * data source is a response property of the same name with the value {@code ${column}}, and each
 * request takes the data source's next row.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.mock.CustomMockResponse;
import com.eviware.soapui.support.types.StringToStringMap;

public class MockResponseProHelper {
    private final CustomMockResponse mockResponse;

    public MockResponseProHelper(CustomMockResponse mockResponse) {
        this.mockResponse = mockResponse;
    }

    /** The response's data source, or null when it has none. */
    public VirtDataSource getVirtDataSource() {
        return VirtDataSource.getDataSource(mockResponse.getDataSourceName());
    }

    /** Column name to the name of the response property it maps to. */
    public StringToStringMap getDataSourceProperties() {
        StringToStringMap properties = new StringToStringMap();
        VirtDataSource dataSource = getVirtDataSource();
        if (dataSource != null) {
            dataSource.getColumns().forEach(column -> properties.put(column, column));
        }
        return properties;
    }

    public void removeOldDataSourceProperties(TestPropertyHolder holder, TestPropertyListener listener) {
        VirtDataSource dataSource = getVirtDataSource();
        if (dataSource != null) {
            dataSource.getColumns().forEach(holder::removeProperty);
            dataSource.removeTestPropertyListener(listener);
        }
    }

    public void addNewDataSourceProperties(TestPropertyHolder holder, TestPropertyListener listener) {
        VirtDataSource dataSource = getVirtDataSource();
        if (dataSource != null) {
            dataSource.getColumns().forEach(column -> holder.addProperty(column).setValue("${" + column + "}"));
            dataSource.addTestPropertyListener(listener);
        }
    }

    /** The data source's next row, or an empty map when the response has no data source. */
    public StringToStringMap nextRowInDataSource(MockRunContext runContext) {
        VirtDataSource dataSource = getVirtDataSource();
        return dataSource == null ? new StringToStringMap() : dataSource.nextRow();
    }
}
