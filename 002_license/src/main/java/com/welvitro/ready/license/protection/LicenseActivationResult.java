/*
 * Immutable. toString returns the raw result code, which the console installer prints on failure;
 * whoever builds the result decides whether it counts as success.
 */
package com.welvitro.ready.license.protection;

/**
 * The answer to an activation request.
 */
public class LicenseActivationResult {
    private final String resultCode;
    private final boolean activationSuccessful;

    public LicenseActivationResult(String resultCode, boolean activationSuccessful) {
        this.resultCode = resultCode;
        this.activationSuccessful = activationSuccessful;
    }

    public boolean isActivationSuccessful() {
        return activationSuccessful;
    }

    @Override
    public String toString() {
        return resultCode;
    }
}
