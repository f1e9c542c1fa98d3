/*
 * The host reads the module's file paths once, when the adapter is built, so a later change to the
 * settings folder property does not reach an existing adapter. SoapuiProtectionSupport builds a
 * new one through reInitializeProtectionLauncher.
 */
package com.welvitro.ready.license.protection;

import com.jp.protection.pub.LicenseHostPro;

import java.io.File;

/**
 * Runs the licensing library without its dialogs for one module: the library's license host over the module's
 * license file and the data file beside it.
 */
public class HeadlessProtectionLauncherAdapter {
    private final ReadyApiLicenseHostPro licenseHost;

    public HeadlessProtectionLauncherAdapter(LicensedModule licensedModule) {
        this.licenseHost = new ReadyApiLicenseHostPro(licensedModule);
    }

    public ReadyApiLicenseHostPro getLicenseHost() {
        return licenseHost;
    }

    public static class ReadyApiLicenseHostPro extends LicenseHostPro {
        ReadyApiLicenseHostPro(LicensedModule licensedModule) {
            super(new File(licensedModule.getLicenseFilePath()), new File(licensedModule.getLicenseDataFilePath()));
        }
    }
}
