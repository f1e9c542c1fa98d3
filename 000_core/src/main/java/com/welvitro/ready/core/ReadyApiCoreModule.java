/*
 * Binds one event bus and, through a Guice type listener, subscribes to it each object that Guice
 * builds of an annotated class once its injection is done. Because the bus is static, every
 * injector made from this module, and any code calling getEventBus, shares the same bus and the
 * same subscribers.
 */
package com.welvitro.ready.core;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * The core Guice module. It holds the one event bus of the program and registers on it every instance that
 * Guice creates of a class marked with {@link ReadyApiEventHandler}.
 */
public class ReadyApiCoreModule extends AbstractModule {
    public static final String READY_API_VERSION = "3.0.0";

    private static final ReadyApiEventBus EVENT_BUS = new ReadyApiEventBus();

    public static ReadyApiEventBus getEventBus() {
        return EVENT_BUS;
    }

    @Override
    protected void configure() {
        bind(ReadyApiEventBus.class).toInstance(EVENT_BUS);
        bindListener(Matchers.any(), new TypeListener() {
            @Override
            public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
                // Only the concrete class is checked, and the annotation is not marked inherited,
                // so a subclass of a marked class is registered only if it carries the mark
                // itself.
                if (type.getRawType().isAnnotationPresent(ReadyApiEventHandler.class)) {
                    encounter.register((InjectionListener<I>) EVENT_BUS::register);
                }
            }
        });
    }
}
