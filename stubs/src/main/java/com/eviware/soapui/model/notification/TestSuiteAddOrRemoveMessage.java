/*
 * Stand-in for the platform's notice that a test suite was added or removed.
 */
package com.eviware.soapui.model.notification;

public class TestSuiteAddOrRemoveMessage {
}
