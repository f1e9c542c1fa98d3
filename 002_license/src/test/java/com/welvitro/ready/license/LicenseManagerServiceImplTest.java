/*
 * Exercises LicenseManagerServiceImpl for one module against real key files that LicenseTestBase
 * writes into its settings folder. It covers absent, never-activated, expired, reserved and
 * not-yet-started keys, refused activation and floating checkout, runtime expiry and deletion, and
 * finally the factory's shared services. Going by the test names, the last two arguments of
 * license give start and end in days from now, so (-40, -1) ended yesterday and (2, 30) starts in
 * two days.
 */
package com.welvitro.ready.license;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.google.inject.Guice;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.ProtectionLicense;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import dev.entities.Customer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;

class LicenseManagerServiceImplTest extends LicenseTestBase {
    private static final LicensedModule M = LicensedModule.LoadUING;

    @Test
    void withoutLicenseNothingIsValid() throws Exception {
        LicenseManagerServiceImpl service = newService(M);
        assertFalse(service.isLicenseValid());
        // With no key the service still counts as initialised, but the state is never checked and
        // every license query gives its empty value.
        assertTrue(service.isLicenseInitialized());
        assertFalse(service.getLicenseState().isChecked());
        assertEquals("NoLicenseData", service.getExpiredLicenseNumber());
        assertNull(service.getExpiredLicenseExpiryDate());
        assertNull(service.getLicenseInfo());
        assertEquals(0, service.getNumberOfAllowedRunningVirts());
        assertFalse(service.reserveLicenseExists());
        assertNull(service.getReservedLicenseStartDate());
    }

    @Test
    void licenseNeverActivatedIsCheckedButNotValid() throws Exception {
        license(M.getLicenseFilePath(), "L-1", "PROFESSIONAL", -1, 30);
        LicenseManagerServiceImpl service = newService(M);
        assertFalse(service.isLicenseValid());
        assertEquals(LicenseValidationStatus.NOT_ACTIVATED, service.getLicenseState().getValidationStatus());
        assertEquals("L-1", service.getLicenseInfo().getLicenseId());
        // A PROFESSIONAL key is expected to allow 3 running virts even while not activated,
        // against 0 without a key.
        assertEquals(3, service.getNumberOfAllowedRunningVirts());
        assertFalse(service.isFloatingLicense());
    }

    @Test
    void expiredLicenseIsReplacedByStartedReserve() throws Exception {
        license(M.getLicenseFilePath(), "OLD", "TRIAL", -40, -1);
        license(M.getReserveLicenseFilePath(), "NEW", "PROFESSIONAL", -1, 300);
        LicenseManagerServiceImpl service = newService(M);
        // The old key ended yesterday and the reserve started yesterday, so init moves the reserve
        // over it; the new key is not activated, so the license is still not valid.
        service.initLicenseSupport(false, false);
        assertFalse(service.reserveLicenseExists());
        assertEquals("NEW", service.getLicenseInfo().getLicenseId());
        assertFalse(service.isLicenseValid());
    }

    @Test
    void expiredLicenseWithoutReserveIsRecordedAndTracked() throws Exception {
        license(M.getLicenseFilePath(), "OLD", "TRIAL", -40, -2);
        // This reserve starts in five days, so it stays in place and only its start date is
        // reported.
        license(M.getReserveLicenseFilePath(), "LATER", "TRIAL", 5, 300);
        List<String> tracked = new ArrayList<>();
        LicenseManagerServiceImpl service = newService(M);
        service.setReadyApiLicenseAnalyticsProvider(() -> new ReadyApiLicenseAnalytics() {
            @Override
            public void trackEvent(String action, LicenseInfo info, String time) {
                tracked.add(action + ":" + info.getLicenseId());
            }
        });
        service.initLicenseSupport(false, false);
        assertEquals(List.of("LicenseExpired:OLD"), tracked);
        assertTrue(service.hasTrialExpiredRecently());
        assertFalse(service.hasProExpiredRecently());
        assertEquals("OLD", service.getExpiredLicenseNumber());
        assertNotNull(service.getReservedLicenseStartDate());

        // After a rewrite ending eight days ago, the same service no longer reports a recent trial
        // expiry, though two days ago did; the window covers two days but not eight, and the file
        // is read again without a new init.
        license(M.getLicenseFilePath(), "OLDER", "TRIAL", -40, -8);
        assertFalse(service.hasTrialExpiredRecently());
    }

