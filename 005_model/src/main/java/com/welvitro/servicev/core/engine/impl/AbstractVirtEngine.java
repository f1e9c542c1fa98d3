/*
 * Template for one kind of virt engine. Subclasses supply the test for which virts they take, the
 * real start and stop, the messages that report them, and shutDown. Callers go through start and
 * stop, which keep the rule that a message is posted only after success.
 */
package com.welvitro.servicev.core.engine.impl;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.license.VirtEngineLicense;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;

/**
 * Base of the engines that run one kind of virt. Starting and stopping go through doStart and
 * doStop; the start and stop messages are posted on the bus once they have succeeded.
 *
 * @param <V> the kind of virt the engine runs
 * @param <R> the runner of one started virt
 */
public abstract class AbstractVirtEngine<V extends Virt, R> {

    protected final VirtEngineLicense virtEngineLicense;
    protected final ReadyApiEventBus eventBus;

    protected AbstractVirtEngine(VirtEngineLicense virtEngineLicense, ReadyApiEventBus eventBus) {
        this.virtEngineLicense = virtEngineLicense;
        this.eventBus = eventBus;
    }

    /**
     * With confirm, the user may be asked whether running virts that are in the way may be
     * stopped; without it, such a start is refused.
     */
    public R start(V virt, boolean confirm) throws SvpException {
        // If doStart throws, nothing is posted and the exception reaches the caller.
        R virtRunner = doStart(virt, confirm);
        eventBus.post(createVirtStartMessage(virtRunner));
        return virtRunner;
    }

    public void stop(R virtRunner) throws SvpException {
        // Same rule as start: a failing doStop posts no stop message.
        doStop(virtRunner);
        eventBus.post(createVirtStopMessage(virtRunner));
    }

    /**
     * SvpEngine calls this before start and gives the virt to the first engine that returns true.
     * V is not checked there, so the virt must be a V whenever this returns true.
     */
    public abstract boolean canStart(Virt virt);

    public abstract R doStart(V virt, boolean confirm) throws SvpException;

    public abstract void doStop(R virtRunner) throws SvpException;

    protected abstract SvpOnVirtStartMessage<R> createVirtStartMessage(R virtRunner);

    protected abstract SvpOnVirtStopMessage<R> createVirtStopMessage(R virtRunner);

    /**
     * Stops every running virt.
     */
    public abstract void shutDown();
}
