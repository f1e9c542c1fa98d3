package com.eviware.soapui.model.notification;

/**
 * Stand-in for the platform's notice that a test suite was added or removed.
 */
public class TestSuiteAddOrRemoveMessage {
}
