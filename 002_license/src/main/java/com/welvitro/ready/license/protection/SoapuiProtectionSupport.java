/*
 * There is one instance per module within its child injector, and ProtectionLicense shares it.
 * Each library call goes through the lazily built launcher, whose host is fixed to the module's
 * file paths. The server address can arrive from the event bus at any time and is read by the
 * checkout and release calls. The constructor registers on the bus, so every instance receives
 * address messages from the moment it is created.
 */
package com.welvitro.ready.license.protection;

import com.google.inject.Inject;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHostPro;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One module's access to the licensing library: its license files, its license host and the floating license
 * server that a {@link LicenseServerAddressMessage} on the event bus names for it.
 */
public class SoapuiProtectionSupport {
    private static final Logger LOG = LoggerFactory.getLogger(SoapuiProtectionSupport.class);
    // the modules of each combined service, as the factory pairs them
    private static final List<Set<LicensedModule>> COMBINED_MODULES = List.of(EnumSet.of(LicensedModule.SoapUIPro, LicensedModule.SoapUING),
            EnumSet.of(LicensedModule.Secure, LicensedModule.SoapUING));

    private final LicensedModule licensedModule;
    /**
     * Built on first use and guarded by this object's lock; reInitializeProtectionLauncher drops
     * it so that the next use builds a new host.
     */
    private HeadlessProtectionLauncherAdapter protectionLauncher;
    /**
     * Volatile, so a write made on the handler's thread is seen by readers on other threads. It
     * stays null until a matching message arrives.
     */
    private volatile String floatingLicenseServerAddress;

    @Inject
    public SoapuiProtectionSupport(LicensedModule licensedModule) {
        this.licensedModule = licensedModule;
        ReadyApiCoreModule.getEventBus().register(this);
    }

    /**
     * Takes the address named for this module, and for the other module of a combined service, which probes both.
     */
    @Handler
    public void handleLicenseServerAddressMessage(LicenseServerAddressMessage message) {
        // valueOf throws for a name that is not a constant, so a message with an unknown name
        // changes no address.
        LicensedModule named = LicensedModule.valueOf(message.getLicensedModuleName());
        // EnumSet equality compares members, so the order in the pair does not matter. Example: a
        // SoapUIPro message sets the address on SoapUIPro's support and on SoapUING's, since
        // {SoapUIPro, SoapUING} is listed. A SoapUING message reaches SoapUIPro and Secure as
        // well, but a LoadUING message reaches only LoadUING.
        if (named == licensedModule || COMBINED_MODULES.contains(EnumSet.of(named, licensedModule))) {
            floatingLicenseServerAddress = message.getAddress();
        }
    }

    public synchronized void initProtectionLauncher() {
        if (protectionLauncher == null) {
            protectionLauncher = new HeadlessProtectionLauncherAdapter(licensedModule);
        }
    }

    public synchronized void reInitializeProtectionLauncher() {
        // Clearing and rebuilding happen under one lock, so no other caller can see a null
        // launcher between the two steps.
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
        // Uses the default time zone, with Z writing its offset, for example +0100.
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
        File dataFile = new File(licensedModule.getLicenseDataFilePath());
        // The non-short-circuit | makes both deletions run even if the first one fails. A single
        // warning covers either failure, and a file that does not exist is not a failure.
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
        // A refused checkout is only logged, whereas a refused release below throws IOException.
        // If no address message has arrived, the address passed is null.
        if (!getProtectionLauncher().getLicenseHost().checkoutFloatingLicense(floatingLicenseServerAddress)) {
            LOG.warn("Floating license server {} refused to check out a license for {}", floatingLicenseServerAddress,
                    licensedModule.getModernName());
        }
    }

    public void unlockFloatingLicense() throws IOException {
        if (!getProtectionLauncher().getLicenseHost().releaseFloatingLicense(floatingLicenseServerAddress)) {
            throw new IOException("Refused to take back the license of " + licensedModule.getModernName());
        }
    }

    public LicenseActivationResult activateOnline(Customer customer) {
        String resultCode = getProtectionLauncher().getLicenseHost().activate(customer);
        // Success requires the host's code to equal its ACTIVATED constant. Any other code, null
        // included, is a failure, and the code is kept for display.
        return new LicenseActivationResult(resultCode, LicenseHostPro.ACTIVATED.equals(resultCode));
    }

    public boolean completeOfflineActivation(byte[] licenseResponse) {
        return getProtectionLauncher().getLicenseHost().completeOfflineActivation(licenseResponse);
    }

    /**
     * 0: nothing deactivated, 1: deactivated here, 2: deactivated here and at the vendor.
     */
    public int deactivateLicense(boolean offline) {
        // The host takes the opposite flag, so offline=true passes false.
        return getProtectionLauncher().getLicenseHost().deactivate(!offline);
    }
}
