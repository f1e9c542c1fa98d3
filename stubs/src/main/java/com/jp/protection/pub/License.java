/* Stand-in for the licensing library's license record: a license file read as plain properties text
 * (LicenseNumber, LicenseType, StartDate, ExpireDate as ISO-8601 instants, Floating, further named properties).
 * It carries no signature and no key; whether a license may be used is decided by activation, which only the
 * licence server can give. */
package com.jp.protection.pub;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Properties;

public class License {
    private final Properties properties;

    private License(Properties properties) {
        this.properties = properties;
    }

    public static License read(InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        if (properties.getProperty("LicenseNumber") == null) {
            throw new IOException("Not a license file: no LicenseNumber");
        }
        License license = new License(properties);
        license.getLicenseStartDate();
        license.getLicenseExpireDate();
        return license;
    }

    public String getLicenseNumber() {
        return properties.getProperty("LicenseNumber");
    }

    public String getLicenseType() {
        return properties.getProperty("LicenseType");
    }

    public Date getLicenseStartDate() {
        return date("StartDate");
    }

    public Date getLicenseExpireDate() {
        return date("ExpireDate");
    }

    public boolean isFloating() {
        return Boolean.parseBoolean(properties.getProperty("Floating"));
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    private Date date(String name) {
        String value = properties.getProperty(name);
        try {
            return value == null ? null : Date.from(Instant.parse(value.trim()));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Bad " + name + " in license: " + value, e);
        }
    }
}
