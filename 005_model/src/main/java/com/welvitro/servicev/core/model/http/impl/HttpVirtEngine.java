/*
 * Runs HTTP virts on one shared Jetty server, with one connector per virt port. doStart enforces
 * the route-mode rule outside command-line mode, asks for confirmation where needed, and stops
 * conflicting runners through svpEngine. It then creates the server on first use, adds a plain or
 * SSL connector and restarts the server so that connector binds. Finally it registers the runner
 * by port and, when HAR logging is on, a HAR logger for that port. doStop undoes these steps and
 * stops the server once no connector is left, while the event handlers create, close or replace
 * HAR loggers when the HAR or pretty-print settings change.
 */
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.monitor.PropertySupport;
import com.eviware.soapui.monitor.SoapUIJettyThreadPool;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.eviware.soapui.settings.SSLSettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.impl.AbstractVirtEngine;
import com.welvitro.servicev.core.engine.impl.DefaultVirtChannelConnector;
import com.welvitro.servicev.core.engine.impl.VirtSslSocketConnector;
import com.welvitro.servicev.core.engine.thread.ResourceMonitor;
import com.welvitro.servicev.core.license.VirtEngineLicense;
import com.welvitro.servicev.core.model.ConfigurationContainer;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.SvpPortException;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.http.HttpVirt;
import com.welvitro.servicev.core.model.http.har.HarLogger;
import com.welvitro.servicev.event.IsHarLoggingUpdatedMessage;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;
import com.welvitro.servicev.event.UsePrettyPrintUpdatedMessage;
import com.welvitro.servicev.event.http.SvpOnHttpVirtStartMessage;
import com.welvitro.servicev.event.http.SvpOnHttpVirtStopMessage;

import java.net.BindException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.engio.mbassy.listener.Handler;

import org.apache.log4j.Logger;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;

@ReadyApiEventHandler
public class HttpVirtEngine extends AbstractVirtEngine<HttpVirt, HttpVirtRunner> {

    /**
     * Takes two %s values: the description from makeRunningVirtsDescription, then the name of the
     * virt being started.
     */
    private static final String STOP_RUNNING_VIRT_QUESTION = "When a Virt is run in recording/routing mode, no other" +
            " Virts can run.\n\nDo you want to stop %s and start the Virt [%s]?";

    /**
     * Built lazily by the first doStart and kept afterwards, even after doStop stops it;
     * restartServerWithNewConnector starts it again.
     */
    private Server server;
    /**
     * Connectors keyed by port, added while a virt starts and removed when it stops or when its
     * connector fails to start.
     */
    private Map<Integer, Connector> connectors = new ConcurrentHashMap<Integer, Connector>();
    /**
     * The same map instance is handed to HttpVirtServerHandler, so runners put or removed here are
     * visible to that handler with no further call.
     */
    private Map<Integer, HttpVirtRunner> runnersByPort = new ConcurrentHashMap<Integer, HttpVirtRunner>();
    /**
     * Holds entries only while HAR logging is enabled: filled on start or when logging is switched
     * on, and cleared when it is switched off.
     */
    private Map<Integer, HarLogger> harLoggersByPort;

    private static final Logger LOG = Logger.getLogger(HttpVirtEngine.class);

    private ConfigurationContainer configurationContainer;
    private final HttpVirtServerHandler httpVirtServerHandler;
    private SvpEngine svpEngine;

    @Inject
    public HttpVirtEngine(ReadyApiEventBus eventBus,
                          VirtEngineLicense virtEngineLicense,
                          MachineResourceService machineResourceService,
                          @Named("restrictOutsideTraffic") boolean restrictOutsideTraffic,
                          ConfigurationContainer configurationContainer,
                          SvpEngine svpEngine) throws SocketException {
        super(virtEngineLicense, eventBus);
        this.svpEngine = svpEngine;
        // getLocalHostsAddresses may throw SocketException, which propagates out of the
        // constructor.
        this.httpVirtServerHandler = new HttpVirtServerHandler(
                eventBus,
                runnersByPort,
                machineResourceService.getLocalHostsAddresses(),
                restrictOutsideTraffic);
        this.configurationContainer = configurationContainer;
        harLoggersByPort = new ConcurrentHashMap<>();
    }

