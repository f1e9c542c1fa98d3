/*
 * An immutable event that carries the module as the enum itself, unlike LicenseLostMessage, which
 * carries a name string.
 */
package com.welvitro.ready.license.events;

import com.welvitro.ready.license.protection.LicensedModule;

/**
 * Posted when a floating license was released because the program was idle.
 */
public class LicenseLostDueToIdleMessage {
    private final LicensedModule licensedModule;

    public LicenseLostDueToIdleMessage(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }
}
