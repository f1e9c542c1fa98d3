/* Stand-in for the licensing library's license host: it reads the license file and keeps local use data in the
 * data file beside it. Everything that would ask the licence server (online activation, completing an offline
 * activation, floating checkout and release, telling the vendor of a deactivation) is refused: no licence
 * server is reachable from this stand-in, so no license it holds is ever activated. */
package com.jp.protection.pub;

import dev.entities.Customer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Properties;

public class LicenseHostPro {
    public static final String ACTIVATED = "ACTIVATED";
    public static final String REFUSED = "REFUSED: the licence server refused the request";
    public static final String NO_LICENSE = "NO_LICENSE";

    private final File licenseFile;
    private final File dataFile;
    private final LicenseContext context = new LicenseContext();

    public LicenseHostPro(File licenseFile, File dataFile) {
        this.licenseFile = licenseFile;
        this.dataFile = dataFile;
    }

    /**
     * The license in the license file, or null when there is none or it cannot be read.
     */
    public License getLicense() {
        if (!licenseFile.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(licenseFile)) {
            return License.read(in);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public LicenseContext getContext() {
        return context;
    }

    /**
     * Only the licence server activates a license.
     */
    public boolean isActivated() {
        return false;
    }

    /**
     * The code that names this license on this machine in an activation request.
     */
    public String getActivationKey() {
        License license = getLicense();
        return license == null ? null : digest("activate", license.getLicenseNumber());
    }

    public String activate(Customer customer) {
        return getLicense() == null ? NO_LICENSE : REFUSED;
    }

    public boolean completeOfflineActivation(byte[] response) {
        return false;
    }

    public boolean checkoutFloatingLicense(String serverAddress) {
        return false;
    }

    public boolean releaseFloatingLicense(String serverAddress) {
        return false;
    }

    /**
     * Drops the local use data and returns the code that confirms the deactivation to the vendor.
     */
    public String deactivateLicense() {
        License license = getLicense();
        if (license == null) {
            return null;
        }
        dataFile.delete();
        return digest("deactivate", license.getLicenseNumber());
    }

    /**
     * 0: nothing deactivated, 1: deactivated here (the vendor is never told, as the server refuses).
     */
    public int deactivate(boolean notifyVendor) {
        return deactivateLicense() == null ? 0 : 1;
    }

    public void incUseCount() {
        Properties data = new Properties();
        try {
            if (dataFile.isFile()) {
                try (InputStream in = new FileInputStream(dataFile)) {
                    data.load(in);
                }
            }
            data.setProperty("UseCount", String.valueOf(Integer.parseInt(data.getProperty("UseCount", "0")) + 1));
            try (OutputStream out = new FileOutputStream(dataFile)) {
                data.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String digest(String purpose, String licenseNumber) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.join("|", purpose, licenseNumber,
                    context.getUserName(), licenseFile.getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(hash, 0, 10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