    @Test
    void licenseStartingLaterIsNotCheckedAndInitRunsOnceUnlessForced() throws Exception {
        license(M.getLicenseFilePath(), "L-2", "TRIAL", 2, 30);
        LicenseManagerServiceImpl service = newService(M);
        service.initLicenseSupport(false, false);
        assertFalse(service.getLicenseState().isChecked());
        license(M.getLicenseFilePath(), "L-2", "TRIAL", -2, 30);
        // The key has now started two days ago, but an unforced second init does nothing, so the
        // state stays unchecked until force is passed as true.
        service.initLicenseSupport(false, false);
        assertFalse(service.getLicenseState().isChecked());
        service.initLicenseSupport(false, true);
        assertTrue(service.getLicenseState().isChecked());
    }

    @Test
    void activationIsRefusedAndChangesNothing() throws Exception {
        Path key = license(M.getLicenseFilePath(), "L-3", "PROFESSIONAL", -1, 30);
        LicenseManagerServiceImpl service = newService(M);
        service.isLicenseValid();
        assertFalse(service.activateLicenseOnline(new Customer(), M).isActivationSuccessful());
        // A refused online activation leaves no .dat file beside the key.
        assertFalse(Files.exists(Path.of(key.toString().replace(".key", ".dat"))));
        assertFalse(service.isLicenseValid());

        String message = service.getOfflineActivationMessage();
        // Each label must appear in the offline activation text, with the current OS user after
        // User Name.
        for (String part : new String[] {"License Number: L-3", "Activation Key: ", "Host Name: ", "User Name: " + System.getProperty("user.name"), "Timestamp: "}) {
            assertTrue(message.contains(part), part);
        }
        assertFalse(service.completeOfflineActivation("answer".getBytes()).isActivationSuccessful());
        assertTrue(service.getOfflineDeactivationMessage().contains("Deactivation Key: "));
        // deactivateLicense(true) is expected to give 1 while a key is present and 0 once
        // deleteExistingLicense has removed it.
        assertEquals(1, service.deactivateLicense(true));
        service.deleteExistingLicense();
        assertEquals(0, service.deactivateLicense(true));
    }

    @Test
    void floatingInstallAsksServerFromBusAndIsRefused() throws Exception {
        license(M.getLicenseFilePath(), "L-4", "PROFESSIONAL", -1, 30);
        LicenseManagerServiceImpl service = newService(M);
        ReadyApiCoreModule.getEventBus().post(new LicenseServerAddressMessage("127.0.0.1:1099", M.name()));
        assertEquals("127.0.0.1:1099", service.getFloatingLicenseServerAddress());
        assertFalse(service.isLicenseValid());
        // The refused checkout returns false rather than throwing and leaves no license present,
        // though L-4 was on disk before; check-in then throws IOException.
        assertFalse(service.installFloatingLicense());
        assertFalse(service.isLicensePresent());
        assertThrows(IOException.class, service::checkInFloatingLicense);
    }

    @Test
    void floatingLicenseStartingLaterIsRejected() {
        LicenseManagerServiceImpl service = newService(M);
        LicenseState state = new LicenseState();
        // a checkout double that leaves a license starting tomorrow
        service.setProtectionLicense(new ProtectionLicense(M, state, new SoapuiProtectionSupport(M) {
            @Override
            public void checkoutFloatingLicense() {
                assertDoesNotThrow(() -> license(M.getLicenseFilePath(), "F-1", "PROFESSIONAL", 1, 30));
            }
        }));
        assertThrows(StartDateInFutureException.class, service::installFloatingLicense);
    }

