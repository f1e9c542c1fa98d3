/*
 * Jetty life-cycle component that runs check on its own scheduled thread between doStart and
 * doStop.
 */
package com.welvitro.servicev.core.engine.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.mortbay.component.AbstractLifeCycle;
import org.mortbay.jetty.Server;

/**
 * Watches a server while it runs: started and stopped with it, it checks every few seconds
 * whether the server's thread pool runs low on threads and warns when it does.
 */
public class ResourceMonitor extends AbstractLifeCycle {

    private static final Logger LOG = Logger.getLogger(ResourceMonitor.class);
    private static final long CHECK_INTERVAL_SECONDS = 5;

    private final Server server;
    private ScheduledExecutorService scheduler;

    public ResourceMonitor(Server server) {
        this.server = server;
    }

    @Override
    protected void doStart() {
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "ResourceMonitor");
            // The thread is a daemon, so the monitor never keeps the JVM alive.
            thread.setDaemon(true);
            return thread;
        });
        // The first check comes 5 s after start, and each later one 5 s after the previous one
        // ends. check must not throw, since an exception ends the schedule.
        scheduler.scheduleWithFixedDelay(this::check, CHECK_INTERVAL_SECONDS, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    protected void doStop() {
        // Interrupts a check in progress and drops any that are pending.
        scheduler.shutdownNow();
    }

    void check() {
        // A server with no thread pool is skipped.
        if (server.getThreadPool() != null && server.getThreadPool().isLowOnThreads()) {
            LOG.warn("The virt server is low on threads; requests may wait");
        }
    }
}
