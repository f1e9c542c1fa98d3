/*
 * Gives license tests a settings folder of their own and helpers to build a license service and
 * write license files. Before each test the settings-folder system property points at a fresh
 * temporary folder, and after it the earlier value is put back, so tests never share license
 * settings.
 */
package com.welvitro.ready.license;

import com.google.inject.Guice;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class LicenseTestBase {
    @TempDir
    Path settings;
    private String previous;

    @BeforeEach
    void useOwnSettingsFolder() {
        // setProperty returns the value it replaces, which is kept so the after-each step can
        // restore it.
        previous = System.setProperty(LicensedModule.SETTINGS_FOLDER_PROPERTY, settings.toString());
    }

    @AfterEach
    void restoreSettingsFolder() {
        System.setProperty(LicensedModule.SETTINGS_FOLDER_PROPERTY, previous);
    }

    static LicenseManagerServiceImpl newService(LicensedModule module) {
        // Each call builds a fresh injector over the core module for the service it returns.
        return LicenseManagerServiceFactory.create(Guice.createInjector(new ReadyApiCoreModule()), module);
    }

    // starts and expires the given number of days from now
    static Path license(String path, String number, String type, int startDays, int expiryDays) throws IOException {
        // Writes one key=value line per field and returns the written path, replacing any file
        // already there. For example, startDays -1 and expiryDays 30 give a license that began a
        // day ago and runs 30 more days.
        return Files.writeString(Path.of(path), "LicenseNumber=" + number + "\nLicenseType=" + type + "\nAllowedRunningVirts=3\n"
                + "StartDate=" + Instant.now().plus(Duration.ofDays(startDays)) + "\nExpireDate=" + Instant.now().plus(Duration.ofDays(expiryDays)) + "\n");
    }
}
