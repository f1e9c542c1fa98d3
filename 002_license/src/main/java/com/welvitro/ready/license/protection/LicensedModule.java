/*
 * Every file path is rebuilt on each call from the current property value, so setting the property
 * before first use, as the runner does, moves every file. The modern name is used in messages, and
 * the base name in file names.
 */
package com.welvitro.ready.license.protection;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The program's licensed modules, each with its license file and reserve license file in the user's settings
 * folder. The system property {@value #SETTINGS_FOLDER_PROPERTY} names another folder for them.
 */
public enum LicensedModule {
    SoapUING("API testing", "api-testing"),
    SoapUIPro("API testing (pro)", "api-testing-pro"),
    Secure("security testing", "security-testing"),
    LoadUING("load testing", "load-testing"),
    ServiceV("virtualization", "virtualization");

    public static final String SETTINGS_FOLDER_PROPERTY = "ready.settings.folder";

    private final String modernName;
    private final String fileBaseName;

    LicensedModule(String modernName, String fileBaseName) {
        this.modernName = modernName;
        this.fileBaseName = fileBaseName;
    }

    public String getModernName() {
        return modernName;
    }

    public String getLicenseFileName() {
        // Example: Secure gives security-testing.key. The console installer and
        // getLicensedModuleForLicenseFile compare bare file names against this value.
        return fileBaseName + ".key";
    }

    public String getLicenseFilePath() {
        return new File(getSettingsFolder(), getLicenseFileName()).getPath();
    }

    /**
     * The data file that the licensing library keeps beside the license file.
     */
    public String getLicenseDataFilePath() {
        return new File(getSettingsFolder(), fileBaseName + ".dat").getPath();
    }

    public String getReserveLicenseFilePath() {
        return new File(getSettingsFolder(), fileBaseName + "-reserve.key").getPath();
    }

    public static List<LicensedModule> getReadyApiLicensedModules() {
        // The list is in declaration order, with SoapUING first, and it is fixed-size.
        return Arrays.asList(values());
    }

    /**
     * The module whose license file has this name, or null.
     */
    public static LicensedModule getLicensedModuleForLicenseFile(String fileName) {
        // An exact, case-sensitive match; because the base names are distinct, at most one module
        // can fit.
        return Arrays.stream(values()).filter(m -> m.getLicenseFileName().equals(fileName)).findFirst().orElse(null);
    }

    private static File getSettingsFolder() {
        String folder = System.getProperty(SETTINGS_FOLDER_PROPERTY);
        // Without the property, the folder is .ready in the user's home, for example
        // <home>/.ready/load-testing.key for LoadUING.
        return folder != null ? new File(folder) : new File(System.getProperty("user.home"), ".ready");
    }
}
