/*
 * SSL socket connector that adds a per-request sleep after Jetty's own customize; the sleep helper
 * is shared with the plain-HTTP connector.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConstraints;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.mortbay.io.EndPoint;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.security.SslSocketConnector;

/**
 * The HTTPS connector of a virt: named after the virt, it holds each request back by the virt's
 * response delay before it is handled.
 */
public class VirtSslSocketConnector extends SslSocketConnector {

    private final VirtConstraints constraints;

    public VirtSslSocketConnector(String virtName, int port, VirtConstraints constraints) {
        this.constraints = constraints;
        setName(virtName);
        setPort(port);
    }

    @Override
    public void customize(EndPoint endpoint, Request request) throws IOException {
        super.customize(endpoint, request);
        delay(constraints);
    }

    static void delay(VirtConstraints constraints) throws IOException {
        // Null constraints, or a delay of zero or less, means no wait; a delay of 250 sleeps the
        // serving thread for 250 ms.
        if (constraints != null && constraints.getResponseDelay() > 0) {
            try {
                Thread.sleep(constraints.getResponseDelay());
            } catch (InterruptedException e) {
                // The interrupt flag is set again so code up the stack still sees it, and
                // InterruptedIOException fits the IOException that customize may throw.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted while delaying the response");
            }
        }
    }
}
