/*
 * Checked exception for engine failures, built from a message or from a cause.
 */
package com.welvitro.servicev.core.model;

/**
 * A virt could not be started or stopped.
 */
public class SvpException extends Exception {

    public SvpException(String message) {
        super(message);
    }

    public SvpException(Throwable cause) {
        super(cause);
    }
}
