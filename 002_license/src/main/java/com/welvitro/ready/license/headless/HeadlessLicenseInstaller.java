/*
 * Runs one console session from a single scanner: one line for the path, then one line per
 * customer field in a fixed order. The first module for which the file yields license bytes gets
 * them, and the loop stops there. As a result, each call installs and activates the file for at
 * most one module.
 */
package com.welvitro.ready.license.headless;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseFileUtil;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Installs and activates a license on the console: asks for a license file (a single license key or a
 * licenses.zip file), installs it for the module it fits, then asks for the customer's details and
 * activates the license online.
 */
public class HeadlessLicenseInstaller {
    private static final List<String> CUSTOMER_PROPERTIES = Arrays.asList(Customer.PROPERTY_TITLE, Customer.PROPERTY_FIRST_NAME,
            Customer.PROPERTY_LAST_NAME, Customer.PROPERTY_COMPANY, Customer.PROPERTY_ADDRESS, Customer.PROPERTY_CITY,
            Customer.PROPERTY_STATE, Customer.PROPERTY_COUNTRY, Customer.PROPERTY_PHONE, Customer.PROPERTY_EMAIL, Customer.PROPERTY_ZIP);

    public void installLicense(LicenseManagerService service, LicensedModule... modules) throws IOException, InvalidLicenseException {
        // The scanner is left open, because closing it would also close System.in for the rest of
        // the program.
        Scanner scanner = new Scanner(System.in);
        System.out.println("Please enter the path of your license file (a single license key or a licenses.zip file):");
        // End of input counts as an empty path, so the method prints a notice and returns without
        // installing anything.
        String path = scanner.hasNextLine() ? scanner.nextLine().trim() : "";
        if (path.isEmpty() || !new File(path).isFile()) {
            System.out.println(path.isEmpty() ? "No license file given." : "License file not found: " + path);
            return;
        }
        // a single key named like a module's license file goes to that module, else to the first module
        LicensedModule[] candidates = modules.clone();
        // The comparator key is false for a name match, and false sorts before true, so the
        // matching module moves to the front. The sort is stable, so the other modules keep their
        // given order. Example: {SoapUING, Secure} with a file named security-testing.key becomes
        // {Secure, SoapUING}.
        Arrays.sort(candidates, Comparator.comparing(m -> !m.getLicenseFileName().equals(new File(path).getName())));
        for (LicensedModule module : candidates) {
            // Null means the file holds nothing for this module, and the next candidate is tried.
            byte[] license = LicenseFileUtil.readLicenseFor(new File(path), module);
            if (license != null) {
                // The service learns the module before the file is written, then reinitialises its
                // license support with install tracking on.
                service.beforeInstallation(module);
                LicenseFileUtil.installLicenseFile(license, module);
                service.initLicenseSupport(false, true);
                System.out.println("License installed for " + module.getModernName() + ".");

                System.out.println("Please provide following customer information for license activation");
                Map<String, String> customerProperties = new HashMap<>();
                for (String property : CUSTOMER_PROPERTIES) {
                    System.out.println(property + " :");
                    // Once input ends, each remaining field is filled with an empty string.
                    customerProperties.put(property, scanner.hasNextLine() ? scanner.nextLine() : "");
                }
                Customer customer = new Customer();
                customer.fromHashMap(customerProperties);
                LicenseActivationResult result = service.activateLicenseOnline(customer, module);
                System.out.println(result.isActivationSuccessful() ? "License activated." : "License activation failed: " + result);
                return;
            }
        }
        // Also reached when no modules are passed, because the loop then never runs.
        System.out.println("The file holds no license for " + Arrays.toString(modules));
    }
}
