/*
 * Static helpers for a module's license files. readLicense parses a key file into LicenseData.
 * readLicenseFor pulls a module's raw key bytes out of a plain key file or a zip of keys, and
 * installLicenseFile checks that those bytes parse as a license before writing them to the
 * module's license path. installReserveLicenseFile promotes a waiting reserve file over the
 * current license.
 */
package com.welvitro.ready.license.util;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseInfo;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads license files and puts license files in place for a module.
 */
public class LicenseFileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(LicenseFileUtil.class);

    private LicenseFileUtil() {
    }

    /**
     * A missing file throws FileNotFoundException, an IOException, so it too comes out as
     * InvalidLicenseException; name is used only in the message.
     */
    public static LicenseInfo readLicense(File file, String name) throws InvalidLicenseException {
        try (InputStream in = new FileInputStream(file)) {
            return new LicenseData(License.read(in));
        } catch (IOException | IllegalArgumentException e) {
            throw new InvalidLicenseException("Cannot read license " + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * Moves the module's reserve license over its license (dropping the old license's local data).
     *
     * @return true when a reserve license was installed
     */
    public static boolean installReserveLicenseFile(LicensedModule module) {
        File reserveFile = new File(module.getReserveLicenseFilePath());
        // A reserve path that is missing, or that is a directory, returns false and leaves the
        // current license untouched.
        if (!reserveFile.isFile()) {
            return false;
        }
        try {
            Files.move(reserveFile.toPath(), new File(module.getLicenseFilePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The data file belongs to the license that was just overwritten, so it is removed
            // too; if this delete fails, the method returns false even though the reserve has
            // already been moved.
            Files.deleteIfExists(new File(module.getLicenseDataFilePath()).toPath());
            return true;
        } catch (IOException e) {
            LOG.warn("Couldn't install reserve license {}", reserveFile, e);
            return false;
        }
    }

    /**
     * The module's license out of a license file: the file itself for a single key, the entry named like the
     * module's license file for a licenses zip (null when the zip has none).
     */
    public static byte[] readLicenseFor(File source, LicensedModule module) throws IOException {
        // The extension test ignores case, so LICENSES.ZIP is opened as a zip and any other name
        // is taken as a single key.
        if (!source.getName().toLowerCase().endsWith(".zip")) {
            return Files.readAllBytes(source.toPath());
        }
        try (ZipFile zip = new ZipFile(source)) {
            ZipEntry entry = zip.getEntry(module.getLicenseFileName());
            return entry == null ? null : zip.getInputStream(entry).readAllBytes();
        }
    }

    /**
     * Writes a license as the module's license file, after making sure it reads as a license.
     */
    public static void installLicenseFile(byte[] license, LicensedModule module) throws IOException, InvalidLicenseException {
        try {
            // Parsed only to reject bad bytes; the parsed license is dropped, and nothing is
            // written when this fails.
            License.read(new ByteArrayInputStream(license));
        } catch (IOException | IllegalArgumentException e) {
            throw new InvalidLicenseException("Not a license for " + module.getModernName() + ": " + e.getMessage(), e);
        }
        File licenseFile = new File(module.getLicenseFilePath());
        // getAbsoluteFile gives a bare relative file name a parent directory, so getParentFile is
        // not null here.
        Files.createDirectories(licenseFile.getAbsoluteFile().getParentFile().toPath());
        Files.write(licenseFile.toPath(), license);
    }
}
