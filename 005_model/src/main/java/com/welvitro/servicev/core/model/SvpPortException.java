/*
 * Subtype of SvpException, so handlers of the wider type catch it too.
 */
package com.welvitro.servicev.core.model;

/**
 * A virt could not be started because its port is taken.
 */
public class SvpPortException extends SvpException {

    public SvpPortException(String message) {
        super(message);
    }
}