    /**
     * Conflicts are checked only outside command-line mode. A route-mode virt conflicts with every
     * running virt, while a normal virt conflicts only with a running route-mode virt. Example:
     * with virts on 8080 and 8081 running, starting a route-mode virt lists both, and after the
     * user confirms, both are stopped before the new connector is added. With confirm false it
     * throws without asking, and it also throws when the user declines.
     */
    @Override
    public synchronized HttpVirtRunner doStart(HttpVirt virt, boolean confirm) throws SvpException {
        List<HttpVirtRunner> otherRunningVirts = new ArrayList<>();
        if (!SoapUI.isCommandLine()) {
            if (virt.isRouteModeEnabled()) {
                // Snapshot copy, so the list stays fixed while the conflicting runners are stopped
                // further down.
                otherRunningVirts = new ArrayList<>(runnersByPort.values());
            } else {
                HttpVirtRunner virtRunningInRouteMode = findVirtRunningInRouteMode();
                if (virtRunningInRouteMode != null) {
                    otherRunningVirts = Collections.singletonList(virtRunningInRouteMode);
                }
            }

            if (!otherRunningVirts.isEmpty()) {
                if (!confirm) {
                    // throwVirtsAlreadyRunningException always throws, so nothing below runs in
                    // this case.
                    throwVirtsAlreadyRunningException(otherRunningVirts);
                }
                if (!UISupport.confirm(String.format(STOP_RUNNING_VIRT_QUESTION,
                        makeRunningVirtsDescription(otherRunningVirts), virt.getName()), "Stop other Virt")) {
                    throwVirtsAlreadyRunningException(otherRunningVirts);
                }
            }
        }

        int port = virt.getPort();

        // initServer only builds the server; it is first started in restartServerWithNewConnector.
        if (server == null) {
            initServer();

            LOG.debug("HttpProtocolEngine started...");
        }

        // The conflicting virts are stopped only after confirmation and before the new connector
        // is added.
        for (HttpVirtRunner runner : otherRunningVirts) {
            svpEngine.stop(runner);
        }

        LOG.debug("Starting HttpVirt at port: " + port + " ssl: "
                + virt.isHttpSecure() + " path: " + virt.getPath());

        // When this throws (port occupied, bind failure, missing keystore), no runner is
        // registered and no HAR logger is created.
        addConnector(virt, port, virt.getConstraints(), virt.isHttpSecure());

        final HttpVirtRunner runner = new HttpVirtRunner(virt, eventBus);
        runnersByPort.put(port, runner);

        runner.onStart();
        // Only covers HAR logging that is already enabled at start;
        // handleIsHarLoggingUpdatedMessage creates loggers if it is turned on later.
        if (configurationContainer.isHarLogEnabled()) {
            HarLogger harLogger = new HarLogger(virt.getVirtID(), virt.getName(), configurationContainer.usingPrettyPrint(), eventBus);
            harLoggersByPort.put(port, harLogger);
        }
        return runner;
    }

    /**
     * Never returns normally. If a route-mode virt is running, the message names only that virt;
     * otherwise it lists all the given virts with "is" or "are". Example: two virts A and B with
     * no route-mode virt give "Start cancelled because 2 Virts ([A], [B]) are running".
     */
    private HttpVirtRunner throwVirtsAlreadyRunningException(List<HttpVirtRunner> otherRunningVirts) throws SvpException {
        String isOrAre = " is ";
        if (otherRunningVirts.size() != 1) {
            isOrAre = " are ";
        }
        StringBuilder runningVirtsDescription = null;

        HttpVirtRunner virtRunningInRouteMode = findVirtRunningInRouteMode();
        if (virtRunningInRouteMode != null) {
            runningVirtsDescription = new StringBuilder("Start cancelled because ")
                    .append(makeRunningVirtsDescription(Collections.singletonList(virtRunningInRouteMode)))
                    .append(" is already running in recording/routing mode. When a Virt is run in recording/routing mode, no other Virts can run.");
        } else {
            runningVirtsDescription = new StringBuilder("Start cancelled because ").append(makeRunningVirtsDescription(otherRunningVirts))
                    .append(isOrAre).append("running");
        }
        throw new SvpException(runningVirtsDescription.toString());
    }

