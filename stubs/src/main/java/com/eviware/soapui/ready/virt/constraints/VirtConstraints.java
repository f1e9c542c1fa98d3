/*
 * Stand-in for the platform's network constraints of a virt: a delay in milliseconds added before
 * each request is answered (0 for none).
 */
package com.eviware.soapui.ready.virt.constraints;

public class VirtConstraints {
    private long responseDelay;

    public long getResponseDelay() {
        return responseDelay;
    }

    public void setResponseDelay(long responseDelay) {
        this.responseDelay = responseDelay;
    }
}
