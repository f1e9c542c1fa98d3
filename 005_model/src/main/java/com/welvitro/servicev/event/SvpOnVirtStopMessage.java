/*
 * Immutable event carrying the runner of a stopped virt; R lets each protocol fix its own runner
 * type.
 */
package com.welvitro.servicev.event;

/**
 * Posted after a virt has been stopped; carries the runner of the stopped virt.
 */
public class SvpOnVirtStopMessage<R> {

    private final R virtRunner;

    public SvpOnVirtStopMessage(R virtRunner) {
        this.virtRunner = virtRunner;
    }

    public R getVirtRunner() {
        return virtRunner;
    }
}
