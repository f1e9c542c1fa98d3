/*
 * Routes each request that the shared Jetty server receives to the HttpVirtRunner registered for
 * the local port the request came in on. When outside traffic is restricted, it first checks that
 * the caller's address is one of this machine's. Marking the base request handled is what stops
 * Jetty from passing the request on, and leaving it unhandled lets the server answer it. The port
 * map and the address set are held by reference, so changes the caller makes to them are seen by
 * later requests.
 */
package com.welvitro.servicev.core.model.http.impl;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;

/**
 * The one handler of the shared server: each request goes to the runner registered for the port
 * it came in on. With outside traffic restricted, requests from addresses that are not this
 * machine's are refused. A request that no runner handles is answered 404 by the server. The
 * runners post their exchanges on the bus themselves.
 */
public class HttpVirtServerHandler extends AbstractHandler {

    private static final Logger LOG = Logger.getLogger(HttpVirtServerHandler.class);

    private final Map<Integer, HttpVirtRunner> runnersByPort;
    private final Set<String> localHostsAddresses;
    private final boolean restrictOutsideTraffic;

    public HttpVirtServerHandler(ReadyApiEventBus eventBus, Map<Integer, HttpVirtRunner> runnersByPort,
                                 Set<String> localHostsAddresses, boolean restrictOutsideTraffic) {
        this.runnersByPort = runnersByPort;
        this.localHostsAddresses = localHostsAddresses;
        this.restrictOutsideTraffic = restrictOutsideTraffic;
    }

    @Override
    public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
            throws IOException {
        // setHandled is a method of Jetty's Request. When the servlet request is wrapped, the
        // Request of the current connection is used instead.
        Request baseRequest = request instanceof Request ? (Request) request
                : HttpConnection.getCurrentConnection().getRequest();

        // The remote address text is compared exactly, so an address must appear in
        // localHostsAddresses in the same form that the container reports it.
        if (restrictOutsideTraffic && !localHostsAddresses.contains(request.getRemoteAddr())) {
            LOG.warn("Refused a request from outside address " + request.getRemoteAddr());
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Requests from outside this machine are not allowed");
            baseRequest.setHandled(true);
            return;
        }

        // getLocalPort is the port the connection came in on, so each virt is found by its own
        // port even though one handler serves them all.
        HttpVirtRunner runner = runnersByPort.get(request.getLocalPort());
        if (runner != null) {
            // The request counts as handled only when the runner answered it. A path outside the
            // virt leaves the request to the server.
            baseRequest.setHandled(runner.handle(request, response) != null);
        }
    }
}
