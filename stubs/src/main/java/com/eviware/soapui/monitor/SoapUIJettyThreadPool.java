/*
 * Stand-in for the platform's thread pool of its Jetty servers: a queued pool of daemon threads,
 * so a server left running does not keep the program alive.
 */
package com.eviware.soapui.monitor;

import org.mortbay.thread.QueuedThreadPool;

public class SoapUIJettyThreadPool extends QueuedThreadPool {
    public SoapUIJettyThreadPool() {
        setName("jetty-pool");
        setDaemon(true);
    }
}
