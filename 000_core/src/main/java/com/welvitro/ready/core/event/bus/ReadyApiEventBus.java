/*
 * Wraps an MBassador bus: objects subscribe with register, and post or postAsync hand a message to
 * every @Handler method whose parameter type accepts it.
 */
package com.welvitro.ready.core.event.bus;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's event bus. Listeners receive messages through their {@code @Handler} methods.
 */
public class ReadyApiEventBus {
    private static final Logger log = LoggerFactory.getLogger(ReadyApiEventBus.class);

    /**
     * A handler that throws does not pass the failure back to the poster; the error is handed here
     * and logged together with the published message.
     */
    private final MBassador<Object> bus = new MBassador<>((IPublicationErrorHandler) error ->
            log.error("Error while delivering " + error.getPublishedMessage(), error.getCause()));

    public void register(Object listener) {
        bus.subscribe(listener);
    }

    public void unregister(Object listener) {
        bus.unsubscribe(listener);
    }

    /**
     * Delivers the message to every handler before it returns.
     */
    public void post(Object message) {
        bus.publish(message);
    }

    /**
     * Delivers the message later, on the bus's own threads.
     */
    public void postAsync(Object message) {
        bus.publishAsync(message);
    }
}
