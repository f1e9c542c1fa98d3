/*
 * Stand-in for the platform's message exchange of a mock service: an exchange that also gives the
 * mock result it was made from.
 */
package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.mock.MockResult;

public interface MockResultMessageExchange extends MessageExchange {
    MockResult getMockResult();
}
