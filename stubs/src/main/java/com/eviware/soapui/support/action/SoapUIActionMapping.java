package com.eviware.soapui.support.action;

/**
 * Stand-in for the platform's mapping of an action to a target: the action's id, the name shown and the
 * parameter the action gets.
 */
public interface SoapUIActionMapping<T> {
    String getActionId();

    String getName();

    void setName(String name);

    Object getParam();
}
