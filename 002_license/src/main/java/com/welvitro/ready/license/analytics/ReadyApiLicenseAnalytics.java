/*
 * Writes one log line per event. The analytics switch is read from the global settings on every
 * call, so a change takes effect without a restart.
 */
package com.welvitro.ready.license.analytics;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.settings.UISettings;
import com.welvitro.ready.license.LicenseInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports license events (installation, expiry) to the analytics log, unless the user disabled analytics.
 */
public class ReadyApiLicenseAnalytics {
    private static final Logger LOG = LoggerFactory.getLogger(ReadyApiLicenseAnalytics.class);

    public void trackEvent(String actionName, LicenseInfo licenseInfo, String activationTime) {
        if (SoapUI.getSettings().getBoolean(UISettings.DISABLE_ANALYTICS)) {
            return;
        }
        // A null license still logs the action name and activation time, with null in each license
        // field.
        LOG.info("{}: module={}, license={}, type={}, expires={}, activation time={}", actionName,
                licenseInfo == null ? null : licenseInfo.getLicensedModule(), licenseInfo == null ? null : licenseInfo.getLicenseId(),
                licenseInfo == null ? null : licenseInfo.getType(), licenseInfo == null ? null : licenseInfo.getExpirationDate(), activationTime);
    }
}
