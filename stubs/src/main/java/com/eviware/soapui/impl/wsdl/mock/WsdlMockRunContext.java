/*
 * Stand-in for the platform's context of a running mock service: named values (those of the test
 * run it was started from, if any) and the mock response being built.
 */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockService;

import java.util.HashMap;

public class WsdlMockRunContext extends HashMap<String, Object> implements MockRunContext {
    private final MockService mockService;
    private ModelItem mockResponse;

    public WsdlMockRunContext(MockService mockService, WsdlTestRunContext testRunContext) {
        this.mockService = mockService;
        if (testRunContext != null) {
            putAll(testRunContext);
        }
    }

    public MockService getMockService() {
        return mockService;
    }

    public ModelItem getMockResponse() {
        return mockResponse;
    }

    public void setMockResponse(ModelItem mockResponse) {
        this.mockResponse = mockResponse;
    }
}
