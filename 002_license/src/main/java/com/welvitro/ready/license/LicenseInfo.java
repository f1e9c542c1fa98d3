/*
 * A read-only view of one license; the analytics logger reads its module, id, type and expiry
 * date.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Date;

/**
 * What the program may read about a license.
 */
public interface LicenseInfo {
    String getLicenseId();

    LicenseType getType();

    boolean isTrial();

    Date getLicenseStartDate();

    Date getExpirationDate();

    boolean isExpired();

    int getNumberOfAllowedRunningVirts();

    LicensedModule getLicensedModule();
}
