/*
 * Plain-HTTP counterpart of VirtSslSocketConnector that borrows its delay helper, so both
 * connectors hold requests back the same way.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConstraints;

import java.io.IOException;

import org.mortbay.io.EndPoint;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.nio.SelectChannelConnector;

/**
 * The connector of a licensed HTTP virt: named after the virt, it holds each request back by the
 * virt's response delay before it is handled.
 */
public class DefaultVirtChannelConnector extends SelectChannelConnector {

    private final VirtConstraints constraints;

    public DefaultVirtChannelConnector(String virtName, int port, VirtConstraints constraints) {
        this.constraints = constraints;
        setName(virtName);
        setPort(port);
    }

    @Override
    public void customize(EndPoint endpoint, Request request) throws IOException {
        // Jetty calls customize for each request before handling it. The connector's own setup
        // runs first, then the delay blocks the thread that serves the connection.
        super.customize(endpoint, request);
        VirtSslSocketConnector.delay(constraints);
    }
}
