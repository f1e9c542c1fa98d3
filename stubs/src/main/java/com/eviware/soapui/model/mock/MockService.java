/*
 * Stand-in for the platform's mock service, as its operations and responses see it.
 */
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface MockService extends ModelItem {
    /** Whether response content is property-expanded before it is sent. */
    boolean isResponsePropertyExpansion();
}
