package com.eviware.soapui.model.mock;

/**
 * Stand-in for the platform's handle on a running mock service.
 */
public interface MockRunner {
    boolean isRunning();

    void stop();
}
