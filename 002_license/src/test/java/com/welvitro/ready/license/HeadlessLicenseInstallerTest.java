/*
 * Drives promptForLicenseInHeadlessMode through scripted console input and checks its printed
 * replies. A zip of keys installs the entry named for its module, and the scripted answers to the
 * activation prompts then meet a refused activation. An empty or unknown path gets a message
 * instead of an exception.
 */
package com.welvitro.ready.license;

import static org.junit.jupiter.api.Assertions.*;

import com.welvitro.ready.license.protection.LicensedModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class HeadlessLicenseInstallerTest extends LicenseTestBase {

    /**
     * Swaps System.in and System.out for the run and restores both in finally, so a failing
     * assertion cannot leave later tests reading this input or printing into the buffer; returns
     * what was printed.
     */
    private String prompt(String input, Runnable run) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void licenseFromZipIsInstalledForItsModuleThenActivationIsRefused() throws Exception {
        LicenseManagerServiceImpl pro = newService(LicensedModule.SoapUIPro);
        LicenseManagerServiceImpl ng = newService(LicensedModule.SoapUING);
        // NG starts with its own trial key; the test expects NG to report no license present once
        // the Pro key is installed.
        license(LicensedModule.SoapUING.getLicenseFilePath(), "NG-OLD", "TRIAL", -1, 30);
        Path key = license(settings.resolve("in.key").toString(), "PRO-1", "PROFESSIONAL", -1, 30);
        Path zip = settings.resolve("licenses.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The entry is named like Pro's license file, which is how readLicenseFor finds it in
            // the zip for that module.
            out.putNextEntry(new ZipEntry(LicensedModule.SoapUIPro.getLicenseFileName()));
            out.write(Files.readAllBytes(key));
        }
        CombinedSoapUILicenseManagerService combined = new CombinedSoapUILicenseManagerService(pro, ng);
        // The first line is the zip path; the lines after it answer the activation prompts in
        // order.
        String output = prompt(zip + "\nMr\nAda\nL\nCo\nStreet 1\nTown\nST\nLand\n123\nada@example.com\n999\n",
                () -> assertDoesNotThrow(combined::promptForLicenseInHeadlessMode));

        assertTrue(output.contains("License installed for API testing (pro)."), output);
        assertTrue(output.contains("License activation failed: REFUSED"), output);
        assertFalse(ng.isLicensePresent());
        assertEquals("PRO-1", pro.getLicenseInfo().getLicenseId());
        assertFalse(combined.isLicenseValid());
    }

    @Test
    void emptyOrMissingPathIsAnsweredWithAMessage() {
        CombinedSecureLicenseManagerService combined = new CombinedSecureLicenseManagerService(newService(LicensedModule.Secure),
                newService(LicensedModule.SoapUING));
        assertTrue(prompt("\n", () -> assertDoesNotThrow(combined::promptForLicenseInHeadlessMode)).contains("No license file given."));
        assertTrue(prompt("/nowhere/x.key\n", () -> assertDoesNotThrow(combined::promptForLicenseInHeadlessMode))
                .contains("License file not found: /nowhere/x.key"));
    }
}
