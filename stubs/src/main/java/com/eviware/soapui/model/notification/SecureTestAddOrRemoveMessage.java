package com.eviware.soapui.model.notification;

/**
 * Stand-in for the platform's notice that a security test was added or removed.
 */
public class SecureTestAddOrRemoveMessage {
}
