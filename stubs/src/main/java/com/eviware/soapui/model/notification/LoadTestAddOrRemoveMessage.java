/*
 * Stand-in for the platform's notice that a load test was added or removed.
 */
package com.eviware.soapui.model.notification;

public class LoadTestAddOrRemoveMessage {
}
