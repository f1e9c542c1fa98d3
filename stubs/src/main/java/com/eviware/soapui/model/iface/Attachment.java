package com.eviware.soapui.model.iface;

/**
 * Stand-in for the platform's attachment of a request or response (a MIME part).
 */
public interface Attachment {
    String getName();
}
