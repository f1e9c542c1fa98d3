/*
 * Manages the license life cycle of one licensed module. This covers initialization and validity
 * checks, expiry handling with a fallback to a reserve license file, floating license checkout and
 * check-in, and online and offline activation and deactivation. Most work is delegated to the
 * protection support object reached through the injected ProtectionLicense, while the shared
 * LicenseState holds the checked status, the license data and the expiry popup flags.
 * initLicenseSupport is the central path: the floating install, check-in and activation methods
 * all re-run it with trackInstall set to true, so the check repeats even after the first
 * initialization. The protection license, analytics provider and headless installer arrive only
 * through setter injection, so they must be set before any license method runs.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.jp.protection.pub.License;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.ApplicationIdleMessage;
import com.welvitro.ready.license.events.LicenseLostDueToIdleMessage;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.headless.HeadlessLicenseInstaller;
import com.welvitro.ready.license.protection.HeadlessProtectionLauncherAdapter;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicense;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.license.util.LicenseFileUtil;
import com.welvitro.ready.license.util.LicenseUtil;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.prefs.BackingStoreException;

import javax.annotation.Nullable;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of LicenseManagerService
 */
public class LicenseManagerServiceImpl implements LicenseManagerService {
    /**
     * The %s is filled with the module's modern name when initialization installs a reserve
     * license whose start date has passed.
     */
    private static final String INSTALLED_LICENSE_MESSAGE = "A new license has been installed for %s.\n\nYou now need to activate the license.";
    private static Logger LOG = LoggerFactory.getLogger(LicenseManagerServiceImpl.class);

    //  dependencies
    private ProtectionLicense protectionLicense;
    /**
     * Shared license state. It is invalidated here on deactivation, check-in and expiry, and its
     * license data is what the validity and info methods read.
     */
    private final LicenseState licenseState;
    private LicensedModule licensedModule;
    private Provider<ReadyApiLicenseAnalytics> analyticsProvider;

    /**
     * Whether the license is checked via initLicenseSupport.
     */
    private boolean licenseInitialized;

    /**
     * Serializes the body of initLicenseSupport, so two concurrent callers cannot both run the
     * license check and the side effects that follow it.
     */
    private final Object initLock = new Object();
    private HeadlessLicenseInstaller headlessLicenseInstaller;
    /**
     * Created directly rather than injected. It persists per-module values keyed by the module
     * name: activation info, the startup reminder flag, the version and the installation type.
     */
    private UserPreferences userPreferences = new UserPreferences();

    @Inject
    public LicenseManagerServiceImpl(LicenseState licenseState, LicensedModule module) {
        this.licenseState = licenseState;
        this.licensedModule = module;
        // Registering on the event bus is what lets handleApplicationIdleMessage receive
        // ApplicationIdleMessage events.
        ReadyApiCoreModule.getEventBus().register(this);
    }

    @Inject
    public void setReadyApiLicenseAnalyticsProvider(Provider<ReadyApiLicenseAnalytics> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }

    @Inject
    public void setProtectionLicense(ProtectionLicense protectionLicense) {
        this.protectionLicense = protectionLicense;
    }

    @Inject
    public void setHeadlessLicenseInstaller(HeadlessLicenseInstaller headlessLicenseInstaller) {
        this.headlessLicenseInstaller = headlessLicenseInstaller;
    }

