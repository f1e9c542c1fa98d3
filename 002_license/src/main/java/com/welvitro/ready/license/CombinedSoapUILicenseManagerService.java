/*
 * Presents two license managers, one for SoapUING and one for SoapUIPro, as a single
 * LicenseManagerService. Initialization tries the NG manager first and falls back to the Pro
 * manager, recording the winner in a shared state field. Most queries and actions go to whichever
 * manager that state selects; presence, expiry and support checks return true when either manager
 * reports true. Floating-license installation probes both managers, starting with the one that
 * last succeeded, and stores the winner through a replaceable settings object backed by user
 * preferences.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CombinedSoapUILicenseManagerService implements LicenseManagerService {
    /**
     * Initializes at most once unless forced. The Pro manager is initialized only when the NG
     * manager reports an invalid license after its own initialization, so an NG license takes
     * precedence whenever both exist.
     */
    @Override
    public void initLicenseSupport(boolean showErrorDialog, boolean forceReinitialize,
                                   ActivationMode activationMode)
            throws IOException, InvalidLicenseException {
        // Holding the lock for the whole sequence stops two callers from initializing the
        // delegates at the same time or interleaving their state updates.
        synchronized (lock) {
            if (initialized && !forceReinitialize) return;

            ngLicenseManager.initLicenseSupport(showErrorDialog, forceReinitialize);
            if (ngLicenseManager.isLicenseValid())
                state = State.NG_LICENSE_INITIALISED;
            else {
                proLicenseManager.initLicenseSupport(showErrorDialog, forceReinitialize);

                // PRO is recorded whenever NG is invalid, even if the Pro license is invalid too;
                // validity is checked later through the active service.
                state = State.PRO_LICENSE_INITIALISED;
            }

            // Set only after the delegate calls return normally, so an exception from either
            // manager leaves the service uninitialized and the next call retries.
            initialized = true;
        }
    }

    @Override
    public void initLicenseSupport(boolean showErrorDialog, boolean forceReinitialize)
            throws IOException, InvalidLicenseException {
        this.initLicenseSupport(showErrorDialog, forceReinitialize, ActivationMode.ACTIVATE);
    }

    /**
     * Records which delegate is active; getActiveService reads it to route most calls.
     */
    enum State {
        NG_LICENSE_INITIALISED,
        PRO_LICENSE_INITIALISED
    }

    private static Logger LOG = LoggerFactory.getLogger(CombinedSoapUILicenseManagerService.class);
    private final static MessageSupport MESSAGES = MessageSupport.getMessages(CombinedSoapUILicenseManagerService.class);

    private final LicenseManagerService proLicenseManager;
    private final LicenseManagerService ngLicenseManager;
    /**
     * Stays null until initialization or a successful floating-license install sets it;
     * getActiveService treats null the same as PRO.
     */
    private State state;
    private final Object lock = new Object();
    private boolean initialized;
    /**
     * Persists license bookkeeping in UserPreferences, keyed by the module's enum name.
     */
    private class DefaultLicenseSettings implements LicenseSettings {
        private UserPreferences preferences = new UserPreferences();

        @Override
        public void setLastSuccessfulFloatingLicense(LicensedModule licensedModule) {
            preferences.setLatestSoapUIFloatingLicense(licensedModule.name());
        }

        @Override
        public String getLastSuccessfulFloatingLicense() {
            return preferences.getLatestSoapUIFloatingLicense();
        }

        @Override
        public void setInstallationType(LicensedModule licensedModule, LicenseType installationType) throws BackingStoreException {
            // Stores the enum ordinal, so reordering the LicenseType constants would change how
            // values already saved are read back.
            preferences.setInstallationType(licensedModule.name(), installationType.ordinal());
        }

        @Override
        public void saveTrialVersion(LicensedModule licensedModule) throws BackingStoreException {
            // Records the running READY_API_VERSION as the version the trial was started with.
            preferences.setTrialVersion(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
        }

        @Override
        public void saveProVersion(LicensedModule licensedModule) throws BackingStoreException {
            preferences.setVersionForProLicense(licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION);
        }

        @Override
        public void setShowProReminderOnStartup(LicensedModule licensedModule, boolean show) throws BackingStoreException {
            preferences.setShowProReminderOnStartup(licensedModule.name(), true);
        }
    }

    /**
     * Lets the preference storage be swapped out, because the settings field below is
     * package-visible and not final.
     */
    interface LicenseSettings {
        void setLastSuccessfulFloatingLicense(LicensedModule licensedModule);

        String getLastSuccessfulFloatingLicense();

        void setInstallationType(LicensedModule licensedModule, LicenseType installationType) throws BackingStoreException;

        void saveTrialVersion(LicensedModule licensedModule) throws BackingStoreException;

        void saveProVersion(LicensedModule licensedModule) throws BackingStoreException;

        void setShowProReminderOnStartup(LicensedModule licensedModule, boolean show) throws BackingStoreException;
    }

    CombinedSoapUILicenseManagerService.LicenseSettings settings = new CombinedSoapUILicenseManagerService.DefaultLicenseSettings();

    public CombinedSoapUILicenseManagerService(LicenseManagerService proLicenseManager,
                                               LicenseManagerService ngLicenseManager) {
        this.proLicenseManager = proLicenseManager;
        this.ngLicenseManager = ngLicenseManager;
    }


    /**
     * Initializes lazily on first use. An initialization failure is logged and reported as an
     * invalid license instead of being thrown.
     */
    @Override
    public boolean isLicenseValid() {
        if (!initialized) {
            try {
                initLicenseSupport(false, false);
            } catch (Exception e) {
                LOG.error("Failed to initialize license.", e);
                return false;
            }
        }

        LicenseManagerService officialInstance = getActiveService();

        if (officialInstance != null && officialInstance.isLicenseValid())
            return true;

        return false;
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance == null ? null : officialInstance.getLicenseInfo();
    }

    /**
     * Always reports zero, whichever delegate is active.
     */
    @Override
    public int getNumberOfAllowedRunningVirts() {
        return 0;
    }

    /**
     * Both managers are told about the expiration, NG first, whatever the current state.
     */
    @Override
    public void runtimeExpiration() {
        ngLicenseManager.runtimeExpiration();
        proLicenseManager.runtimeExpiration();

    }


    /**
     * Clears the current license first, then tries the two managers in preference order. The first
     * attempt only propagates StartDateInFutureException; any other exception or a false result
     * falls through to the second manager, whose exceptions do propagate.
     */
    @Override
    public boolean installFloatingLicense()
            throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        //delete existing license, if it exists
        deleteExistingLicense();

        // try to install floating license.
        // Use the last successful floating license first
        // make sure that we try the opposite instance if there is an exception
        List<LicenseManagerService> probeList = new ArrayList<LicenseManagerService>(Arrays.asList(proLicenseManager, ngLicenseManager));

        // Example: default order is [Pro, NG]; if the stored last success is "SoapUING" the list
        // becomes [NG, Pro], so NG is tried first.
        if (settings.getLastSuccessfulFloatingLicense().equals(LicensedModule.SoapUING.name())) Collections.reverse(probeList);

        try {
            LicenseManagerService instance = probeList.get(0);
            if (instance.installFloatingLicense()) {
                rememberSuccessfulLicense(instance.getLicensedModule());
                return true;
            }
        } catch (StartDateInFutureException e) {
            throw e;
        } catch (Exception e) {
            // nothing, other instance will be tried
        }

        // try the other instance
        boolean otherInstanceLicenceInstalled = probeList.get(1).installFloatingLicense();
        if (otherInstanceLicenceInstalled) rememberSuccessfulLicense(probeList.get(1).getLicensedModule());
        return otherInstanceLicenceInstalled;
    }

    /**
     * Besides persisting the module, this switches state so that later calls routed through
     * getActiveService reach the manager that just installed the floating license.
     */
    private void rememberSuccessfulLicense(LicensedModule module) {
        settings.setLastSuccessfulFloatingLicense(module);
        state = module == LicensedModule.SoapUING ? State.NG_LICENSE_INITIALISED : State.PRO_LICENSE_INITIALISED;

    }

    /**
     * Reports SoapUING regardless of which delegate is active.
     */
    @Override
    public LicensedModule getLicensedModule() {
        return LicensedModule.SoapUING;
    }

    /**
     * The trial flag of the active manager's license decides the installation type and version
     * saved for both modules alike. A BackingStoreException is logged and can leave the
     * preferences partly written.
     */
    @Override
    public void saveVersionAndInstallationType() {
        try {
            if (this.getLicenseInfo().isTrial()) {
                settings.setInstallationType(LicensedModule.SoapUING, LicenseType.TRIAL);
                settings.saveTrialVersion(LicensedModule.SoapUING);
                settings.setInstallationType(LicensedModule.SoapUIPro, LicenseType.TRIAL);
                settings.saveTrialVersion(LicensedModule.SoapUIPro);
            } else {
                settings.setInstallationType(LicensedModule.SoapUING, LicenseType.PROFESSIONAL);
                settings.saveProVersion(LicensedModule.SoapUING);
                settings.setInstallationType(LicensedModule.SoapUIPro, LicenseType.PROFESSIONAL);
                settings.saveProVersion(LicensedModule.SoapUIPro);

            }
            settings.setShowProReminderOnStartup(LicensedModule.SoapUING, true);
        } catch (BackingStoreException e) {
            LOG.error("Couldn't save product version and installation type");
        }
    }

    @Override
    public boolean isLicensePresent() {
        // True when either manager has a license present.
        if (!proLicenseManager.isLicensePresent() && !ngLicenseManager.isLicensePresent()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasTrialExpiredRecently() {
        if (!proLicenseManager.hasTrialExpiredRecently() && !ngLicenseManager.hasTrialExpiredRecently()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasProExpiredRecently() {
        if (!proLicenseManager.hasProExpiredRecently() && !ngLicenseManager.hasProExpiredRecently()) {
            return false;
        }
        return true;
    }

    @Override
    public String getLicenseFilePath() {
        LicenseManagerService officialInstance = getActiveService();
        // Falls back to the Pro manager's path when no active service is found.
        return officialInstance == null ? proLicenseManager.getLicenseFilePath() : officialInstance.getLicenseFilePath();
    }

    /**
     * Chooses the delegate by whether the NG license is currently valid, not by the stored state.
     */
    @Override
    public int deactivateLicense(boolean isRemote) {
        if (ngLicenseManager.isLicenseValid()) {
            return ngLicenseManager.deactivateLicense(isRemote);
        } else {
            return proLicenseManager.deactivateLicense(isRemote);
        }
    }

    @Override
    public void invalidateLicense() {
        if (ngLicenseManager.isLicenseValid()) {
            ngLicenseManager.invalidateLicense();
        } else {
            proLicenseManager.invalidateLicense();
        }
    }

    /**
     * Requires the NG manager to be a LicenseManagerServiceImpl; any other implementation causes a
     * ClassCastException. It installs on behalf of this combined service for both modules.
     */
    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        ((LicenseManagerServiceImpl) ngLicenseManager).installLicenseFor(this, LicensedModule.SoapUING, LicensedModule.SoapUIPro);
    }

    @Override
    public boolean isFloatingLicense() {
        LicenseManagerService officialInstance = getActiveService();
        // True only when the active delegate reports a floating license.
        if (officialInstance != null && officialInstance.isFloatingLicense()) {
            return true;
        }
        return false;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        // Routes by whether NG reports a floating license; otherwise the Pro manager checks in.
        if (ngLicenseManager.isFloatingLicense()) {
            ngLicenseManager.checkInFloatingLicense();
        } else {
            proLicenseManager.checkInFloatingLicense();
        }
    }

    /**
     * Deletes the active manager's license, then the reserve license files for both modules. A
     * failed reserve deletion is only logged, not thrown.
     */
    @Override
    public void deleteExistingLicense() {
        LicenseManagerService officialInstance = getActiveService();
        if (officialInstance != null) {
            officialInstance.deleteExistingLicense();
        } else {
            ngLicenseManager.deleteExistingLicense();
            proLicenseManager.deleteExistingLicense();
        }

        if (!deleteReserveLicenseIfExists(LicensedModule.SoapUING) ||
                !deleteReserveLicenseIfExists(LicensedModule.SoapUIPro)) {
            LOG.warn("Couldn't delete reserve licenses properly");
        }
    }

    /**
     * Returns true when the reserve file is absent or was deleted, and false only when it exists
     * and File.delete fails.
     */
    protected boolean deleteReserveLicenseIfExists(LicensedModule module) {
        File ngReserveLicense = new File(module.getReserveLicenseFilePath());
        if (ngReserveLicense.exists() && !ngReserveLicense.delete()) {
            return false;
        }
        return true;
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance == null ? null : officialInstance.getFloatingLicenseServerAddress();
    }

    @Override
    public boolean reserveLicenseExists() {
        // True when either manager has a reserve license.
        if (!ngLicenseManager.reserveLicenseExists() && !proLicenseManager.reserveLicenseExists()) {
            return false;
        }
        return true;
    }

    @Override
    public Date getReservedLicenseStartDate() {
        // NG's reserve start date wins when NG has a reserve license; otherwise the Pro manager is
        // asked, even if it has none.
        if (ngLicenseManager.reserveLicenseExists()) {
            return ngLicenseManager.getReservedLicenseStartDate();
        } else {
            return proLicenseManager.getReservedLicenseStartDate();
        }
    }

    @Override
    public boolean isLicenseInitialized() {
        // Reflects only whether initLicenseSupport completed, not whether the license is valid.
        return initialized;
    }

    /**
     * Removes the other module's license before one is installed, so the two managers do not both
     * hold a license.
     */
    @Override
    public void beforeInstallation(LicensedModule module) {
        if (module == LicensedModule.SoapUING) {
            proLicenseManager.deleteExistingLicense();
        } else {
            ngLicenseManager.deleteExistingLicense();
        }
    }

    @Override
    public boolean supports(LicensedModule module) {
        // True when either manager supports the module.
        if (!ngLicenseManager.supports(module) && !proLicenseManager.supports(module))
            return false;

        return true;
    }

    @Override
    public String getExpiredLicenseNumber() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance != null ? officialInstance.getExpiredLicenseNumber() : null;
    }

    @Override
    public Date getExpiredLicenseExpiryDate() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance != null ? officialInstance.getExpiredLicenseExpiryDate() : null;
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        LicenseManagerService officialInstance = getActiveService();
        if (officialInstance != null) officialInstance.rememberThatExpirePopupIsShown();
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {
        LicenseManagerService officialInstance = getActiveService();
        if (officialInstance != null && officialInstance.isExpireInNumberOfDaysPopupShown()) {
            return true;
        }
        return false;
    }

    /**
     * Activation is routed by the requested module, not by the current state. A successful result
     * forces re-initialization, which can move state from Pro to NG when the new license is an NG
     * one.
     */
    @Override
    public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule module) throws IOException, InvalidLicenseException {
        LicenseActivationResult result = getServiceForModule(module).activateLicenseOnline(customer, module);
        if (result != null && result.isActivationSuccessful()) {
            // re-initialize so the newly activated license is picked up
            initLicenseSupport(false, true);
        }
        return result;
    }

    @Override
    public String getOfflineDeactivationMessage() {
        LicenseManagerService officialInstance = getActiveService();
        // Returns an empty string, not null, when no active service is available.
        return officialInstance != null ? officialInstance.getOfflineDeactivationMessage() : "";
    }

    @Override
    public String getOfflineActivationMessage() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance != null ? officialInstance.getOfflineActivationMessage() : "";
    }

    @Override
    public LicenseActivationResult completeOfflineActivation(byte[] activationData) throws IOException, InvalidLicenseException {
        LicenseManagerService officialInstance = getActiveService();
        // Completes activation on the active service only, so the state must already point to the
        // manager that issued the offline activation message.
        return officialInstance != null ? officialInstance.completeOfflineActivation(activationData) : null;
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {
        LicenseManagerService officialInstance = getActiveService();
        return officialInstance != null ? officialInstance.getProtectionHelper() : null;
    }

    /**
     * Package-visible so code in the same package can see which delegate is active.
     */
    State getState() {
        return state;
    }

    /**
     * Returns NG only when the state is NG_LICENSE_INITIALISED; in every other case, including
     * before initialization, it returns the Pro manager.
     */
    private LicenseManagerService getActiveService() {
        if (state == State.NG_LICENSE_INITIALISED) return ngLicenseManager;
        return proLicenseManager;
    }

    /**
     * Modules other than SoapUING map to the Pro manager.
     */
    private LicenseManagerService getServiceForModule(LicensedModule module) {
        if (module == LicensedModule.SoapUING) return ngLicenseManager;
        return proLicenseManager;
    }

    /**
     * Calls isLicenseValid, which can trigger lazy initialization, and picks the Pro message text
     * for a valid license and the Base text otherwise.
     */
    @Override
    public String getRelatedLicenseMessage() {
        return isLicenseValid() ? MESSAGES.get("CombinedSoapUILicenseManagerService.RelatedLicenseMessage.Pro") :
                MESSAGES.get("CombinedSoapUILicenseManagerService.RelatedLicenseMessage.Base");
    }
}
