/*
 * Stand-in for the platform's static entry point: the one core (and its settings) and the shared thread pool.
 */
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SoapUI {
    private static DefaultSoapUICore soapUICore;
    private static final ExecutorService threadPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "platform-pool");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile boolean commandLine;

    private SoapUI() {
    }

    /** Whether the program runs from the command line, where nobody can be asked anything. */
    public static boolean isCommandLine() {
        return commandLine;
    }

    public static void setCommandLine(boolean commandLine) {
        SoapUI.commandLine = commandLine;
    }

    public static synchronized DefaultSoapUICore getSoapUICore() {
        if (soapUICore == null) {
            soapUICore = new DefaultSoapUICore();
        }
        return soapUICore;
    }

    public static synchronized void setSoapUICore(DefaultSoapUICore core) {
        soapUICore = core;
    }

    public static Settings getSettings() {
        return getSoapUICore().getSettings();
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static void logError(Throwable e) {
        logError(e, null);
    }

    /**
     * This stub only prints to standard error, while SoapUI also writes the error to its logs.
     */
    public static void logError(Throwable e, String message) {
        if (message != null) {
            System.err.println(message);
        }
        e.printStackTrace();
    }
}
