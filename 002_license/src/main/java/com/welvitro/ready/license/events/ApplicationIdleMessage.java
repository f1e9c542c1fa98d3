package com.welvitro.ready.license.events;

/**
 * Posted on the event bus when the user has left the program idle.
 */
public class ApplicationIdleMessage {
}
