/*
 * Asks the license factory for every license manager and passes when any one of them holds a valid
 * license. The headless prompt goes only to the first manager, but the check after it looks at all
 * of them again.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes sure that the program runs with a valid license for at least one of its licensed modules.
 */
public class LicenseBootstrap {
    private static final Logger logger = LoggerFactory.getLogger(LicenseBootstrap.class);

    private final LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    public LicenseBootstrap(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    public boolean isValidLicenseAvailableForAtLeastOneModule() {
        // An empty list of managers gives false.
        return licenseManagerServiceFactory.getReadyApiLicenseManagers().stream().anyMatch(LicenseManagerService::isLicenseValid);
    }

    /**
     * Asks on the console for a license of the program's main product (the first license service) and ends the
     * program with code 9 when there is still no valid license for any module.
     */
    public void promptForLicenseAndExitIfNoLicenseProvided() throws IOException, InvalidLicenseException {
        // The factory must return at least one manager, since the first one is taken without a
        // check.
        licenseManagerServiceFactory.getReadyApiLicenseManagers().get(0).promptForLicenseInHeadlessMode();
        if (!isValidLicenseAvailableForAtLeastOneModule()) {
            logger.error("No valid license provided, shutting down.");
            // The reason is logged before the exit so that it appears in the log.
            SwingUtils.exit(9);
        }
    }
}
