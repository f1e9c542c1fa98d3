/*
 * Startup order matters here: the folder properties are set before any injector or factory exists,
 * so every later path lookup in LicensedModule and in the settings core sees them. The argument
 * loop only records options. The license work then runs through the factory's shared services and
 * the command-line helpers in one fixed order: release first when asked, then check, then log the
 * service's verdict.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.DefaultSoapUICore;
import com.google.inject.Guice;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseMessageHandler;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The part's start, as a command-line runner does it: checks the license of the module named on the command line
 * (prompting for a license file when there is no valid one), or with -d deactivates or checks in its license.
 * -f host:port checks out a floating license from that server instead. License files, settings and preferences
 * go to the folder that ready.settings.folder names, by default target/license-example. License-loss messages
 * on the event bus reach the license message handler that it creates.
 * Usage: LicenseExample SoapUIPro|SoapUING|Secure|LoadUING|ServiceV [-f host:port] [-d]
 */
public class LicenseExample {
    private static final Logger logger = LoggerFactory.getLogger(LicenseExample.class);
    // kept for the whole run: the event bus holds its listeners weakly
    private static LicenseMessageHandler licenseMessageHandler;

    public static void main(String[] args) {
        // The value is resolved against the working directory and written straight back, so the
        // module file paths and the settings file below all point into one absolute folder.
        File folder = new File(System.getProperty(LicensedModule.SETTINGS_FOLDER_PROPERTY, "target/license-example")).getAbsoluteFile();
        System.setProperty(LicensedModule.SETTINGS_FOLDER_PROPERTY, folder.getPath());
        System.setProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY, new File(folder, "ready-settings.xml").getPath());
        // Points the user preferences root at a prefs subfolder, so this run's stored preferences
        // sit beside the other license files.
        System.setProperty("java.util.prefs.userRoot", new File(folder, "prefs").getPath());

        // This is a separate injector from the factory's, and only the handler instance is kept
        // from it.
        licenseMessageHandler = Guice.createInjector(new ReadyApiCoreModule()).getInstance(LicenseMessageHandler.class);
        // args[0] must be an exact constant name, case included. A missing argument throws
        // ArrayIndexOutOfBoundsException and an unknown name throws IllegalArgumentException, both
        // before any license work starts.
        LicensedModule module = LicensedModule.valueOf(args[0]);
        boolean deactivate = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("-f")) {
                // The pre-increment takes the next argument as the address, so a trailing -f
                // throws ArrayIndexOutOfBoundsException. Unknown options are skipped.
                CommandLineUtils.setFloatingLicenseServerAddress(args[++i]);
            } else if (args[i].equals("-d")) {
                deactivate = true;
            }
        }

        LicenseManagerServiceFactory factory = LicenseManagerServiceFactory.getInstance();
        LicenseManagerService service = factory.getLicenseManagerServiceForModule(module);
        if (deactivate) {
            // The release runs before the check, so the check and the log line below report the
            // state after the release.
            CommandLineUtils.deactivateOrCheckInLicense(service);
        }
        CommandLineUtils.checkLicenseForModule(factory, module);
        // isLicenseValid is read after the check, so it reflects what checkLicenseForModule left
        // behind.
        logger.info("License for {} is {}", module.getModernName(), service.isLicenseValid() ? "valid" : "not valid");
    }
}
