package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIActionMapping;

/**
 * Stand-in for the platform's action mapping; keeps the action id, the name and the parameter.
 */
public class DefaultActionMapping<T> implements SoapUIActionMapping<T> {
    private final String actionId;
    private final Object param;
    private String name;

    public DefaultActionMapping(String actionId, String keyStroke, String iconPath, boolean toolbarAction, Object param) {
        this.actionId = actionId;
        this.param = param;
    }

    @Override
    public String getActionId() {
        return actionId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getParam() {
        return param;
    }
}
