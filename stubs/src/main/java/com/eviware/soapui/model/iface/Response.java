package com.eviware.soapui.model.iface;

/**
 * Stand-in for the platform's response to a request: its content and content type.
 */
public interface Response {
    String getContentAsString();

    String getContentType();
}
