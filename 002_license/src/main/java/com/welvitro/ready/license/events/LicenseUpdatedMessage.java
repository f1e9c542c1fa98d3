package com.welvitro.ready.license.events;

/**
 * Posted when a module's license was found valid after a (re)initialisation.
 */
public class LicenseUpdatedMessage {
    private final String licensedModuleName;

    public LicenseUpdatedMessage(String licensedModuleName) {
        this.licensedModuleName = licensedModuleName;
    }

    public String getLicensedModuleName() {
        return licensedModuleName;
    }
}
