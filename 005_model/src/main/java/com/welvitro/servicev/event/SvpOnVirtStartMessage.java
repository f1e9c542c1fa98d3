/*
 * Event carrying the runner of a virt that has just started. The runner's type is left to whoever
 * posts the event, so subscribers must know it.
 */
package com.welvitro.servicev.event;

/**
 * Posted after a virt has been started; carries the runner of the started virt.
 */
public class SvpOnVirtStartMessage<R> {

    private final R virtRunner;

    public SvpOnVirtStartMessage(R virtRunner) {
        this.virtRunner = virtRunner;
    }

    public R getVirtRunner() {
        return virtRunner;
    }
}
