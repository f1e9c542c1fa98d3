package com.welvitro.ready.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances, when the program creates them through {@code ReadyApiCoreModule},
 * are registered on the event bus so that their {@code @Handler} methods receive messages.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReadyApiEventHandler {
}
