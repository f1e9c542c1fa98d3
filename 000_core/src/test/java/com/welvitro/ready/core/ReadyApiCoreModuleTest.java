/*
 * Checks that only objects of marked classes are subscribed when Guice creates them, and that
 * unregistering stops delivery. It works on the module's static bus, the same one the rest of the
 * program sees.
 */
package com.welvitro.ready.core;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import net.engio.mbassy.listener.Handler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReadyApiCoreModuleTest {

    public static class Listener {
        final List<String> received = new ArrayList<>();

        @Handler
        public void onMessage(String message) {
            received.add(message);
        }
    }

    @ReadyApiEventHandler
    public static class MarkedListener extends Listener {
    }

    @Test
    void createdInstancesOfMarkedClassesReceiveWhatIsPosted() {
        Injector injector = Guice.createInjector(new ReadyApiCoreModule());
        Listener marked = injector.getInstance(MarkedListener.class);
        // Listener carries no mark, so Guice builds it without subscribing it and its list must
        // stay empty.
        Listener plain = injector.getInstance(Listener.class);

        ReadyApiCoreModule.getEventBus().post("hello");
        assertEquals(List.of("hello"), marked.received);
        assertEquals(List.of(), plain.received);

        // Unregistering keeps what the listener already received, but "again" must not be added.
        ReadyApiCoreModule.getEventBus().unregister(marked);
        ReadyApiCoreModule.getEventBus().post("again");
        assertEquals(List.of("hello"), marked.received);
    }
}
