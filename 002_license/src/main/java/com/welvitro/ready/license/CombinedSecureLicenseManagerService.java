/*
 * Combines two license services into one LicenseManagerService, with soapUiService covering the
 * SoapUING and SoapUIPro modules and secureService covering the others. Queries mostly go to
 * whichever delegate currently holds a valid license, but the preferred order differs by
 * operation: getActiveService tries soapUiService first, while file path, deactivation and
 * invalidation try secureService first. Initialization runs both delegates under a lock and
 * records it in licenseInitialized, and isLicenseValid triggers it lazily. Floating-license
 * installs try both delegates, and the winner is remembered in user preferences through the
 * LicenseSettings seam.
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

public class CombinedSecureLicenseManagerService implements LicenseManagerService {

    private static Logger logger = LoggerFactory.getLogger( CombinedSecureLicenseManagerService.class );
    private static final MessageSupport messages = MessageSupport.getMessages( CombinedSecureLicenseManagerService.class );

    private final LicenseManagerService secureService;
    private final LicenseManagerService soapUiService;

    private final Object lock = new Object();
    /**
     * Set only after both delegates initialize without throwing; if soapUiService throws,
     * secureService is not initialized and this stays false, so the next isLicenseValid call
     * retries.
     */
    private boolean licenseInitialized;
    
    /**
     * Package-visible and non-final, so code in the same package can replace it with another
     * LicenseSettings implementation.
     */
    LicenseSettings settings = new DefaultLicenseSettings();


    public CombinedSecureLicenseManagerService( LicenseManagerService secureService, LicenseManagerService soapUiService ) {
        this.secureService = secureService;
        this.soapUiService = soapUiService;
    }

    @Override
    public void initLicenseSupport ( boolean headless, boolean force, ActivationMode activationMode ) throws IOException, InvalidLicenseException {
        synchronized ( lock ) {
            if ( !( licenseInitialized && !force ) ) {
                soapUiService.initLicenseSupport( headless, force );
                secureService.initLicenseSupport( headless, force );
                licenseInitialized = true;
            }
        }
    }

    @Override
    public void initLicenseSupport(boolean headless, boolean force) throws IOException, InvalidLicenseException {
        initLicenseSupport(headless, force, ActivationMode.ACTIVATE);
    }

    @Override
    public boolean isLicenseValid() {
        // The flag is read outside the lock. initLicenseSupport rechecks it under the lock, so a
        // race costs at most a redundant wait, not a double init.
        if( !licenseInitialized ) {
            try {
                initLicenseSupport( false, false );
            } catch ( Exception e ) {
                logger.error( "Failed to initialize license.", e );
                return false;
            }
        }
        LicenseManagerService service = getActiveService();
        if( service != null && service.isLicenseValid() ) {
            return true;
        }
        return false;
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        LicenseManagerService service = getBestLicenseService();
        return service == null ? null : service.getLicenseInfo();
    }

    /**
     * Prefers the valid delegate whose expiry date is later. If both are valid and the
     * soapUiService expiry is, say, June 10 against May 1 for secureService, soapUiService wins.
     * With equal dates secureService wins, because after() is strict. If neither is valid,
     * secureService is returned.
     */
    private LicenseManagerService getBestLicenseService() {
        if( soapUiService.isLicenseValid() ) {
            if( secureService.isLicenseValid() ) {
                if( soapUiService.getExpiredLicenseExpiryDate().after( secureService.getExpiredLicenseExpiryDate() ) ) {
                    return soapUiService;
                }
                return secureService;
            }
            return soapUiService;
        }
        return secureService;

    }


    @Override
    public int getNumberOfAllowedRunningVirts() {
        // The combined service reports zero allowed running instances regardless of either
        // delegate.
        return 0;
    }

    @Override
    public void runtimeExpiration() {
        soapUiService.runtimeExpiration();
        secureService.runtimeExpiration();
    }

    @Override
    public boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        // Any currently valid license and both reserve files are removed before a floating license
        // is requested.
        deleteExistingLicense();

        // The default order is secureService first. It is reversed only when the stored
        // last-successful module name equals SoapUING, so the delegate that last succeeded is
        // tried first.
        List<LicenseManagerService> licenses = new ArrayList<>(Arrays.asList( secureService, soapUiService));

        if( settings.getLastSuccessfulFloatingLicense().equals( LicensedModule.SoapUING.name() ) ) {
            Collections.reverse( licenses );
        }
        try {
            LicenseManagerService listName = licenses.get ( 0 );
            if( listName.installFloatingLicense() ) {
                saveLastSuccessfulFloatingLicense( listName.getLicensedModule() );
                return true;
            }
        } catch ( StartDateInFutureException startDateInFutureException ) {
            throw startDateInFutureException;
        }
        catch ( Exception e ) {
            // fall back to the other service
        }

        // Exceptions from this second attempt are not caught and reach the caller.
        boolean installFloatingLicense = licenses.get( 1 ).installFloatingLicense();
        if( installFloatingLicense ) {
            saveLastSuccessfulFloatingLicense( licenses.get( 1 ).getLicensedModule() );
        }
        return installFloatingLicense;
    }

    private void saveLastSuccessfulFloatingLicense( LicensedModule module ) {
        settings.setLastSuccessfulFloatingLicense( module );
    }

    @Override
    public LicensedModule getLicensedModule() {
        return LicensedModule.Secure;
    }

    @Override
    public void saveVersionAndInstallationType() {
        try {
            // The trial-or-professional decision comes from getBestLicenseService and is written
            // for all three modules alike. A BackingStoreException on any write skips the
            // remaining writes and is only logged.
            if ( getLicenseInfo().isTrial() ) {
                settings.setInstallationType( LicensedModule.SoapUING, LicenseType.TRIAL );
                settings.saveTrialVersion( LicensedModule.SoapUING );

                settings.setInstallationType( LicensedModule.SoapUIPro, LicenseType.TRIAL );
                settings.saveTrialVersion( LicensedModule.SoapUIPro );

                settings.setInstallationType( LicensedModule.Secure, LicenseType.TRIAL );
                settings.saveTrialVersion( LicensedModule.Secure );
            } else {
                settings.setInstallationType( LicensedModule.SoapUING, LicenseType.PROFESSIONAL );
                settings.saveProVersion( LicensedModule.SoapUING );

                settings.setInstallationType( LicensedModule.SoapUIPro, LicenseType.PROFESSIONAL );
                settings.saveProVersion( LicensedModule.SoapUIPro );

                settings.setInstallationType( LicensedModule.Secure, LicenseType.PROFESSIONAL );
                settings.saveProVersion( LicensedModule.Secure );
            }
            settings.setShowProReminderOnStartup( LicensedModule.SoapUING, true );

        }
        catch ( BackingStoreException e ) {
            logger.error( "Couldn't save product version and installation type" );
        }
    }

    @Override
    public boolean isLicensePresent() {
        if( !secureService.isLicensePresent() && !soapUiService.isLicensePresent() ) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasTrialExpiredRecently() {
        // Reports a recently expired trial only when the other delegate has no valid license to
        // fall back on. The same pairing is used for pro licenses below.
        if( soapUiService.hasTrialExpiredRecently() && !secureService.isLicenseValid() ) {
            return true;
        }
        if( secureService.hasTrialExpiredRecently() && !soapUiService.isLicenseValid() ) {
            return true;
        }
        return false;
    }


    @Override
    public boolean hasProExpiredRecently() {
        if( soapUiService.hasProExpiredRecently() && !secureService.isLicenseValid() ) {
            return true;
        }
        if( secureService.hasProExpiredRecently() && !soapUiService.isLicenseValid() ) {
            return true;
        }
        return false;
    }

    @Override
    public String getLicenseFilePath() {
        // This method, deactivateLicense and invalidateLicense prefer secureService when it is
        // valid. Otherwise they use soapUiService whether or not its license is valid.
        if( secureService.isLicenseValid() ) {
            return secureService.getLicenseFilePath();
        }
        return soapUiService.getLicenseFilePath();
    }

    @Override
    public int deactivateLicense( boolean isOffline ) {
        if( secureService.isLicenseValid() ) {
            return secureService.deactivateLicense( isOffline );
        }
        return soapUiService.deactivateLicense( isOffline );
    }

    @Override
    public void invalidateLicense() {
        if( secureService.isLicenseValid() ) {
            secureService.invalidateLicense();
        }
        else {
            soapUiService.invalidateLicense();
        }
    }

    /**
     * Delegates the headless prompt to soapUiService for the SoapUING and Secure modules, passing
     * this combined service. soapUiService must be a LicenseManagerServiceImpl, or the cast throws
     * ClassCastException.
     */
    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        ((LicenseManagerServiceImpl)soapUiService).installLicenseFor( this, LicensedModule.SoapUING, LicensedModule.Secure );
    }

    @Override
    public boolean isFloatingLicense() {
        LicenseManagerService service = getActiveService();
        if( service != null && service.isFloatingLicense() ) {
            return true;
        }
        return false;
    }
    
    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        // Checks in through soapUiService when it holds a floating license, otherwise through
        // secureService even if that one is not floating.
        if( soapUiService.isFloatingLicense() ) {
            soapUiService.checkInFloatingLicense();
        } 
        else {
            secureService.checkInFloatingLicense();
        }
    }

    @Override
    public void deleteExistingLicense() {
        // Only one delegate's license is deleted, with secureService preferred when both are
        // valid.
        if( secureService.isLicenseValid() ) {
            secureService.deleteExistingLicense();
        }
        else if( soapUiService.isLicenseValid() ) {
            soapUiService.deleteExistingLicense();
        }
        // Because && short-circuits, the Secure reserve file is attempted only when the SoapUING
        // one was absent or removed.
        boolean deleted = deleteReserveLicenseIfExists( LicensedModule.SoapUING )
                && deleteReserveLicenseIfExists( LicensedModule.Secure );

        if( !deleted ) {
            logger.warn( "Couldn't delete reserve licenses properly" );
        }
    }

    /**
     * Returns true when the reserve file is absent or was deleted, and false only when it exists
     * and File.delete fails.
     */
    protected boolean deleteReserveLicenseIfExists( LicensedModule module ) {
        File file = new File( module.getReserveLicenseFilePath() );
        if( file.exists() ) {
            if( !file.delete() ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        LicenseManagerService service = getActiveService();
        return service == null ? null : service.getFloatingLicenseServerAddress();
    }

    @Override
    public boolean reserveLicenseExists() {
        if( soapUiService.reserveLicenseExists() || secureService.reserveLicenseExists() ) {
            return true;
        }
        return false;
    }

    @Override
    public Date getReservedLicenseStartDate() {
        // Takes the start date from soapUiService when it has a reserve license, otherwise from
        // secureService.
        if( soapUiService.reserveLicenseExists() ) {
            return soapUiService.getReservedLicenseStartDate();
        }
        return secureService.getReservedLicenseStartDate();
    }

    @Override
    public boolean isLicenseInitialized() {
        return licenseInitialized;
    }

    @Override
    public void beforeInstallation( LicensedModule module ) {
        // Only SoapUING routes to soapUiService here. SoapUIPro goes to secureService, unlike
        // getServiceForModule, which maps SoapUIPro to soapUiService.
        if( module == LicensedModule.SoapUING ) {
            soapUiService.deleteExistingLicense();
        }
        else {
            secureService.deleteExistingLicense();
        }
    }

    @Override
    public boolean supports( LicensedModule module ) {
        if( soapUiService.supports( module ) || secureService.supports( module ) ) {
            return true;
        }
        return false;
    }

    @Override
    public String getExpiredLicenseNumber() {
        LicenseManagerService service = getActiveService();
        return service == null ? null : service.getExpiredLicenseNumber();
    }

    @Override
    public Date getExpiredLicenseExpiryDate() {
        LicenseManagerService service = getActiveService();
        return service == null ? null : service.getExpiredLicenseExpiryDate();
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        LicenseManagerService service = getActiveService();
        if( service != null ) {
            service.rememberThatExpirePopupIsShown();
        }
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {
        LicenseManagerService service = getActiveService();
        if( service != null && service.isExpireInNumberOfDaysPopupShown() ) {
            return true;
        }
        return false;
    }

    @Override
    public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule module) throws IOException, InvalidLicenseException {
        // A successful activation forces both delegates to reinitialize so that the new license is
        // picked up. A null or failed result is returned without reinitializing.
        LicenseActivationResult result = getServiceForModule( module ).activateLicenseOnline( customer, module );
        if( result != null && result.isActivationSuccessful() ) {
            initLicenseSupport( false, true );
        }
        return result;
    }

    @Override
    public String getOfflineDeactivationMessage() {
        LicenseManagerService service = getActiveService();
        // Returns an empty string rather than null when no service is available.
        return service == null ? "" : service.getOfflineDeactivationMessage();
    }

    @Override
    public String getOfflineActivationMessage() {
        LicenseManagerService service = getActiveService();
        return service == null ? "" : service.getOfflineActivationMessage();
    }

    @Override
    public LicenseActivationResult completeOfflineActivation( byte[] bytes ) throws IOException, InvalidLicenseException {
        LicenseManagerService service = getActiveService();
        return service == null ? null : service.completeOfflineActivation( bytes );
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {
        LicenseManagerService service = getActiveService();
        return service == null ? null : service.getProtectionHelper();
    }

    @Override
    public String getRelatedLicenseMessage() {
        // isLicenseValid may trigger lazy initialization as a side effect.
        if( isLicenseValid() ) {
            return messages.get( "CombinedSecureLicenseManagerService.RelatedLicenseMessage" );
        }
        return null;
    }

    public boolean hasTrialExpiredRecently( LicensedModule licensedModule ) {
        return getServiceForModule( licensedModule ).hasTrialExpiredRecently();
    }

    public boolean hasProExpiredRecently( LicensedModule licensedModule ) {
        return getServiceForModule( licensedModule ).hasProExpiredRecently();
    }

    /**
     * Prefers soapUiService whenever its license is valid and otherwise returns secureService,
     * without checking that secureService is valid.
     */
    private LicenseManagerService getActiveService() {
        if( soapUiService.isLicenseValid() ) {
            return soapUiService;
        }
        return secureService;
    }

    private LicenseManagerService getServiceForModule( LicensedModule module ) {
        // Both SoapUI modules map to soapUiService, and every other module maps to secureService.
        if( module == LicensedModule.SoapUING || module == LicensedModule.SoapUIPro ) {
            return soapUiService;
        }
        return secureService;
    }

    /**
     * Persistence operations used by this class, kept behind an interface so the storage behind
     * them can be substituted.
     */
    interface LicenseSettings {
        void setLastSuccessfulFloatingLicense( LicensedModule module );

        String getLastSuccessfulFloatingLicense();

        void setInstallationType( LicensedModule module, LicenseType installationType ) throws BackingStoreException;

        void saveTrialVersion( LicensedModule module ) throws BackingStoreException;

        void saveProVersion( LicensedModule module ) throws BackingStoreException;

        void setShowProReminderOnStartup( LicensedModule module, boolean showReminder ) throws BackingStoreException;
    }

    private class DefaultLicenseSettings implements LicenseSettings {

        private UserPreferences preferences;

        private DefaultLicenseSettings() {
            preferences = new UserPreferences();
        }

        @Override
        public void setLastSuccessfulFloatingLicense( LicensedModule module ) {
            // Stores the module's enum name, which getLastSuccessfulFloatingLicense returns and
            // installFloatingLicense compares against LicensedModule.SoapUING.name().
            preferences.setLatestSoapUIFloatingLicense( module.name() );
        }

        @Override
        public String getLastSuccessfulFloatingLicense() {
            return preferences.getLatestSoapUIFloatingLicense();
        }

        @Override
        public void setInstallationType( LicensedModule module, LicenseType installationType ) throws BackingStoreException {
            // The installation type is stored as its enum ordinal, so reordering LicenseType
            // constants would change how existing stored values read back.
            preferences.setInstallationType( module.name(), installationType.ordinal() );
        }

        @Override
        public void saveTrialVersion( LicensedModule module ) throws BackingStoreException {
            // The trial and pro version records both store the current READY_API_VERSION under the
            // module's name.
            preferences.setTrialVersion( module.name(), ReadyApiCoreModule.READY_API_VERSION );
        }

        @Override
        public void saveProVersion( LicensedModule module ) throws BackingStoreException {
            preferences.setVersionForProLicense( module.name(), ReadyApiCoreModule.READY_API_VERSION );
        }

        @Override
        public void setShowProReminderOnStartup( LicensedModule module, boolean showReminder ) throws BackingStoreException {
            preferences.setShowProReminderOnStartup( module.name(), true );
        }
    }
}
