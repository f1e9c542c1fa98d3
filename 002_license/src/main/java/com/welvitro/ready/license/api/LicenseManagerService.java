/*
 * This is the contract that the runner, the factory and the console installer program against.
 * Callers pick an implementation with supports. The console installer shows the order the calls
 * need: beforeInstallation with the module, write the license file, initLicenseSupport, then
 * activateLicenseOnline.
 */
package com.welvitro.ready.license.api;

import com.welvitro.ready.license.LicenseInfo;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import dev.entities.Customer;

import java.io.IOException;
import java.util.Date;

/**
 * Checks, activates, releases and routes the license of one licensed module (or of a pair of them).
 */
public interface LicenseManagerService {
    /**
     * The console installer calls the two-argument form with forceCheck false and trackInstall
     * true, right after writing a license file.
     */
    void initLicenseSupport(boolean forceCheck, boolean trackInstall, ActivationMode activationMode) throws IOException, InvalidLicenseException;

    void initLicenseSupport(boolean forceCheck, boolean trackInstall) throws IOException, InvalidLicenseException;

    boolean isLicenseValid();

    LicenseInfo getLicenseInfo();

    boolean hasTrialExpiredRecently();

    boolean hasProExpiredRecently();

    String getExpiredLicenseNumber();

    Date getExpiredLicenseExpiryDate();

    boolean isFloatingLicense();

    boolean installFloatingLicense() throws IOException, ExpireDateNotSetException, InvalidLicenseException;

    void checkInFloatingLicense() throws IOException, InvalidLicenseException;

    String getFloatingLicenseServerAddress();

    void deleteExistingLicense();

    boolean reserveLicenseExists();

    Date getReservedLicenseStartDate();

    boolean isLicenseInitialized();

    boolean isLicensePresent();

    String getLicenseFilePath();

    void beforeInstallation(LicensedModule module);

    /**
     * The factory returns the first service in its list for which this is true, so when services
     * overlap, list order decides.
     */
    boolean supports(LicensedModule module);

    void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException;

    int deactivateLicense(boolean offline);

    void invalidateLicense();

    void saveVersionAndInstallationType();

    int getNumberOfAllowedRunningVirts();

    void runtimeExpiration();

    LicensedModule getLicensedModule();

    String getRelatedLicenseMessage();

    void rememberThatExpirePopupIsShown();

    boolean isExpireInNumberOfDaysPopupShown();

    /**
     * The console installer passes the module whose license it has just installed.
     */
    LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule licensedModule) throws IOException, InvalidLicenseException;

    String getOfflineActivationMessage();

    String getOfflineDeactivationMessage();

    LicenseActivationResult completeOfflineActivation(byte[] licenseResponse) throws IOException, InvalidLicenseException;

    SoapuiProtectionSupport getProtectionHelper();
}
