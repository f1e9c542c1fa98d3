/*
 * Stand-in for the platform's response to a request: its content and content type.
 */
package com.eviware.soapui.model.iface;

public interface Response {
    String getContentAsString();

    String getContentType();
}