    /**
     * One runner gives "the Virt [A]"; three give "3 Virts ([A], [B], [C])", with every name in
     * brackets and separated by a comma and a space.
     */
    private StringBuilder makeRunningVirtsDescription(List<HttpVirtRunner> otherRunningVirts) {
        StringBuilder runningVirts = new StringBuilder();
        if (otherRunningVirts.size() == 1) {
            runningVirts.append("the Virt [").append(otherRunningVirts.get(0).getVirt().getName()).append("]");
        } else {
            runningVirts.append(otherRunningVirts.size()).append(" Virts ([");
            for (int i = 0; i < otherRunningVirts.size(); i++) {
                if (i != 0) {
                    runningVirts.append(", [");
                }
                runningVirts.append(otherRunningVirts.get(i).getVirt().getName());
                runningVirts.append("]");
            }
            runningVirts.append(")");
        }
        return runningVirts;
    }

    /**
     * A port is rejected up front only when it already has both a connector and a registered
     * runner. Otherwise the connector is built and stored, and the server is restarted to bind it.
     */
    private void addConnector(HttpVirt virt, int port, VirtConstraints constraints, boolean ssl)
            throws SvpException {
        if (connectors.containsKey(port)) {
            if (runnersByPort.containsKey(port)) {
                throw new SvpPortException("Port " + port + " is already occupied by virt " + runnersByPort.get(port).getVirt().getName()
                        + ". Please choose another port.");
            }
        }

        if (ssl) {
            addSslConnector(virt, port, constraints);
        } else {
            addConnector(virt, port, constraints);
        }

        restartServerWithNewConnector(port);
    }

    /**
     * With ServiceV access this builds a named DefaultVirtChannelConnector that receives the
     * constraints; without it, a plain Jetty SelectChannelConnector gets only the port and the
     * constraints go unused.
     */
    private void addConnector(HttpVirt virt, int port, VirtConstraints constraints) {
        Connector connector;
        if (LicenseCheckUtils.userHasAccessToServiceV()) {
            connector = new DefaultVirtChannelConnector(virt.getName(), port, constraints);
        } else {
            connector = new SelectChannelConnector();
            connector.setPort(port);
        }

        PropertySupport.applySystemProperties(connector, "soapui.mock.connector", virt.getGenericMockService());

        // Must be stored before the restart, because restartServerWithNewConnector reads the
        // connector back from this map by port.
        connectors.put(port, connector);

        LOG.debug("Http connector added for port :"
                + connector.getPort());
    }

    /**
     * Throws SvpException before any connector exists when no mock keystore is set. The truststore
     * is optional, and client authentication follows the settings flag.
     */
    private void addSslConnector(HttpVirt virt, int port, VirtConstraints constraints) throws SvpException {

        VirtSslSocketConnector connector;

        String keyStore = SoapUI.getSettings().getString(SSLSettings.MOCK_KEYSTORE, null);

        if (StringUtils.isNullOrEmpty(keyStore)) {
            throw new SvpException("keystore for ssl is not configured");
        }

        connector = new VirtSslSocketConnector(virt.getName(), port, constraints);
        // Idle timeout in milliseconds, so 30000 is 30 seconds.
        connector.setMaxIdleTime(30000);
        connector.setKeystore(keyStore);
        connector.setPassword(SoapUI.getSettings().getString(SSLSettings.MOCK_PASSWORD, null));
        connector.setKeyPassword(SoapUI.getSettings().getString(
                SSLSettings.MOCK_KEYSTORE_PASSWORD, null));

        String trustStore = SoapUI.getSettings().getString(SSLSettings.MOCK_TRUSTSTORE, null);
        if (StringUtils.hasContent(trustStore)) {
            connector.setTruststore(trustStore);
            connector.setTrustPassword(SoapUI.getSettings().getString(SSLSettings.MOCK_TRUSTSTORE_PASSWORD, null));
        }

        connector.setPort(port);
        connector.setNeedClientAuth(SoapUI.getSettings().getBoolean(SSLSettings.CLIENT_AUTHENTICATION));

        PropertySupport.applySystemProperties(connector, "soapui.mock.connector", virt.getGenericMockService());

        connectors.put(port, connector);

        LOG.debug("SSL connector added for port :"
                + connector.getPort());
    }

