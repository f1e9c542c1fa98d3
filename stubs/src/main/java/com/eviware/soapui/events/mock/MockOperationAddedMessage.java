/*
 * Stand-in for the platform's event-bus message that a mock operation was added to a mock service.
 */
package com.eviware.soapui.events.mock;

import com.eviware.soapui.model.ModelItem;

public class MockOperationAddedMessage {
    private final ModelItem mockOperation;

    public MockOperationAddedMessage(ModelItem mockService, ModelItem mockOperation) {
        this.mockOperation = mockOperation;
    }

    public ModelItem getMockOperation() {
        return mockOperation;
    }
}
