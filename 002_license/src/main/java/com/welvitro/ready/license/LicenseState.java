/*
 * Holds one module's check result as a data and status pair that is always written together under
 * the object's lock, so readers never see new data with an old status. The popup flags and the
 * expired type live outside that lock.
 */
package com.welvitro.ready.license;

/**
 * What the last check found out about one module's license, and which expiry popups were shown.
 */
public class LicenseState {
    private LicenseInfo licenseData;
    private LicenseValidationStatus validationStatus = LicenseValidationStatus.NOT_CHECKED;
    private LicenseType expiredLicenseType;
    private boolean expiredLicensePopupShown;
    private boolean expireInNumberOfDaysPopupShown;

    public synchronized void setChecked(LicenseInfo licenseData, LicenseValidationStatus validationStatus) {
        this.licenseData = licenseData;
        this.validationStatus = validationStatus;
    }

    public synchronized boolean isChecked() {
        // NOT_CHECKED is the only unchecked state; a check that finds NO_LICENSE still counts as
        // checked.
        return validationStatus != LicenseValidationStatus.NOT_CHECKED;
    }

    public synchronized LicenseInfo getLicenseData() {
        return licenseData;
    }

    public synchronized LicenseValidationStatus getValidationStatus() {
        return validationStatus;
    }

    public synchronized void invalidateLicense() {
        // Returns the state to its starting values, so isChecked stays false until the next check.
        licenseData = null;
        validationStatus = LicenseValidationStatus.NOT_CHECKED;
    }

    public void setExpiredLicenseType(LicenseType expiredLicenseType) {
        this.expiredLicenseType = expiredLicenseType;
    }

    public boolean isExpiredLicensePopupShown() {
        return expiredLicensePopupShown;
    }

    public void setExpiredLicensePopupShown(boolean expiredLicensePopupShown) {
        this.expiredLicensePopupShown = expiredLicensePopupShown;
    }

    public boolean isExpireInNumberOfDaysPopupShown() {
        return expireInNumberOfDaysPopupShown;
    }
}
