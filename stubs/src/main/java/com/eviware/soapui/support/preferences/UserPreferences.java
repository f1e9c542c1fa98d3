/*
 * Stand-in for the platform's user preferences: license bookkeeping per module, kept in the java.util.prefs user
 * tree (node com/eviware/soapui/support/preferences, one child node per module name).
 */
package com.eviware.soapui.support.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UserPreferences {
    private final Preferences root = Preferences.userNodeForPackage(UserPreferences.class);

    public void setShowProReminderOnStartup(String module, boolean show) throws BackingStoreException {
        root.node(module).putBoolean("ShowProReminderOnStartup", show);
        root.flush();
    }

    public void setTrialVersion(String module, String version) throws BackingStoreException {
        root.node(module).put("TrialVersion", version);
        root.flush();
    }

    public void setVersionForProLicense(String module, String version) throws BackingStoreException {
        root.node(module).put("ProVersion", version);
        root.flush();
    }

    public void setInstallationType(String module, int installationType) throws BackingStoreException {
        root.node(module).putInt("InstallationType", installationType);
        root.flush();
    }

    public void clearLicenseActivationInfo(String module) {
        root.node(module).remove("LicenseActivationInfo");
    }

    public void setLatestSoapUIFloatingLicense(String module) {
        root.put("LatestSoapUIFloatingLicense", module);
    }

    /**
     * The module whose floating license was last checked out, or "" when none was.
     */
    public String getLatestSoapUIFloatingLicense() {
        return root.get("LatestSoapUIFloatingLicense", "");
    }
}
