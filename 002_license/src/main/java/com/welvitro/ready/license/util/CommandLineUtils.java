/*
 * Console helpers for license handling without a GUI. They offer yes/no and single-line prompts
 * and a customer-details questionnaire, all read from standard input. checkLicenseForModule acts
 * when a module's license is invalid or uses a floating server other than the one stored by
 * setFloatingLicenseServerAddress. It then installs a floating license, backing up and
 * deactivating a valid fixed license first, or prompts for a license when no server address was
 * set. deactivateOrCheckInLicense releases or deactivates the current license and ends the
 * process. The stored server address is static shared state and must be set before
 * checkLicenseForModule for the floating path to run.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandLineUtils {
    private static final Logger logger = LoggerFactory.getLogger(CommandLineUtils.class);
    /**
     * Null or empty means no floating server was requested.
     */
    private static String floatingLicenseServerAddress = null;

    public static final String LICENSE_NOT_VALID_MESSAGE =
            String.format("%n*************************************************************************************%n" +
                          "INVALID LICENSE%n" +
                          "The license you have supplied is invalid%n" +
                          "This error will occur if you haven't activated your license yet%n" +
                          "For instructions on how to activate your license, go to%n" +
                          "%n" +
                          "Follow the guidelines on the website, then retry this procedure%n" +
                          "Shutting down...%n" +
                          "*************************************************************************************%n");

    public static boolean userConfirmsToYesNoPrompt(String generalMessage, String detailedMessage) {
        System.out.println(generalMessage);
        System.out.print(detailedMessage + " [y/N]: ");

        Scanner scanner = new Scanner(System.in);
        String line = scanner.nextLine();
        line = line.toLowerCase();

        // Any answer containing "y" in any case confirms, e.g. "Yes" or "y"; an empty line
        // declines.
        return line.contains("y");
    }

    public static String readLine(String message) {
        System.out.println(message);

        Scanner scanner = new Scanner(System.in);
        return scanner.nextLine();
    }

    public static Customer readCustomerInfo() {

        // The list order fixes the order of questions; each answer is one whole line and may be
        // empty.
        List<String> properties = new ArrayList<>();
        properties.add(Customer.PROPERTY_TITLE);
        properties.add(Customer.PROPERTY_FIRST_NAME);
        properties.add(Customer.PROPERTY_LAST_NAME);
        properties.add(Customer.PROPERTY_COMPANY);
        properties.add(Customer.PROPERTY_ADDRESS);
        properties.add(Customer.PROPERTY_CITY);
        properties.add(Customer.PROPERTY_STATE);
        properties.add(Customer.PROPERTY_COUNTRY);
        properties.add(Customer.PROPERTY_PHONE);
        properties.add(Customer.PROPERTY_EMAIL);
        properties.add(Customer.PROPERTY_ZIP);

        Map<String, String> customerProps = new HashMap<>();

        System.out.println("Please provide following customer information for license activation");
        Scanner scanner = new Scanner(System.in);

        for (String property : properties) {
            System.out.println(property + " :");
            customerProps.put(property, scanner.nextLine());
        }

        Customer customer = new Customer();
        customer.fromHashMap(customerProps);

        return customer;
    }

    public static void setFloatingLicenseServerAddress(final String floatingLicenseServerAddress) {
        CommandLineUtils.floatingLicenseServerAddress = floatingLicenseServerAddress;
    }

    public static void checkLicenseForModule(LicenseManagerServiceFactory licenseManagerServiceFactory,
                                             LicensedModule licensedModule) {
        try {
            LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule);
            // Acts if the license is invalid, or if a server was requested that differs ignoring
            // case from the manager's, e.g. requested "ALPHA" against current "alpha" does
            // nothing.
            if (!licenseManagerService.isLicenseValid() || (!StringUtils.isNullOrEmpty(floatingLicenseServerAddress) && ! floatingLicenseServerAddress.equalsIgnoreCase(licenseManagerService.getFloatingLicenseServerAddress()) )) {
                // Analytics settings change only when license work follows.
                updateAnalyticsSetting();

                if (!StringUtils.isNullOrEmpty(floatingLicenseServerAddress)) {
                    ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
                    // Only a valid non-floating license is backed up and deactivated; the backup
                    // is logged but not reverted here.
                    if (licenseManagerService.isLicenseValid() && !licenseManagerService.isFloatingLicense()) {
                        BackupLicense backupLicense = new BackupLicense(licenseManagerServiceFactory);
                        backupLicense.createLicenseBackupForModule(licensedModule);
                        logger.info("Backed up licenseses prior to deactivation:");
                        for(Map.Entry<String, String> entry : backupLicense.getBackupFiles().entrySet()) {
                            logger.info("Backed up: {} to {}", entry.getKey(), entry.getValue());
                        }
                        licenseManagerService.deactivateLicense(false);
                    }
                    logger.info("Setting floating license server to: {}", floatingLicenseServerAddress);
                    // The server address is announced with the module name before the install
                    // attempt.
                    eventBus.post(new LicenseServerAddressMessage(floatingLicenseServerAddress, licensedModule.name()));
                    logger.info("Installing floating license...");
                    // A failed install is only logged; the process keeps running.
                    if (licenseManagerService.installFloatingLicense()) {
                        logger.info("Floating license installed.");
                    } else {
                        logger.info("Failed to install floating license.");
                    }
                }

                else {
                    // Without a server address the user is prompted interactively instead.
                    promptForValidLicense(licenseManagerService);
                }
            }

        } catch (Throwable e) {
            // The stack trace is logged only when debug logging is on; otherwise just the message.
            if (logger.isDebugEnabled()) {
                logger.error("Failed to validate license.", e);
            } else {
                logger.error("Failed to validate license. Reason: " + e.getMessage());
            }
            // Exit code 9 signals a license failure, as in promptForValidLicense.
            SwingUtils.exit(9);
            throw new RuntimeException(e);
        }
    }

    private static void promptForValidLicense(final LicenseManagerService licenseManagerService) throws Exception {
        try {
            // A brief pause before prompting; an interrupt only shortens it.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        licenseManagerService.promptForLicenseInHeadlessMode();
        // A license still invalid after the prompt ends the process with code 9.
        if (!licenseManagerService.isLicenseValid()) {
            logger.error("No valid license found, shutting down.");
            SwingUtils.exit(9);
        }
    }

    public static void checkinFloatingLicense(final LicenseManagerService licenseManagerService) {
        try {
            licenseManagerService.checkInFloatingLicense();
            logger.info("Successfully released existing floating license");
        } catch (InvalidLicenseException | IOException e) {
            // Failures are logged at info level and not rethrown, naming the server the protection
            // helper reports.
            logger.info("Failed to check in floating license to {}: {}", licenseManagerService.getProtectionHelper().getFloatingLicenseServerAddress(), e.getMessage());
        }
    }

    public static void deactivateOrCheckInLicense(final LicenseManagerService licenseManagerService) {
        // With no valid license there is nothing to release, so the process ends with -1.
        if (!licenseManagerService.isLicenseValid()) {
            logger.error("No valid license to deactivate/check in, shutting down.");
            SwingUtils.exit(-1);
        }
        if (licenseManagerService.isFloatingLicense()) {
            checkinFloatingLicense(licenseManagerService);
            logger.info("Released floating license for {}", licenseManagerService.getLicensedModule().getModernName());
            // Exits 0 after the check-in attempt, since checkinFloatingLicense logs failures
            // rather than throwing them.
            SwingUtils.exit(0);
        } else { // Deactivate
            int deactivateResult = licenseManagerService.deactivateLicense(true);
            // A result of 0 counts as failure; any other value counts as success.
            if (deactivateResult == 0) {
                logger.info("Failed to deactivate license.");
                SwingUtils.exit(-1);
            } else {
                logger.info("License deactivated successfully.");
                SwingUtils.exit(0);
            }
        }
    }
    
    private static void updateAnalyticsSetting() {
        // Analytics are disabled unless "analytics.dat" exists, resolved against the working
        // directory.
        setAnalyticsDisabled(!analyticsFileExists());
    }
    
    private static boolean analyticsFileExists() {
        return new File("analytics.dat").exists();
    }
    
    private static void setAnalyticsDisabled(boolean disabled) {
        SoapUI.getSoapUICore().getSettings().setBoolean(UISettings.DISABLE_ANALYTICS, disabled);
        try {
            // Settings are persisted at once; a failed save is only logged.
            SoapUI.getSoapUICore().saveSettings();
        } catch (Exception e) {
            logger.error("Failed to save settings", e);
        }
    }
}
