/*
 * Stand-in for the platform's record of one request handled by a mock service and the response it
 * got.
 */
package com.eviware.soapui.model.mock;

import com.eviware.soapui.support.types.StringToStringsMap;

public interface MockResult {
    long getTimestamp();

    long getTimeTaken();

    StringToStringsMap getRequestHeaders();

    StringToStringsMap getResponseHeaders();

    String getResponseContent();
}