    /**
     * Runs the full check only on the first call, or whenever trackInstall is true. It also posts
     * LicenseUpdatedMessage, saves the version and sends install analytics when the license turns
     * out valid. A present but expired license first tries the reserve license and otherwise
     * records the expiry.
     */
    @Override
    public void initLicenseSupport(boolean forceCheck, boolean trackInstall, ActivationMode activationMode) throws IOException, InvalidLicenseException {
        final File OPERATOR_LIC_FILE;
        boolean licensePresent;

        synchronized (initLock) {
            // trackInstall bypasses the already-initialized guard, which is how activation and
            // floating install force a fresh check after the license file has changed.
            if (!licenseInitialized || trackInstall) {

                // A reserve license whose start date has already passed is copied into place
                // before the main license is read, so the check below sees the new file.
                if (isReserveLicenseStarted() && LicenseFileUtil.installReserveLicenseFile(licensedModule)) {
                    UISupport.showInfoMessage(String.format(INSTALLED_LICENSE_MESSAGE, licensedModule.getModernName()));
                }

                // The protection launcher is initialized before any license read or host lookup
                // that follows.
                protectionLicense.getSoapuiProtectionSupport().initProtectionLauncher();
                LOG.debug("Trying to initialize license for {}", licensedModule.getModernName());
                // The host name lookup runs on the thread pool so the debug log cannot delay
                // initialization. getLicenseHostName swallows its own exceptions.
                SoapUI.getThreadPool().submit(() -> LOG.debug("License host for {}: {}", licensedModule.getModernName(), getLicenseHostName()));
                licensePresent = isLicensePresent();
                // The full check runs only for a license that is present, not expired and already
                // started. A present license that fails either date test goes to the else-if
                // branch instead.
                if (licensePresent && !protectionLicense.checkLicenseExpired() && !protectionLicense.isStartDateInFuture()) {
                    OPERATOR_LIC_FILE = new File(licensedModule.getLicenseFilePath());
                    protectionLicense.checkLicense(forceCheck, activationMode);
                    // Set before isLicenseValid is called. Otherwise that call would see an
                    // uninitialized state and re-enter initLicenseSupport, since the lock is
                    // reentrant for the same thread.
                    licenseInitialized = true;
                    if (isLicenseValid()) {
                        LOG.debug("Valid license file found: {}, last modified: {}", OPERATOR_LIC_FILE, new Date(OPERATOR_LIC_FILE.lastModified()));
                        // Posted asynchronously, so listeners learn of the valid license without
                        // blocking this locked section.
                        ReadyApiCoreModule.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name()));

                        // saveLicenseVersion repeats the validity check itself and stores nothing
                        // when there is no license data.
                        saveLicenseVersion();
                        if (trackInstall) {
                            // Install analytics are sent only on the forced re-check paths, not on
                            // a plain startup check.
                            analyticsProvider.get().trackEvent(ReadyApiActions.INSTALL_LICENSE.getActionName(),
                                    getLicenseInfo(),
                                    protectionLicense.getSoapuiProtectionSupport().getLicenseActivationTimeString());
                        }
                    }
                } else if (licensePresent) {
                    // do a late license data read if wasn't read for any reason
                    final License license = protectionLicense.getSoapuiProtectionSupport().readLicense();
                    // Logged as invalid for either reason the branch was entered: an expired
                    // license or a start date still in the future.
                    logInvalidLicense(new LicenseData(license));
                    // A null license yields a null date, so the expiry handling below is skipped.
                    final Date date = license == null ? null : license.getLicenseExpireDate();
                    // Only an expiry date already in the past triggers the reserve fallback. A
                    // license whose start date is still in the future falls through with only the
                    // log line.
                    if (date != null && date.before(new Date())) {
                        LOG.info("License expired at {}", date);
                        // When no reserve license takes over, the expired license type is recorded
                        // in the state and a LICENSE_EXPIRED analytics event is sent with the
                        // module attached to the data.
                        if (!installReserveLicense((LicenseInfo) protectionLicense.getSoapuiProtectionSupport().getLicenseData())) {
                            licenseState.setExpiredLicenseType(LicenseUtil.extractLicenseType(license));
                            LicenseData licenseData = new LicenseData(license);
                            licenseData.setLicensedModule(licensedModule);
                            analyticsProvider.get().trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(),
                                    licenseData, protectionLicense.getSoapuiProtectionSupport().getLicenseActivationTimeString());
                        }
                    }
                } else {
                    LOG.debug("No license found for {}", licensedModule.getModernName());
                }
                // Set on every path, including when no license is present. Later isLicenseValid
                // calls therefore do not rerun initialization unless trackInstall forces it.
                licenseInitialized = true;
            }
        }
    }

    /**
     * Returns "<Unknown>" for any exception in the launcher, host or context chain, so logging and
     * message building cannot fail because of it.
     */
    private String getLicenseHostName() {
        try {
            return getProtectionHelper().getProtectionLauncher().getLicenseHost().getContext().getHostName();
        } catch (Exception e) {
            return "<Unknown>";
        }
    }

    private void logInvalidLicense(LicenseData licenseData) {
        final String licenseName = licensedModule.getModernName();
        final String licenseId = licenseData.getLicenseId();
        LOG.info("Invalid license for {}: {}, issue date = {}, expiry date = {}", licenseName, licenseId,
                licenseData.getLicenseStartDate(), licenseData.getExpirationDate());
    }

    /**
     * Defaults the activation mode to ACTIVATE.
     */
    @Override
    public void initLicenseSupport(boolean forceCheck, boolean trackInstall) throws IOException, InvalidLicenseException {
        initLicenseSupport(forceCheck, trackInstall, ActivationMode.ACTIVATE);
    }

    /**
     * Indicates the status of a trial license
     *
     * @return true if the trial expired within the last week
     */

    @Override
    public boolean hasTrialExpiredRecently() {
        return hasLicenseExpiredRecently(LicenseType.TRIAL);
    }

    /**
     * Indicates the status of a pro license
     *
     * @return true if the pro license expired within the last week
     */

    @Override
    public boolean hasProExpiredRecently() {
        return hasLicenseExpiredRecently(LicenseType.PROFESSIONAL);
    }

    /**
     * Returns true only when all of these hold: a license file is present, the license can be
     * read, its type matches the argument, the protection reports it expired, and the current time
     * is before expiry plus seven days. For example, with an expiry of 1 March 00:00 this stays
     * true until 8 March 00:00. The offset is 7*24*3600 = 604800, multiplied by 1000L, giving
     * 604800000 ms computed in long.
     */
    private boolean hasLicenseExpiredRecently(LicenseType licenseType) {
        if (!isLicensePresent()) {
            return false;
        }

        final License license = protectionLicense.getSoapuiProtectionSupport().readLicense();

        if (license != null && LicenseUtil.extractLicenseType(license) == licenseType && protectionLicense.checkLicenseExpired()) {
            if (license.getLicenseExpireDate() != null && new Date(System.currentTimeMillis()).before(new Date(license.getLicenseExpireDate().getTime() + 7 * 24 * 3600 * 1000L))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the license number of the present license, or "NoLicenseData" if there is none
     */

    @Override
    public String getExpiredLicenseNumber() {
        // "NoLicenseData" is the fixed text returned when no license file exists.
        if (!isLicensePresent()) {
            return "NoLicenseData";
        }

        return protectionLicense.getSoapuiProtectionSupport().readLicense().getLicenseNumber();
    }

    /**
     * Returns the expiry date of the present license, or null if there is none
     */
    @Override
    public Date getExpiredLicenseExpiryDate() {
        if (!isLicensePresent()) {
            return null;
        }

        return protectionLicense.getSoapuiProtectionSupport().readLicense().getLicenseExpireDate();
    }

    @Override
    public boolean isFloatingLicense() {
        // isLicenseValid may run lazy initialization first, so this check can trigger a full
        // license check.
        if (isLicenseValid() && protectionLicense.getSoapuiProtectionSupport().isFloating()) {
            return true;
        }

        return false;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        // The order matters. The floating seat is unlocked first, then the state and stored
        // activation info are cleared, and only then does the forced re-init run, so that re-init
        // starts from an invalidated state.
        LOG.debug("Checking in floating license for {}", licensedModule.getModernName());
        protectionLicense.getSoapuiProtectionSupport().unlockFloatingLicense();
        invalidateLicense();
        initLicenseSupport(false, true);
    }

    @Override
    public void deleteExistingLicense() {
        protectionLicense.getSoapuiProtectionSupport().deleteExistingLicense();
        File reserveLicenseFile = new File(licensedModule.getReserveLicenseFilePath());
        // A missing reserve file is not an error. Only an existing file that cannot be deleted
        // logs a warning.
        if (reserveLicenseFile.exists() && !reserveLicenseFile.delete()) {
            LOG.warn("Not able to delete reserve license file {}", reserveLicenseFile);
        }
        invalidateLicense();
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        return protectionLicense.getSoapuiProtectionSupport().getFloatingLicenseServerAddress();
    }

    @Override
    public boolean reserveLicenseExists() {
        // Checks only that the reserve file exists, not that it can be read or is valid.
        return new File(licensedModule.getReserveLicenseFilePath()).exists();
    }

    @Override
    public boolean isLicenseInitialized() {
        return licenseInitialized;
    }

    @Override
    public void beforeInstallation(LicensedModule module) {
        // do nothing
    }

    @Override
    public boolean supports(LicensedModule module) {
        // Compares by identity, so this service handles only the exact module instance it was
        // constructed with.
        return licensedModule == module;
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        headlessLicenseInstaller.installLicense(this, licensedModule);
    }

    @Override
    public boolean isLicensePresent() {
        return protectionLicense.getSoapuiProtectionSupport().isLicenseFilePresent();
    }

    @Override
    public String getLicenseFilePath() {
        return protectionLicense.getSoapuiProtectionSupport().getLicenseFilePath();
    }

    @Override
    public int deactivateLicense(boolean offline) {
        // The raw result is returned unchanged. For the log, 0 maps to DEACTIVATE_FAIL, 1 to
        // DEACTIVATE_LOCAL, and any other value to DEACTIVATE_LOCAL_VENDOR.
        final int result = protectionLicense.getSoapuiProtectionSupport().deactivateLicense(offline);
        final String resultText;
        if (result == 0) {
            resultText = "DEACTIVATE_FAIL";
        } else if (result == 1) {
            resultText = "DEACTIVATE_LOCAL";
        } else {
            resultText = "DEACTIVATE_LOCAL_VENDOR";
        }
        LOG.info("Attempt to deactivate license for {} - result: {}", licensedModule.getModernName(), resultText);
        return result;
    }

    @Override
    public void invalidateLicense() {
        // Clears both the in-memory state and the activation info persisted under this module's
        // name.
        licenseState.invalidateLicense();
        userPreferences.clearLicenseActivationInfo(getLicensedModule().name());
    }

    @Override
    public void saveVersionAndInstallationType() {
        // Nothing is saved unless the license state has been checked.
        if (!licenseState.isChecked()) {
            return;
        }
        try {
            userPreferences.setShowProReminderOnStartup(licensedModule.name(), true);
        } catch (BackingStoreException e) {
            LOG.warn("Failed to save ShowProReminderOnStartup", e);
        }
        saveLicenseVersion();
    }

    /**
     * Triggers lazy initialization if needed and only logs its exceptions, so callers get a
     * boolean, never an exception. True requires present license data that is not expired and a
     * VALID validation status. Expired data is logged as an error and yields false.
     */
    @Override
    public boolean isLicenseValid() {
        if (!licenseInitialized) {
            try {
                initLicenseSupport(false, false);
            } catch (Exception e) {
                LOG.error("Failed to initialize license.", e);
            }
        }
        if (!isLicensePresent()) {
            return false;
        }
        if (licenseState.getLicenseData() != null && licenseState.getLicenseData().isExpired()) {
            LOG.error("License expired for module " + licensedModule.name());
        }
        if (licenseState.getLicenseData() != null && !licenseState.getLicenseData().isExpired() &&
                LicenseValidationStatus.VALID.equals(protectionLicense.getLicenseValidationStatus())) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public LicenseInfo getLicenseInfo() {
        // The cast assumes the state holds a LicenseData. The module is attached to the data on
        // every call before it is returned.
        LicenseInfo licenseData = licenseState.getLicenseData();
        if (licenseData == null) {
            return null;
        }

        ((LicenseData) licenseData).setLicensedModule(licensedModule);
        return licenseData;
    }

    @Override
    public int getNumberOfAllowedRunningVirts() {
        LicenseInfo licenseInfo = getLicenseInfo();
        // Returns 0 when no license data is available.
        return licenseInfo == null ? 0 : licenseInfo.getNumberOfAllowedRunningVirts();
    }

    /**
     * Delegates to the headless installer with any number of modules on behalf of the given
     * service.
     */
    void installLicenseFor(LicenseManagerService service, LicensedModule... modules) throws IOException, InvalidLicenseException {
        headlessLicenseInstaller.installLicense(service, modules);
    }

    /**
     * Expired data first tries the reserve license, and a successful install returns at once.
     * Otherwise the expiry is handled once: the popup flag stops later calls from invalidating
     * again, re-sending analytics or re-posting LicenseLostMessage. That message is posted
     * synchronously.
     */
    @Override
    public void runtimeExpiration() {
        final LicenseInfo licenseData = licenseState.getLicenseData();
        if (licenseData != null) {
            if (licenseData.isExpired()) {
                if (installReserveLicense(licenseData)) {
                    return;
                }

                // show expired popup only once
                if (licenseData.isExpired() && !licenseState.isExpiredLicensePopupShown()) {
                    licenseState.invalidateLicense();
                    licenseState.setExpiredLicensePopupShown(true);
                    licenseState.setExpiredLicenseType(licenseData.getType());
                    analyticsProvider.get().trackEvent(ReadyApiActions.LICENSE_EXPIRED.getActionName(), licenseData,
                            protectionLicense.getSoapuiProtectionSupport().getLicenseActivationTimeString());
                    ReadyApiCoreModule.getEventBus().post(new LicenseLostMessage(licensedModule.name(), LicenseLostMessage.Reason.LICENSE_EXPIRED));
                }
            }
        }
    }

    /**
     * Returns true only when the data is expired, a started reserve file was installed, and the
     * following check reports VALID. Any exception from launcher init or the check is logged,
     * shown as an error message, and yields false.
     */
    private boolean installReserveLicense(LicenseInfo licenseData) {
        if (licenseData != null && licenseData.isExpired()) {
            if (isReserveLicenseStarted() && LicenseFileUtil.installReserveLicenseFile(licensedModule)) {
                LOG.info("Reserve license found and installed for module {}", licensedModule.getModernName());
                UISupport.showInfoMessage("The old license for " + licensedModule.getModernName() + " has expired.\n\n" +
                        "You now need to activate the new license.");
                try {
                    protectionLicense.getSoapuiProtectionSupport().initProtectionLauncher();
                    protectionLicense.checkLicense(false, ActivationMode.ACTIVATE);
                    if (protectionLicense.getLicenseValidationStatus() == LicenseValidationStatus.VALID) {
                        return true;
                    }
                } catch (Exception e) {
                    LOG.warn("Reserve license couldn't be validated!", e);
                    UISupport.showErrorMessage("The licenses couldn't be activated! Please contact support.");
                }
            } else {
                LOG.info("No reserve license found");
            }
        } else {
            LOG.warn("Bad attempt to install reserve license for {}", licenseData);
        }
        return false;
    }

    /**
     * The reserve start date must be strictly before now. A missing or unreadable reserve file
     * gives a null date and therefore false.
     */
    private boolean isReserveLicenseStarted() {
        final Date currentDate = new Date();
        final Date reservedLicenseStartDate = getReservedLicenseStartDate();
        if (reservedLicenseStartDate != null && reservedLicenseStartDate.before(currentDate)) {
            return true;
        }
        return false;
    }

    @Override
    public Date getReservedLicenseStartDate() {
        // Returns null when the reserve file is missing or cannot be read as a license. Read
        // failures are logged, not thrown.
        if (!reserveLicenseExists()) {
            return null;
        }

        try {
            final File file = new File(licensedModule.getReserveLicenseFilePath());
            return LicenseFileUtil.readLicense(file, file.getName()).getLicenseStartDate();
        } catch (InvalidLicenseException e) {
            LOG.warn("Couldn't read reserve license!", e);
        }
        return null;
    }

    /**
     * A start date in the future makes checkLicenseStartDate throw before initLicenseSupport runs.
     * Otherwise the forced re-init decides the result, which is the checked flag of the state.
     */
    @Override
    public boolean installFloatingLicense() throws IOException, ExpireDateNotSetException, InvalidLicenseException {
        LOG.debug("Trying to install floating license for {}", licensedModule.getModernName());
        // The existing license is removed before checkout, with its checked state, so a failed
        // checkout leaves no license behind.
        protectionLicense.getSoapuiProtectionSupport().deleteExistingLicense();
        licenseState.invalidateLicense();
        protectionLicense.getSoapuiProtectionSupport().checkoutFloatingLicense();
        checkLicenseStartDate();
        initLicenseSupport(false, true);
        return licenseState.isChecked();
    }

    /**
     * Does nothing when no license file exists. It throws StartDateInFutureException only when the
     * file's start date is strictly after now.
     */
    private void checkLicenseStartDate() throws InvalidLicenseException {
        File licenseFile = new File(licensedModule.getLicenseFilePath());
        if (!licenseFile.exists()) {
            return;
        }
        final LicenseInfo licenseData = LicenseFileUtil.readLicense(licenseFile, licensedModule.getLicenseFileName());
        if (licenseData != null && licenseData.getLicenseStartDate() != null) {
            final Date licenseStartDate = licenseData.getLicenseStartDate();
            if (licenseStartDate.after(new Date())) {
                throw new StartDateInFutureException(licenseStartDate);
            }
        }
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public String getRelatedLicenseMessage() {
        // Always null; there is no related message for this module.
        return null;
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        // Records the expired popup as shown, which stops runtimeExpiration from repeating its
        // expiry handling.
        if (licenseState != null) {
            licenseState.setExpiredLicensePopupShown(true);
        }
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {
        if (licenseState != null && licenseState.isExpireInNumberOfDaysPopupShown()) {
            return true;
        }
        return false;
    }

    /**
     * The host use count is incremented and a forced re-init runs only after a successful
     * activation. The re-init posts LicenseUpdatedMessage, which the UI uses to pick up the new
     * data.
     */
    @Override
    public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule licensedModule) throws IOException, InvalidLicenseException {
        LOG.info("Activating license for customer with email {}, module {}, host: {}", customer.getEmail(), licensedModule.getModernName(),
                LicenseUtil.getHostName(getLicenseHost()));
        final LicenseActivationResult result = protectionLicense.getSoapuiProtectionSupport().activateOnline(customer);
        if (result.isActivationSuccessful()) {
            getLicenseHost().incUseCount();
            // re-init license to load valid data - ui will receive event and use this info.
            initLicenseSupport(false, true);
        }
        return result;
    }

    /**
     * The deactivation key is the return value of the host's deactivateLicense call, so building
     * this text invokes that call on the license host.
     */
    @Override
    public String getOfflineDeactivationMessage() {
        final HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro licenseHost = getLicenseHost();
        StringBuilder builder = new StringBuilder();
        builder.append("Product: ").append(licensedModule.getModernName()).append("\n");
        builder.append("Activation Key: ").append(licenseHost.getActivationKey()).append("\n");
        builder.append("Deactivation Key: ").append(licenseHost.deactivateLicense()).append("\n");
        builder.append("License Number: ").append(licenseHost.getLicense().getLicenseNumber());

        String res = builder.toString();
        LOG.info("Offline deactivation in progress for {} - message: \n{}", licensedModule.getModernName(), res);
        return res;
    }

    @Override
    public String getOfflineActivationMessage() {
        // The launcher is reinitialized first, so the license number, activation key and user name
        // below come from a fresh license host.
        protectionLicense.getSoapuiProtectionSupport().reInitializeProtectionLauncher();

        final HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro licenseHost = getLicenseHost();
        StringBuilder builder = new StringBuilder();
        builder.append("License Number: ").append(licenseHost.getLicense().getLicenseNumber()).append("\n");
        builder.append("Activation Key: ").append(licenseHost.getActivationKey()).append("\n");
        builder.append("Host Name: ").append(getLicenseHostName()).append("\n");
        builder.append("User Name: ").append(licenseHost.getContext().getUserName()).append("\n");
        builder.append("Timestamp: ").append(protectionLicense.getSoapuiProtectionSupport().getLicenseActivationTimeString());

        String res = builder.toString();
        LOG.info("Offline activation in progress for {} - message: \n{}", licensedModule.getModernName(), res);
        return res;
    }

    /**
     * On success the use count is incremented and a forced re-init loads the new license. The
     * result carries "Activated" or "Not activated" together with the boolean.
     */
    @Override
    public LicenseActivationResult completeOfflineActivation(byte[] licenseResponse) throws IOException, InvalidLicenseException {
        LOG.info("Completing offline activation");
        boolean isActivated = protectionLicense.getSoapuiProtectionSupport().completeOfflineActivation(licenseResponse);

        String resultCode = isActivated ? "Activated" : "Not activated";

        if (isActivated) {
            getLicenseHost().incUseCount();
            initLicenseSupport(false, true);
        }

        LicenseActivationResult licenseActivationResult = new LicenseActivationResult(resultCode, isActivated);
        LOG.info("Offline activation result {}", licenseActivationResult);

        return licenseActivationResult;
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {
        return protectionLicense.getSoapuiProtectionSupport();
    }

    ProtectionLicense getProtectionLicense() {
        return protectionLicense;
    }

    /**
     * Reads the host through the protection support's current launcher, so a reinitialized
     * launcher is picked up on the next call.
     */
    private HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro getLicenseHost() {
        return protectionLicense.getSoapuiProtectionSupport().getProtectionLauncher().getLicenseHost();
    }

    /**
     * Stores nothing when the license is invalid or has no data. Trial licenses save the version
     * under the trial key, others under the pro key. The installation type is stored as the
     * LicenseType ordinal, so reordering those constants changes what stored values mean. Storage
     * failures are only logged.
     */
    private void saveLicenseVersion() {
        try {
            LicenseInfo licenseInfo = getLicenseInfo();
            if (!isLicenseValid() || licenseInfo == null) {
                return;
            }
            if (licenseInfo.isTrial()) {
                userPreferences.setTrialVersion(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
            } else {
                userPreferences.setVersionForProLicense(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
            }
            userPreferences.setInstallationType(licensedModule.name(), licenseInfo.getType().ordinal());
        } catch (BackingStoreException e) {
            LOG.warn("Failed to save trial version.", e);
        }
    }

    /**
     * Acts only when the license is valid and floating. The seat is unlocked and
     * LicenseLostDueToIdleMessage is posted asynchronously for the module.
     */
    @Handler
    public void handleApplicationIdleMessage(ApplicationIdleMessage idleMessage) throws IOException {
        if (isFloatingLicense()) {
            protectionLicense.getSoapuiProtectionSupport().unlockFloatingLicense();
            ReadyApiCoreModule.getEventBus().postAsync(new LicenseLostDueToIdleMessage(licensedModule));
        }
    }
}
