/*
 * A marker event: subscribers react to its type alone.
 */
package com.welvitro.ready.license.events;

/**
 * Posted when a module's license was found valid after a (re)initialisation.
 */
public class LicenseUpdatedMessage {
    public LicenseUpdatedMessage(String licensedModuleName) {
    }
}
