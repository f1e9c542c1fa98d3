/*
 * Dispatches virts to engines. start asks each engine in list order whether it can run the virt,
 * gives the virt to the first that can, and records that engine under the returned runner; stop
 * looks the runner up in that map. Only the HTTP engine is in the list.
 */
package com.welvitro.servicev.core.engine;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.welvitro.servicev.core.engine.impl.AbstractVirtEngine;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.http.impl.HttpVirtEngine;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts each virt on the engine that can run it and stops a runner on the engine that started
 * it. The engines are created on first use, since they are given this engine themselves.
 */
@Singleton
public class SvpEngine {

    private final Provider<HttpVirtEngine> httpVirtEngineProvider;
    /**
     * Filled on the first getEngines call, under that method's lock, and never changed after.
     */
    private List<AbstractVirtEngine<?, ?>> engines;
    /**
     * Maps each runner to the engine that started it; it is concurrent because start and stop are
     * not synchronized.
     */
    private final Map<Object, AbstractVirtEngine<?, ?>> enginesByRunner = new ConcurrentHashMap<>();

    @Inject
    public SvpEngine(Provider<HttpVirtEngine> httpVirtEngineProvider) {
        this.httpVirtEngineProvider = httpVirtEngineProvider;
    }

    public synchronized List<AbstractVirtEngine<?, ?>> getEngines() {
        if (engines == null) {
            engines = Collections.singletonList(httpVirtEngineProvider.get());
        }
        return engines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object start(Virt virt, boolean confirm) throws SvpException {
        for (AbstractVirtEngine engine : getEngines()) {
            if (engine.canStart(virt)) {
                Object virtRunner = engine.start(virt, confirm);
                enginesByRunner.put(virtRunner, engine);
                return virtRunner;
            }
        }
        throw new SvpException("No engine can run the Virt [" + virt.getName() + "]");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void stop(Object virtRunner) throws SvpException {
        // The entry is removed before the engine stops, so a second stop of the same runner is
        // refused even when the first one threw.
        AbstractVirtEngine engine = enginesByRunner.remove(virtRunner);
        if (engine == null) {
            throw new SvpException("The Virt runner " + virtRunner + " is not running");
        }
        engine.stop(virtRunner);
    }
}
