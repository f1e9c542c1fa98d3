/*
 * Stand-in for the platform's analytics actions: the named actions that analytics events report.
 */
package com.eviware.soapui.analytics;

public enum ReadyApiActions {
    INSTALL_LICENSE("InstallLicense"),
    LICENSE_EXPIRED("LicenseExpired");

    private final String actionName;

    ReadyApiActions(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
