/*
 * Shared singleton of two virt settings, HAR logging and pretty printing. Each setter posts a
 * message carrying the new value only when the value really changes.
 */
package com.welvitro.servicev.core.model;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.event.IsHarLoggingUpdatedMessage;
import com.welvitro.servicev.event.UsePrettyPrintUpdatedMessage;

/**
 * Holds the HAR logging settings of the virts and posts an update message on the bus when one of
 * them changes.
 */
@Singleton
public class ConfigurationContainer {

    private final ReadyApiEventBus eventBus;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile boolean harLogEnabled;
    private volatile boolean usePrettyPrint;

    @Inject
    public ConfigurationContainer(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public boolean isHarLogEnabled() {
        return harLogEnabled;
    }

    public void setHarLogEnabled(boolean harLogEnabled) {
        // Setting the current value again posts nothing: setting true twice posts one message.
        if (this.harLogEnabled != harLogEnabled) {
            this.harLogEnabled = harLogEnabled;
            eventBus.post(new IsHarLoggingUpdatedMessage(harLogEnabled));
        }
    }

    public boolean usingPrettyPrint() {
        return usePrettyPrint;
    }

    public void setUsePrettyPrint(boolean usePrettyPrint) {
        if (this.usePrettyPrint != usePrettyPrint) {
            // Same rule as HAR logging.
            this.usePrettyPrint = usePrettyPrint;
            eventBus.post(new UsePrettyPrintUpdatedMessage(usePrettyPrint));
        }
    }
}
