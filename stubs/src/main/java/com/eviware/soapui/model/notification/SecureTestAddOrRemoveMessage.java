/*
 * Stand-in for the platform's notice that a security test was added or removed.
 */
package com.eviware.soapui.model.notification;

public class SecureTestAddOrRemoveMessage {
}
