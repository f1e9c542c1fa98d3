/*
 * Immutable event carrying the new on/off value of HAR pretty printing, read through
 * usingPrettyPrint rather than a get-style accessor.
 */
package com.welvitro.servicev.event;

/**
 * Posted when pretty printing of the HAR files is turned on or off.
 */
public class UsePrettyPrintUpdatedMessage {

    private final boolean usePrettyPrint;

    public UsePrettyPrintUpdatedMessage(boolean usePrettyPrint) {
        this.usePrettyPrint = usePrettyPrint;
    }

    public boolean usingPrettyPrint() {
        return usePrettyPrint;
    }
}