    /**
     * Stops a running server, adds the connector and starts the server again, so every existing
     * connector is restarted along with it. On any failure the new connector is first dropped and
     * the server restarted without it. A BindException is then reported as a port conflict, and
     * any other exception is wrapped.
     */
    private void restartServerWithNewConnector(int port) throws SvpException {
        Connector newlyAddedConnector = connectors.get(port);

        try {
            if (server.isRunning()) {
                server.stop();
            }

            server.addConnector(newlyAddedConnector);
            server.start();

        } catch (BindException e) {
            restartWithoutNewConnector(port, newlyAddedConnector);
            throw new SvpPortException("Port " + port + " is already in use by some other Virt or Process. Please choose another port.");
        } catch (Exception e) {
            restartWithoutNewConnector(port, newlyAddedConnector);
            throw new SvpException(e);
        }

    }

    /**
     * Clears the failed connector from both the server and the map, then starts the server only if
     * it is not running. If that start fails, its SvpException is thrown in place of the original
     * port error.
     */
    private void restartWithoutNewConnector(int port, Connector newlyAddedConnector) throws SvpException {
        LOG.warn("Failed to startup server in port: " + port);
        server.removeConnector(newlyAddedConnector);
        connectors.remove(port); //Restart the server without the connector of the failed port if it is not running
        if (!server.isRunning()) {
            try {
                server.start();
            } catch (Exception ex) {
                LOG.error("Server startup failed: " + ex);
                throw new SvpException(ex);
            }
        }
    }

    private void initServer() {
        server = new Server();

        server.setThreadPool(new SoapUIJettyThreadPool());
        server.setHandler(httpVirtServerHandler);
        // The ResourceMonitor is registered as a life cycle of the server, tied to the server's
        // start and stop.
        server.addLifeCycle(new ResourceMonitor(server));
    }

    /*
     * Returns the first running virt that has route mode enabled,
     * or null if there is none.
     */
    private HttpVirtRunner findVirtRunningInRouteMode() {
        for (HttpVirtRunner runner : runnersByPort.values()) {
            if (runner.getVirt().isRouteModeEnabled()) {
                return runner;
            }
        }
        return null;
    }

    @Override
    public boolean canStart(Virt virt) {
        return virt instanceof HttpVirt;
    }

    /**
     * Runs the runner's onStop first, then unregisters the runner, connector and HAR logger for
     * its port. The connector is removed from the server in the finally block even if close fails.
     * Once the last connector is gone the server is stopped but kept, so the next doStart restarts
     * it instead of building a new one.
     */
    @Override
    public synchronized void doStop(HttpVirtRunner virtRunner) throws SvpException {
        int port = virtRunner.getVirt().getPort();
        virtRunner.onStop();
        runnersByPort.remove(port);
        Connector connector = connectors.remove(port);
        if (configurationContainer.isHarLogEnabled()) {
            harLoggersByPort.remove(port).closeHar();
        }

        try {
            connector.close();
        } catch (Exception e) {
            throw new SvpException(e);
        } finally {
            server.removeConnector(connector);
        }

        LOG.info("Stopped " + connector);

        if (connectors.isEmpty()) {
            try {
                server.stop();
            } catch (Exception e) {
                throw new SvpException(e);
            }
        }
    }

