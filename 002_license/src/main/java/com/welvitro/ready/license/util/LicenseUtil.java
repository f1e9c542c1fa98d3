/*
 * Derives a LicenseType from a licensing-library record and reads a host name without letting
 * lookup failures escape.
 */
package com.welvitro.ready.license.util;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.protection.HeadlessProtectionLauncherAdapter;

/**
 * Small helpers over the licensing library's records.
 */
public class LicenseUtil {
    private LicenseUtil() {
    }

    /**
     * TRIAL for a license of type "TRIAL" (any case), PROFESSIONAL for any other license, null without one.
     */
    public static LicenseType extractLicenseType(License license) {
        if (license == null) {
            return null;
        }
        // For example "trial" or "Trial" gives TRIAL, while "PROFESSIONAL", any other text or a
        // null type gives PROFESSIONAL, since equalsIgnoreCase(null) is false.
        return LicenseType.TRIAL.name().equalsIgnoreCase(license.getLicenseType()) ? LicenseType.TRIAL : LicenseType.PROFESSIONAL;
    }

    public static String getHostName(HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro licenseHost) {
        try {
            return licenseHost.getContext().getHostName();
        } catch (RuntimeException e) {
            return "<Unknown>";
        }
    }
}
