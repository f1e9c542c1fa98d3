/*
 * Stand-in for the platform's base of a mock operation of a custom (non-HTTP) virt, kept in its
 * operation config.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockService;

public abstract class CustomMockOperation implements ModelItem {
    private final CustomOperationConfig config;

    protected CustomMockOperation(CustomOperationConfig config) {
        this.config = config;
    }

    public CustomOperationConfig getConfig() {
        return config;
    }

    public abstract MockService getMockService();

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    /** The name of the response sent when nothing else is chosen. */
    public String getDefaultResponse() {
        return config.getDefaultResponse();
    }

    public void setDefaultResponse(String defaultResponse) {
        config.setDefaultResponse(defaultResponse);
    }
}
