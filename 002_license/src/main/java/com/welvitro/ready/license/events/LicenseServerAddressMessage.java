/*
 * The module name must match a LicensedModule constant exactly, because SoapuiProtectionSupport
 * parses it with valueOf. The module's combined partner takes the address too.
 */
package com.welvitro.ready.license.events;

/**
 * Sets the floating license server that a module checks its license out from.
 */
public class LicenseServerAddressMessage {
    private final String address;
    private final String licensedModuleName;

    public LicenseServerAddressMessage(String address, String licensedModuleName) {
        this.address = address;
        this.licensedModuleName = licensedModuleName;
    }

    public String getAddress() {
        return address;
    }

    public String getLicensedModuleName() {
        return licensedModuleName;
    }
}
