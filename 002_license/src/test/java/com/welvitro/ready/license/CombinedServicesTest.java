/*
 * Tests the two combined services against proxy doubles of LicenseManagerService. Each double
 * answers by method name from a map, throws any answer that is an exception, and logs every call
 * as module.method into the shared calls list. The tests then check which wrapped service a
 * combined call reaches, in what order, and what state or preference is left behind.
 */
package com.welvitro.ready.license;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CombinedServicesTest {
    /**
     * Shared by both doubles of a test, so call order across modules can be compared; it is
     * cleared between steps where a step checks that a call did not happen.
     */
    private final List<String> calls = new ArrayList<>();

    // answers by method name (exceptions thrown), records calls
    private LicenseManagerService service(LicensedModule module, Map<String, Object> answers) {
        return (LicenseManagerService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {LicenseManagerService.class}, (p, m, a) -> {
            calls.add(module + "." + m.getName());
            if (m.getName().equals("getLicensedModule")) {
                return module;
            }
            Object answer = answers.get(m.getName());
            if (answer instanceof Exception) {
                throw (Exception) answer;
            }
            // A method with no answer returns false, 0 or null by its return type; any other
            // primitive return type must be given an answer in the map.
            return answer != null ? answer : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        });
    }

    @Test
    void soapUiServiceRoutesToNgWhenNgIsValidElseToPro() throws Exception {
        LicenseInfo ngInfo = new LicenseData(null);
        CombinedSoapUILicenseManagerService combined = new CombinedSoapUILicenseManagerService(
                service(LicensedModule.SoapUIPro, Map.of("getLicenseFilePath", "pro.key")),
                service(LicensedModule.SoapUING, Map.of("isLicenseValid", true, "getLicenseInfo", ngInfo)));
        assertTrue(combined.isLicenseValid());
        assertSame(ngInfo, combined.getLicenseInfo());
        // calls has not been cleared, so the absence of Pro's initLicenseSupport must be checked
        // here, before the second combined service runs.
        assertFalse(calls.contains("SoapUIPro.initLicenseSupport"));

        combined = new CombinedSoapUILicenseManagerService(service(LicensedModule.SoapUIPro, Map.of("getLicenseFilePath", "pro.key")),
                service(LicensedModule.SoapUING, Map.of()));
        // The NG double now answers nothing, so its isLicenseValid is false, and the combined
        // service falls back to Pro and initialises it.
        assertFalse(combined.isLicenseValid());
        assertEquals(CombinedSoapUILicenseManagerService.State.PRO_LICENSE_INITIALISED, combined.getState());
        assertEquals("pro.key", combined.getLicenseFilePath());
        assertTrue(calls.contains("SoapUIPro.initLicenseSupport"));
    }

    @Test
    void floatingInstallTriesBothAndRemembersTheOneThatWorked() throws Exception {
        // Starts from an empty remembered floating choice, so the preference checked below
        // reflects this install alone.
        new UserPreferences().setLatestSoapUIFloatingLicense("");
        CombinedSoapUILicenseManagerService combined = new CombinedSoapUILicenseManagerService(
                service(LicensedModule.SoapUIPro, Map.of("installFloatingLicense", new IOException("refused"))),
                service(LicensedModule.SoapUING, Map.of("installFloatingLicense", true)));
        // Pro's IOException does not end the install: NG is tried, succeeds, and becomes both the
        // state and the remembered choice.
        assertTrue(combined.installFloatingLicense());
        assertEquals(CombinedSoapUILicenseManagerService.State.NG_LICENSE_INITIALISED, combined.getState());
        assertEquals("SoapUING", new UserPreferences().getLatestSoapUIFloatingLicense());

        calls.clear();
        CombinedSecureLicenseManagerService secure = new CombinedSecureLicenseManagerService(service(LicensedModule.Secure, Map.of()),
                service(LicensedModule.SoapUING, Map.of()));
        assertFalse(secure.installFloatingLicense());
        // Both doubles answer false; indexOf shows that NG was asked before Secure.
        assertTrue(calls.indexOf("SoapUING.installFloatingLicense") < calls.indexOf("Secure.installFloatingLicense"));

        calls.clear();
        combined = new CombinedSoapUILicenseManagerService(service(LicensedModule.SoapUIPro, Map.of()),
                service(LicensedModule.SoapUING, Map.of("installFloatingLicense", new StartDateInFutureException(new Date()))));
        // A StartDateInFutureException from NG is passed on rather than swallowed, and Pro is
        // never asked.
        assertThrows(StartDateInFutureException.class, combined::installFloatingLicense);
        assertFalse(calls.contains("SoapUIPro.installFloatingLicense"));
    }

    @Test
    void secureServiceRoutesByValidityAndExpiry() throws Exception {
        LicenseInfo secureInfo = new LicenseData(null);
        LicenseInfo soapUiInfo = new LicenseData(null);
        CombinedSecureLicenseManagerService combined = new CombinedSecureLicenseManagerService(
                service(LicensedModule.Secure, Map.of("isLicenseValid", true, "getExpiredLicenseExpiryDate", new Date(2000),
                        "getLicenseInfo", secureInfo, "getLicenseFilePath", "secure.key")),
                service(LicensedModule.SoapUING, Map.of("isLicenseValid", true, "getExpiredLicenseExpiryDate", new Date(1000),
                        "getLicenseInfo", soapUiInfo, "hasTrialExpiredRecently", true, "isFloatingLicense", true)));
        // Both doubles are valid. The Secure side wins for info, file path and module,
        // isFloatingLicense reports NG's true, and NG's recent trial expiry is not reported.
        assertSame(secureInfo, combined.getLicenseInfo());
        assertEquals("secure.key", combined.getLicenseFilePath());
        assertTrue(combined.isFloatingLicense());
        assertFalse(combined.hasTrialExpiredRecently());
        assertEquals(LicensedModule.Secure, combined.getLicensedModule());

        calls.clear();
        // Installing for SoapUIPro is expected to drop the existing Secure license, while a
        // floating check-in goes to NG.
        combined.beforeInstallation(LicensedModule.SoapUIPro);
        combined.checkInFloatingLicense();
        assertTrue(calls.contains("Secure.deleteExistingLicense"));
        assertTrue(calls.contains("SoapUING.checkInFloatingLicense"));
    }
}
