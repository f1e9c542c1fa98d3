/*
 * Event carrying the new HAR logging setting: true when logging is turned on, false when it is
 * turned off.
 */
package com.welvitro.servicev.event;

/**
 * Posted when HAR logging of the virts is turned on or off.
 */
public class IsHarLoggingUpdatedMessage {

    private final boolean harLogging;

    public IsHarLoggingUpdatedMessage(boolean harLogging) {
        this.harLogging = harLogging;
    }

    public boolean isHarLogging() {
        return harLogging;
    }
}
