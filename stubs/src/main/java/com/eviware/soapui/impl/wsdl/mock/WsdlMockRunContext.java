/*
 * Stand-in for the platform's context of a running mock service: named values and the mock
 * response being built.
 */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockService;

import java.util.HashMap;

public class WsdlMockRunContext extends HashMap<String, Object> implements MockRunContext {
    private ModelItem mockResponse;

    /**
     * Arguments are dropped here, unlike soapUI, which keeps the mock service.
     */
    public WsdlMockRunContext(MockService mockService, WsdlTestRunContext testRunContext) {
    }

    public void setMockResponse(ModelItem mockResponse) {
        this.mockResponse = mockResponse;
    }
}
