/*
 * Value holder for one HTTP virt. The id, mock service, port and path are fixed at construction;
 * the secure and route flags and the constraints object may change later.
 */
package com.welvitro.servicev.core.model.http;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.welvitro.servicev.core.model.Virt;

/**
 * A virt that answers HTTP requests on a port and path from its mock service.
 */
public class HttpVirt implements Virt {

    /**
     * Separate from the name; the HAR logger matches exchanges by this id.
     */
    private final String virtID;
    private final RestMockService genericMockService;
    private final int port;
    private final String path;
    /**
     * Both flags start false.
     */
    private boolean httpSecure;
    private boolean routeModeEnabled;
    /**
     * One instance per virt; getConstraints hands out this same object, so callers change it in
     * place.
     */
    private final VirtConstraints constraints = new VirtConstraints();

    public HttpVirt(String virtID, RestMockService genericMockService, int port, String path) {
        this.virtID = virtID;
        this.genericMockService = genericMockService;
        this.port = port;
        this.path = path;
    }

    @Override
    public String getVirtID() {
        return virtID;
    }

    @Override
    public String getName() {
        // Read from the mock service on every call rather than stored.
        return genericMockService.getName();
    }

    public RestMockService getGenericMockService() {
        return genericMockService;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public boolean isHttpSecure() {
        return httpSecure;
    }

    public void setHttpSecure(boolean httpSecure) {
        this.httpSecure = httpSecure;
    }

    /**
     * In route (recording) mode no other virt may run beside this one.
     */
    public boolean isRouteModeEnabled() {
        return routeModeEnabled;
    }

    public void setRouteModeEnabled(boolean routeModeEnabled) {
        this.routeModeEnabled = routeModeEnabled;
    }

    public VirtConstraints getConstraints() {
        return constraints;
    }
}
