/*
 * A checked base class. StartDateInFutureException extends it, so catching this also catches a
 * license that only starts later.
 */
package com.welvitro.ready.license.exception;

/**
 * A license file that cannot be read as a license, or a license that cannot be used.
 */
public class InvalidLicenseException extends Exception {
    public InvalidLicenseException(String message) {
        super(message);
    }

    public InvalidLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
