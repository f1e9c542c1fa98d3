/*
 * ProtectionLicense tests expiry first, then the start date, then activation, so EXPIRED outranks
 * the other statuses.
 */
package com.welvitro.ready.license;

/**
 * Outcome of a license check.
 */
public enum LicenseValidationStatus {
    NOT_CHECKED,
    NO_LICENSE,
    NOT_ACTIVATED,
    EXPIRED,
    NOT_STARTED,
    VALID
}
