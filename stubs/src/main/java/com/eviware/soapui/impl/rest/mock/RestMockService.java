/*
 * Stand-in for the platform's HTTP mock service: a named service that answers every request with
 * the status, headers and content set on it.
 */
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockService implements ModelItem {
    private final String name;
    private int responseStatus = 200;
    private final StringToStringsMap responseHeaders = new StringToStringsMap();
    private String responseContent = "";

    public RestMockService(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /** The headers sent with each response; change them in place. */
    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }
}
