package com.eviware.soapui.model.notification;

/**
 * Stand-in for the platform's notice that a load test was added or removed.
 */
public class LoadTestAddOrRemoveMessage {
}
