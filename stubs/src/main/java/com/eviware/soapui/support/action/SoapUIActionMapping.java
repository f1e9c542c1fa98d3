/*
 * Stand-in for the platform's mapping of an action to a target: the name shown and the
 * parameter the action gets.
 */
package com.eviware.soapui.support.action;

public interface SoapUIActionMapping<T> {
    String getName();

    void setName(String name);

    Object getParam();
}
