/*
 * Stand-in for the platform's check of licensed modules. Without a license it answers no; only a
 * test's own call may change that.
 */
package com.eviware.soapui.ready;

public final class LicenseCheckUtils {
    private static volatile boolean serviceVAccess;

    private LicenseCheckUtils() {
    }

    public static boolean userHasAccessToServiceV() {
        return serviceVAccess;
    }

    /** For tests only. */
    public static void setUserHasAccessToServiceV(boolean access) {
        serviceVAccess = access;
    }
}
