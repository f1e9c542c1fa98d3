/*
 * The message embeds the date in Date.toString form, which shows it in the default time zone.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.util.Date;

/**
 * A license that may only be used from a later date on.
 */
public class StartDateInFutureException extends InvalidLicenseException {
    public StartDateInFutureException(Date startDate) {
        super("The license starts on " + startDate);
    }
}
