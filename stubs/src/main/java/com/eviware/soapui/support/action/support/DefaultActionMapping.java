/*
 * Stand-in for the platform's action mapping; keeps the name and the parameter.
 */
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.support.action.SoapUIActionMapping;

public class DefaultActionMapping<T> implements SoapUIActionMapping<T> {
    private final Object param;
    private String name;

    /**
     * The action id, key stroke, icon path and toolbar flag are ignored in this stub, unlike
     * SoapUI's DefaultActionMapping, which keeps them for its own getters.
     */
    public DefaultActionMapping(String actionId, String keyStroke, String iconPath, boolean toolbarAction, Object param) {
        this.param = param;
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
