/*
 * Reads license fields from a licensing-library License, turning a null license into a null id,
 * null dates and zero allowed virts. The licensed module is not taken from the license itself; it
 * is set afterwards through setLicensedModule and is null until then.
 */
package com.welvitro.ready.license;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.Date;

/**
 * The data of a license as read by the licensing library; a missing license gives empty data.
 */
public class LicenseData implements LicenseInfo {
    static final String ALLOWED_RUNNING_VIRTS = "AllowedRunningVirts";

    private final License license;
    private LicensedModule licensedModule;

    public LicenseData(License license) {
        this.license = license;
    }

    @Override
    public String getLicenseId() {
        return license == null ? null : license.getLicenseNumber();
    }

    @Override
    public LicenseType getType() {
        return LicenseUtil.extractLicenseType(license);
    }

    @Override
    public boolean isTrial() {
        return getType() == LicenseType.TRIAL;
    }

    @Override
    public Date getLicenseStartDate() {
        return license == null ? null : license.getLicenseStartDate();
    }

    @Override
    public Date getExpirationDate() {
        return license == null ? null : license.getLicenseExpireDate();
    }

    @Override
    public boolean isExpired() {
        // No expiration date means not expired; otherwise the date is compared with the clock at
        // each call.
        return getExpirationDate() != null && getExpirationDate().before(new Date());
    }

    @Override
    public int getNumberOfAllowedRunningVirts() {
        String value = license == null ? null : license.getProperty(ALLOWED_RUNNING_VIRTS);
        // The property is trimmed first, so " 5 " gives 5; a missing property gives 0 and a
        // non-numeric one throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public void setLicensedModule(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
    }

    @Override
    public String toString() {
        // Built from the getters, so a null license prints a null id.
        return "LicenseData{id=" + getLicenseId() + ", type=" + getType() + ", module=" + licensedModule + "}";
    }
}
