/*
 * An immutable event keyed by module name rather than by the enum, with a reason that tells expiry
 * apart from deactivation.
 */
package com.welvitro.ready.license.events;

/**
 * Posted when a module no longer has a usable license.
 */
public class LicenseLostMessage {
    /**
     * Only these two causes exist, so any other kind of loss would need a new constant.
     */
    public enum Reason {
        LICENSE_EXPIRED,
        LICENSE_DEACTIVATED
    }

    private final String licensedModuleName;
    private final Reason reason;

    public LicenseLostMessage(String licensedModuleName, Reason reason) {
        this.licensedModuleName = licensedModuleName;
        this.reason = reason;
    }

    public String getLicensedModuleName() {
        return licensedModuleName;
    }

    public Reason getReason() {
        return reason;
    }
}
