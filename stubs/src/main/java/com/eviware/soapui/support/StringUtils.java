/*
 * Stand-in for the platform's string helpers.
 */
package com.eviware.soapui.support;

import java.util.Objects;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean hasContent(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static boolean sameString(String a, String b) {
        return Objects.equals(a, b);
    }
}
