package com.welvitro.ready.license.api;

/**
 * How a license check treats a license that is not activated yet.
 */
public enum ActivationMode {
    /**
     * The check goes on to activation of a license that is not activated yet.
     */
    ACTIVATE
}