    @Override
    protected SvpOnVirtStartMessage<HttpVirtRunner> createVirtStartMessage(
            final HttpVirtRunner virtRunner) {
        // Supplies the HTTP-specific message type for a started runner.
        return new SvpOnHttpVirtStartMessage(virtRunner);
    }

    @Override
    protected SvpOnVirtStopMessage<HttpVirtRunner> createVirtStopMessage(
            final HttpVirtRunner virtRunner) {
        return new SvpOnHttpVirtStopMessage(virtRunner);
    }

    /**
     * Returns null until the first doStart has run.
     */
    public Server getServer() {
        return server;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public Map<Integer, Connector> getConnectors() {
        return connectors;
    }

    /**
     * Each doStop call is synchronized. A virt that fails to stop is logged and the loop moves on
     * to the rest. The ConcurrentHashMap view tolerates doStop removing entries during the
     * iteration.
     */
    @Override
    public void shutDown() {
        for (HttpVirtRunner runner : runnersByPort.values()) {
            try {
                this.doStop(runner);
            } catch (SvpException e) {
                LOG.warn("Failed to stop virt " + runner.getVirt().getName(), e);
            }
        }
    }

    /**
     * Closes the port's current logger and replaces it with a new one for the same virt ID and
     * name, using the given pretty-print flag.
     */
    private void rotateHarLogFileByPort(int port, boolean usePrettyPrint) {
        if (configurationContainer.isHarLogEnabled()) {
            HarLogger harLogger = harLoggersByPort.get(port);
            harLogger.closeHar();
            HarLogger newHarLogger = new HarLogger(harLogger.getVirtID(), harLogger.getVirtName(), usePrettyPrint, eventBus);
            harLoggersByPort.put(port, newHarLogger);
        }
    }

    /**
     * Rotates the first logger whose file name equals the argument, using the current pretty-print
     * setting; when no name matches, nothing happens.
     */
    public void rotateHarLogFileByHarLogFileName(String harLogFileName) {
        if (configurationContainer.isHarLogEnabled()) {
            Optional<Map.Entry<Integer, HarLogger>> harLoggerByName = harLoggersByPort.entrySet()
                    .stream()
                    .filter(entry -> entry.getValue().getHarLogFileName().equals(harLogFileName))
                    .findFirst();

            harLoggerByName.ifPresent(entry -> rotateHarLogFileByPort(entry.getKey(), configurationContainer.usingPrettyPrint()));
        }
    }

    public void rotateHarLogFiles() {
        if (configurationContainer.isHarLogEnabled()) {
            // Replacing values for existing keys inside forEach is allowed by ConcurrentHashMap.
            harLoggersByPort.forEach((port, harLogger) -> rotateHarLogFileByPort(port, configurationContainer.usingPrettyPrint()));
        }
    }

    /**
     * On enable, a logger is created for every running virt, but only when the map is empty, so
     * existing loggers are kept. On disable, every logger is closed and the map cleared.
     */
    @Handler
    public void handleIsHarLoggingUpdatedMessage(IsHarLoggingUpdatedMessage message) {
        if (message.isHarLogging()) {
            if (harLoggersByPort.isEmpty()) {
                runnersByPort.forEach((port, httpVirtRunner) -> {
                    HarLogger harLogger = new HarLogger(httpVirtRunner.getVirt().getVirtID(), httpVirtRunner.getVirt().getName(), configurationContainer.usingPrettyPrint(), eventBus);
                    harLoggersByPort.put(port, harLogger);
                });
            }
        } else {
            harLoggersByPort.forEach((port, harLogger) -> harLogger.closeHar());
            harLoggersByPort.clear();
        }
    }

    /**
     * Rotates every logger so that new HAR files use the flag carried by the message instead of
     * the value in the configuration container.
     */
    @Handler
    public void handleUsePrettyPrintUpdatedMessage(UsePrettyPrintUpdatedMessage message) {
        if (configurationContainer.isHarLogEnabled()) {
            harLoggersByPort.forEach((port, harLogger) -> rotateHarLogFileByPort(port, message.usingPrettyPrint()));
        }
    }
}