    @Test
    void runtimeExpirationPostsLicenseLostOnceAndDeleteRemovesAllFiles() throws Exception {
        Path key = license(M.getLicenseFilePath(), "L-5", "PROFESSIONAL", -40, -1);
        LicenseManagerServiceImpl service = newService(M);
        // Marks the state as checked and EXPIRED by hand, with the key's data, so
        // runtimeExpiration has an expired license to act on.
        service.getLicenseState().setChecked(service.getProtectionHelper().getLicenseData(), LicenseValidationStatus.EXPIRED);
        List<LicenseLostMessage> lost = new ArrayList<>();
        Object listener = new Object() {
            @Handler
            public void lost(LicenseLostMessage message) {
                lost.add(message);
            }
        };
        ReadyApiCoreModule.getEventBus().register(listener);
        service.runtimeExpiration();
        // The second call must not post again: exactly one LicenseLostMessage with reason
        // LICENSE_EXPIRED is expected, and the popup flag records that it was shown.
        service.runtimeExpiration();
        // Unregistered before the assertions so the listener does not outlive this test on the
        // shared bus.
        ReadyApiCoreModule.getEventBus().unregister(listener);
        assertEquals(1, lost.size());
        assertEquals(LicenseLostMessage.Reason.LICENSE_EXPIRED, lost.get(0).getReason());
        assertTrue(service.getLicenseState().isExpiredLicensePopupShown());

        Files.writeString(Path.of(key.toString().replace(".key", ".dat")), "UseCount=1");
        license(M.getReserveLicenseFilePath(), "R", "TRIAL", 1, 30);
        // With key, .dat file and reserve all in place, deleteExistingLicense must leave the
        // settings folder empty.
        service.deleteExistingLicense();
        try (var files = Files.list(settings)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void versionAndInstallationTypeAreSavedOnlyAfterCheck() throws Exception {
        Preferences node = Preferences.userNodeForPackage(UserPreferences.class).node(LicensedModule.ServiceV.name());
        // Removing the key first keeps a value from an earlier run from passing the first
        // assertion.
        node.remove("ShowProReminderOnStartup");
        LicenseManagerServiceImpl service = newService(LicensedModule.ServiceV);
        service.saveVersionAndInstallationType();
        assertFalse(node.getBoolean("ShowProReminderOnStartup", false));
        license(LicensedModule.ServiceV.getLicenseFilePath(), "L-6", "TRIAL", -1, 30);
        service.isLicenseValid();
        // Before any check the save writes nothing, so the flag keeps its default false; once
        // isLicenseValid has checked the trial key, saving sets it true.
        service.saveVersionAndInstallationType();
        assertTrue(node.getBoolean("ShowProReminderOnStartup", false));
    }

    @Test
    void createsServicesOncePerModuleAndRoutesModulesToThem() {
        LicenseManagerServiceFactory factory = LicenseManagerServiceFactory.getInstance();
        assertSame(factory, Guice.createInjector(new ReadyApiCoreModule()).getInstance(LicenseManagerServiceFactory.class));
        assertEquals(4, factory.getReadyApiLicenseManagers().size());
        assertInstanceOf(CombinedSoapUILicenseManagerService.class, factory.getLicenseManagerServiceForModule(LicensedModule.SoapUIPro));
        // SoapUIPro and SoapUING share one combined service, while Secure gets a combined service
        // of its own.
        assertSame(factory.getLicenseManagerServiceForModule(LicensedModule.SoapUIPro), factory.getLicenseManagerServiceForModule(LicensedModule.SoapUING));
        assertInstanceOf(CombinedSecureLicenseManagerService.class, factory.getLicenseManagerServiceForModule(LicensedModule.Secure));
        assertTrue(factory.getLicenseManagerServiceForModule(LicensedModule.ServiceV).supports(LicensedModule.ServiceV));
        assertFalse(factory.getLicenseManagerServiceForModule(LicensedModule.Secure).isLicenseValid());
    }
}
