/*
 * Tests that license backup copies the files of modules reported valid, and that a revert restores
 * them once and re-initialises only the modules it restored. Before each test four files are
 * written, backup runs over five stub modules, and then one file is changed and one is deleted, so
 * each test starts with altered files to revert. The backup copies are deleted after each test.
 */
package com.welvitro.ready.license.protection;

import static com.welvitro.ready.license.LicenseBootstrapTest.factory;
import static com.welvitro.ready.license.LicenseBootstrapTest.service;
import static org.junit.jupiter.api.Assertions.*;

import com.welvitro.ready.license.api.LicenseManagerService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupLicenseTest {
    @TempDir
    Path dir;
    /**
     * Shared by all stubs; each call is recorded as Module.method.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Paths of the backup copies, collected so the after-each step can delete them.
     */
    private final List<String> backups = new ArrayList<>();
    private BackupLicense backupLicense;

    // API testing (pro) and security testing have valid licenses, load testing an invalid one, virtualization a valid one without files
    @BeforeEach
    void backUp() throws Exception {
        Files.writeString(dir.resolve("api-testing-pro.key"), "pro");
        Files.writeString(dir.resolve("api-testing-pro.dat"), "pro data");
        Files.writeString(dir.resolve("security-testing.key"), "secure");
        Files.writeString(dir.resolve("load-testing.key"), "load");
        backupLicense = new BackupLicense(factory(module(LicensedModule.SoapUIPro, true), module(LicensedModule.Secure, true),
                module(LicensedModule.LoadUING, false), module(LicensedModule.ServiceV, true), module(LicensedModule.SoapUING, false)));
        backupLicense.backup();
        // The keys of getBackupFiles are the original paths and the values are the copies, which
        // are kept here for deletion.
        backups.addAll(backupLicense.getBackupFiles().values());
        // These files are altered after the backup so that a revert has something to undo.
        Files.writeString(dir.resolve("api-testing-pro.key"), "changed");
        Files.delete(dir.resolve("security-testing.key"));
    }

    @AfterEach
    void deleteBackups() {
        backups.forEach(path -> new File(path).delete());
    }

    private LicenseManagerService module(LicensedModule module, boolean valid) {
        // The stub reports the given validity and a license path inside the temp folder, named
        // after the module's license file. That file may not exist.
        return service(module, calls, Map.of("isLicenseValid", valid, "getLicenseFilePath", dir.resolve(module.getLicenseFileName()).toString()));
    }

    @Test
    void validLicensesAreBackedUpAndRevertedOnce() throws Exception {
        // The .dat file is backed up along with the pro key, even though no stub reports it as a
        // license path.
        assertEquals(Set.of("api-testing-pro.key", "api-testing-pro.dat", "security-testing.key"),
                Set.copyOf(backupLicense.getBackupFiles().keySet().stream().map(p -> new File(p).getName()).toList()));
        backupLicense.revert();
        assertEquals("pro", Files.readString(dir.resolve("api-testing-pro.key")));
        assertEquals("secure", Files.readString(dir.resolve("security-testing.key")));
        // Only the two modules whose files were restored are re-initialised, and each only once.
        List<String> inits = calls.stream().filter(c -> c.endsWith(".initLicenseSupport")).toList();
        assertEquals(Set.of("SoapUIPro.initLicenseSupport", "Secure.initLicenseSupport"), Set.copyOf(inits));
        assertEquals(2, inits.size());

        Files.writeString(dir.resolve("api-testing-pro.key"), "changed");
        // A second revert leaves the changed file alone, so the backup is applied only once.
        backupLicense.revert();
        assertEquals("changed", Files.readString(dir.resolve("api-testing-pro.key")));
    }

    @Test
    void excludingSoapUINgKeepsSoapUIProAsItIs() throws Exception {
        // Excluding SoapUING also leaves SoapUIPro's file changed and uninitialised, while Secure
        // is still restored.
        backupLicense.revertAllModulesExcept(List.of(LicensedModule.SoapUING));
        assertEquals("changed", Files.readString(dir.resolve("api-testing-pro.key")));
        assertEquals("secure", Files.readString(dir.resolve("security-testing.key")));
        assertFalse(calls.contains("SoapUIPro.initLicenseSupport"));
    }
}
