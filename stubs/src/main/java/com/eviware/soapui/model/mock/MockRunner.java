/*
 * Stand-in for the platform's handle on a running mock service.
 */
package com.eviware.soapui.model.mock;

public interface MockRunner {
    boolean isRunning();

    void stop();
}
