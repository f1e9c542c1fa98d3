/*
 * Two sources are used. checkLicense reads the file itself through the file utility, while the
 * expiry and start-date queries go through the protection support's license host, so those queries
 * can answer before any check has run. Every check outcome goes into the LicenseState that the
 * module's child injector shares.
 */
package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.LicenseValidationStatus;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.util.LicenseFileUtil;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks one module's license file and records the outcome in the module's {@link LicenseState}.
 */
public class ProtectionLicense {
    private static final Logger LOG = LoggerFactory.getLogger(ProtectionLicense.class);

    private final LicensedModule licensedModule;
    private final LicenseState licenseState;
    private final SoapuiProtectionSupport soapuiProtectionSupport;

    @Inject
    public ProtectionLicense(LicensedModule licensedModule, LicenseState licenseState, SoapuiProtectionSupport soapuiProtectionSupport) {
        this.licensedModule = licensedModule;
        this.licenseState = licenseState;
        this.soapuiProtectionSupport = soapuiProtectionSupport;
    }

    public SoapuiProtectionSupport getSoapuiProtectionSupport() {
        return soapuiProtectionSupport;
    }

    public boolean checkLicenseExpired() {
        LicenseData licenseData = soapuiProtectionSupport.getLicenseData();
        // When there is no readable license, it counts as not expired.
        return licenseData != null && licenseData.isExpired();
    }

    public boolean isStartDateInFuture() {
        LicenseData licenseData = soapuiProtectionSupport.getLicenseData();
        return licenseData != null && startsLater(licenseData);
    }

    private static boolean startsLater(LicenseData licenseData) {
        // No start date means the license has already started. The comparison is strictly after
        // the current time, so a start at this very moment does not count as later.
        return licenseData.getLicenseStartDate() != null && licenseData.getLicenseStartDate().after(new Date());
    }

    /**
     * Reads the license file anew and judges it: a license is valid only within its dates and once activated.
     */
    public void checkLicense(boolean force, ActivationMode activationMode) throws InvalidLicenseException {
        LOG.debug("Checking license of {} (force: {}, mode: {})", licensedModule.getModernName(), force, activationMode);
        File licenseFile = new File(licensedModule.getLicenseFilePath());
        // A missing file is recorded as NO_LICENSE with no data, and that still counts as checked.
        if (!licenseFile.isFile()) {
            licenseState.setChecked(null, LicenseValidationStatus.NO_LICENSE);
            return;
        }
        // An exception from the read leaves the state unchanged, because the state is only written
        // at the end.
        LicenseData licenseData = (LicenseData) LicenseFileUtil.readLicense(licenseFile, licensedModule.getLicenseFileName());
        licenseData.setLicensedModule(licensedModule);
        final LicenseValidationStatus status;
        // The order sets the priority: a license that is expired and also not activated reports
        // EXPIRED. The host is asked about activation only for licenses that are within their
        // dates.
        if (licenseData.isExpired()) {
            status = LicenseValidationStatus.EXPIRED;
        } else if (startsLater(licenseData)) {
            status = LicenseValidationStatus.NOT_STARTED;
        } else if (!soapuiProtectionSupport.isActivated()) {
            status = LicenseValidationStatus.NOT_ACTIVATED;
        } else {
            status = LicenseValidationStatus.VALID;
        }
        LOG.debug("License of {}: {}", licensedModule.getModernName(), status);
        // Data and status are stored in one synchronized call, so readers of the state always see
        // them as a pair.
        licenseState.setChecked(licenseData, status);
    }

    public LicenseValidationStatus getLicenseValidationStatus() {
        return licenseState.getValidationStatus();
    }
}
