/*
 * Stand-in for the platform's attachment of a request or response (a MIME part).
 */
package com.eviware.soapui.model.iface;

public interface Attachment {
    String getName();
}
