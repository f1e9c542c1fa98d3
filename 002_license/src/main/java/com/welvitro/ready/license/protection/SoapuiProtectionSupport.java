package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHostPro;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;

import dev.entities.Customer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One module's access to the licensing library: its license files, its license host and the floating license
 * server that a {@link LicenseServerAddressMessage} on the event bus names for it.
 */
public class SoapuiProtectionSupport {
    private static final Logger LOG = LoggerFactory.getLogger(SoapuiProtectionSupport.class);

    private final LicensedModule licensedModule;
    private HeadlessProtectionLauncherAdapter protectionLauncher;
    private volatile String floatingLicenseServerAddress;

    @Inject
    public SoapuiProtectionSupport(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
        ReadyApiCoreModule.getEventBus().register(this);
    }

    @Handler
    public void handleLicenseServerAddressMessage(LicenseServerAddressMessage message) {
        if (licensedModule.name().equals(message.getLicensedModuleName())) {
            floatingLicenseServerAddress = message.getAddress();
        }
    }

    public synchronized void initProtectionLauncher() {
        if (protectionLauncher == null) {
            protectionLauncher = new HeadlessProtectionLauncherAdapter(licensedModule);
        }
    }

    public synchronized void reInitializeProtectionLauncher() {
        protectionLauncher = null;
        initProtectionLauncher();
    }

    public synchronized HeadlessProtectionLauncherAdapter getProtectionLauncher() {
        initProtectionLauncher();
        return protectionLauncher;
    }

    /**
     * The license in the module's license file, or null when there is none or it cannot be read.
     */
    public License readLicense() {
        return getProtectionLauncher().getLicenseHost().getLicense();
    }

    public LicenseData getLicenseData() {
        License license = readLicense();
        if (license == null) {
            return null;
        }
        LicenseData licenseData = new LicenseData(license);
        licenseData.setLicensedModule(licensedModule);
        return licenseData;
    }

    public boolean isActivated() {
        return getProtectionLauncher().getLicenseHost().isActivated();
    }

    /**
     * The time of an activation made now, as it goes into activation messages and analytics.
     */
    public String getLicenseActivationTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date());
    }

    public boolean isLicenseFilePresent() {
        return new File(getLicenseFilePath()).isFile();
    }

    public String getLicenseFilePath() {
        return licensedModule.getLicenseFilePath();
    }

    public void deleteExistingLicense() {
        File licenseFile = new File(getLicenseFilePath());
        File dataFile = new File(getLicenseFilePath().replaceAll("\\.key$", ".dat"));
        if ((licenseFile.exists() && !licenseFile.delete()) | (dataFile.exists() && !dataFile.delete())) {
            LOG.warn("Not able to delete license files of {}", licensedModule.getModernName());
        }
    }

    public boolean isFloating() {
        License license = readLicense();
        return license != null && license.isFloating();
    }

    public String getFloatingLicenseServerAddress() {
        return floatingLicenseServerAddress;
    }

    public void checkoutFloatingLicense() {
        if (!getProtectionLauncher().getLicenseHost().checkoutFloatingLicense(floatingLicenseServerAddress)) {
            LOG.warn("Floating license server {} refused to check out a license for {}", floatingLicenseServerAddress,
                    licensedModule.getModernName());
        }
    }

    public void unlockFloatingLicense() {
        if (!getProtectionLauncher().getLicenseHost().releaseFloatingLicense(floatingLicenseServerAddress)) {
            LOG.warn("Floating license server {} refused to take back the license of {}", floatingLicenseServerAddress,
                    licensedModule.getModernName());
        }
    }

    public LicenseActivationResult activateOnline(Customer customer) {
        String resultCode = getProtectionLauncher().getLicenseHost().activate(customer);
        return new LicenseActivationResult(resultCode, LicenseHostPro.ACTIVATED.equals(resultCode));
    }

    public boolean completeOfflineActivation(byte[] licenseResponse) {
        return getProtectionLauncher().getLicenseHost().completeOfflineActivation(licenseResponse);
    }

    /**
     * 0: nothing deactivated, 1: deactivated here, 2: deactivated here and at the vendor.
     */
    public int deactivateLicense(boolean offline) {
        return getProtectionLauncher().getLicenseHost().deactivate(!offline);
    }
}
