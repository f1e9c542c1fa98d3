/*
 * Stand-in for the platform's base of a mock response of a custom (non-HTTP) virt, kept in its
 * response config; its properties live in the config's property map.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.testsuite.TestPropertyHolder;

public abstract class CustomMockResponse implements ModelItem {
    protected final TestPropertyHolder propertyHolder;
    private final CustomResponseConfig config;
    private final CustomMockOperation mockOperation;

    protected CustomMockResponse(CustomResponseConfig config, CustomMockOperation mockOperation, String iconName) {
        this.config = config;
        this.mockOperation = mockOperation;
        propertyHolder = new TestPropertyHolder(config.getProperties());
    }

    public CustomResponseConfig getConfig() {
        return config;
    }

    public CustomMockOperation getMockOperation() {
        return mockOperation;
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public abstract String getDataSourceName();

    public abstract void setDataSourceName(String dataSourceName);

    /** The latest result of this response, or null when it has none. */
    public abstract MockResult getMockResult();
}
