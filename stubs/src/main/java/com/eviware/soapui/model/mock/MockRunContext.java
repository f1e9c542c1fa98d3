/*
 * Stand-in for the platform's context of a running mock service: named values that property
 * expansion reads.
 */
package com.eviware.soapui.model.mock;

import java.util.Map;

public interface MockRunContext extends Map<String, Object> {
}
