/*
 * A checked exception, so callers of installFloatingLicense must handle it or declare it.
 */
package com.welvitro.ready.license.exception;

/**
 * A license that carries no expiry date where one is needed.
 */
public class ExpireDateNotSetException extends Exception {
    public ExpireDateNotSetException(String message) {
        super(message);
    }
}
