/*
 * In stored preferences, TRIAL is ordinal 0 and PROFESSIONAL is ordinal 1.
 */
package com.welvitro.ready.license;

/**
 * Kinds of license. The ordinal is stored in the preferences, so new kinds go at the end.
 */
public enum LicenseType {
    TRIAL,
    PROFESSIONAL
}
