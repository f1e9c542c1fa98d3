/*
 * Stand-in for the platform's core: it holds the settings, read from and saved to the settings file. The file is
 * the one the system property {@value #SETTINGS_FILE_PROPERTY} names, else ready-settings.xml in the user's home.
 */
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class DefaultSoapUICore {
    public static final String SETTINGS_FILE_PROPERTY = "ready.settings.file";

    private final Properties values = new Properties();
    private final Settings settings = new Settings(values);

    public DefaultSoapUICore() {
        File file = getSettingsFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.loadFromXML(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static File getSettingsFile() {
        return new File(System.getProperty(SETTINGS_FILE_PROPERTY,
                new File(System.getProperty("user.home"), "ready-settings.xml").getPath()));
    }

    public static boolean settingsFileExists() {
        return getSettingsFile().exists();
    }

    public Settings getSettings() {
        return settings;
    }

    public void saveSettings() {
        File file = getSettingsFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.storeToXML(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
