/*
 * Drives the HTTP virt engine through an SvpEngine built by Guice, with real requests to loopback
 * ports. The tests cover start and stop, port conflicts, route mode with a yes/no answer on
 * standard input, HTTPS with client authentication, the choice of connector, refusal of outside
 * traffic, HAR logging and rotation, and shutdown. Each test gets a fresh temporary folder that
 * holds the settings file, the keystore and the HAR files. setUp points the core at that folder
 * and registers the test on the event bus before any virt starts. tearDown shuts the engine down
 * and undoes every static change, so no test leaks state into the next.
 */
package com.welvitro.servicev.core.model.http.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.settings.SSLSettings;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.utils.MachineResourceService;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.impl.DefaultVirtChannelConnector;
import com.welvitro.servicev.core.model.ConfigurationContainer;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.core.model.SvpPortException;
import com.welvitro.servicev.core.model.http.HttpVirt;
import com.welvitro.servicev.core.model.http.har.HarLogger;
import com.welvitro.servicev.event.SvpOnVirtStartMessage;
import com.welvitro.servicev.event.SvpOnVirtStopMessage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.*;
import javax.net.ssl.*;
import net.engio.mbassy.listener.Handler;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.nio.SelectChannelConnector;

class HttpVirtEngineTest {
	/**
	 * JUnit makes a new folder for every test, so settings, keystores and HAR files never carry
	 * over between tests.
	 */
	@TempDir
	Path dir;
	Injector injector;
	SvpEngine svp;
	HttpVirtEngine engine;
	/**
	 * Filled by on() with start and stop events only; virtsRunSideBySideAndStop expects exactly
	 * two starts and two stops here.
	 */
	final List<Object> messages = new ArrayList<>();

	/**
	 * The Object parameter makes the bus deliver every message to this handler, so it must filter
	 * out all but the virt start and stop events.
	 */
	@Handler
	public void on(Object message) {
		if (message instanceof SvpOnVirtStartMessage || message instanceof SvpOnVirtStopMessage) {
			messages.add(message);
		}
	}

	/**
	 * Builds the injector with outside traffic restricted. A non-null set replaces
	 * MachineResourceService, so the engine treats only those addresses as local; null keeps the
	 * module's own binding. The first engine is cast to HttpVirtEngine, and every test relies on
	 * that.
	 */
	void create(Set<String> localAddresses) {
		injector = Guice.createInjector(new ReadyApiCoreModule(), binder -> {
			binder.bindConstant().annotatedWith(Names.named("restrictOutsideTraffic")).to(true);
			if (localAddresses != null) {
				binder.bind(MachineResourceService.class).toInstance(new MachineResourceService() {
					public Set<String> getLocalHostsAddresses() {
						return localAddresses;
					}
				});
			}
		});
		svp = injector.getInstance(SvpEngine.class);
		engine = (HttpVirtEngine) svp.getEngines().get(0);
	}

	@BeforeEach
	void setUp() {
		// The property must be set before the core is built, because the DefaultSoapUICore
		// constructor loads the file the property names; without it the user's home settings would
		// be read.
		System.setProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY, dir.resolve("settings.xml").toString());
		SoapUI.setSoapUICore(new DefaultSoapUICore());
		// Registered before create so that no start event posted afterwards is missed.
		ReadyApiCoreModule.getEventBus().register(this);
		create(null);
	}

	@AfterEach
	void tearDown() {
		// Stops any virt a test left running. The rest undoes the static changes: the standard
		// input replaced by the route-mode test, the settings property and the core.
		engine.shutDown();
		ReadyApiCoreModule.getEventBus().unregister(this);
		System.setIn(new FileInputStream(FileDescriptor.in));
		System.clearProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY);
		SoapUI.setSoapUICore(null);
	}

	/**
	 * Port 0 lets the system pick a free loopback port; the socket is closed on return, so the
	 * virt can bind that port.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * Every request under /api is answered with 201, text/plain and "hello <name>", e.g. "hello
	 * A"; the id is the name plus "-id".
	 */
	static HttpVirt virt(String name, int port) {
		RestMockService service = new RestMockService(name);
		service.setResponseStatus(201);
		service.getResponseHeaders().add("Content-Type", "text/plain");
		service.setResponseContent("hello " + name);
		return new HttpVirt(name + "-id", service, port, "/api");
	}

	/**
	 * For a status of 400 or above, the body is read from the error stream instead of the input
	 * stream; a null stream gives an empty body. The result is "status type body", e.g. "201
	 * text/plain hello A". A ConnectException propagates when nothing listens on the port.
	 */
	static String get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes());
		return c.getResponseCode() + " " + c.getContentType() + " " + body;
	}

	/**
	 * /api/x falls under the virt's /api path.
	 */
	static String get(int port) throws IOException {
		return get("http://127.0.0.1:" + port + "/api/x");
	}

	@Test
	void virtsRunSideBySideAndStop() throws Exception {
		int p1 = freePort(), p2 = freePort();
		Object a = svp.start(virt("A", p1), false);
		Object b = svp.start(virt("B", p2), false);
		assertEquals("201 text/plain hello A", get(p1));
		assertEquals("201 text/plain hello B", get(p2));
		// A path outside /api gets 404 while the server is still up.
		assertTrue(get("http://127.0.0.1:" + p1 + "/other").startsWith("404"));
		svp.stop(a);
		// Once A is stopped, its port refuses connections and its connector is gone, but B keeps
		// answering.
		assertThrows(ConnectException.class, () -> get(p1));
		assertEquals("201 text/plain hello B", get(p2));
		assertFalse(engine.getConnectors().containsKey(p1));
		svp.stop(b);
		// The shared server stops only when the last virt stops.
		assertFalse(engine.getServer().isRunning());
		assertEquals(4, messages.size());
	}

	@Test
	void takenPortsAreRefused() throws Exception {
		int p1 = freePort(), p2 = freePort();
		svp.start(virt("A", p1), false);
		// A second virt on a port the engine already uses is refused with the holder's name. A
		// port held by a socket outside the engine gives "already in use" instead.
		SvpException e = assertThrows(SvpPortException.class, () -> svp.start(virt("B", p1), false));
		assertTrue(e.getMessage().contains("occupied by virt A"), e.getMessage());
		try (ServerSocket other = new ServerSocket(p2, 1, InetAddress.getLoopbackAddress())) {
			e = assertThrows(SvpPortException.class, () -> svp.start(virt("C", p2), false));
			assertTrue(e.getMessage().contains("already in use"), e.getMessage());
		}
		// Neither refusal disturbs A, and no connector is left behind for p2.
		assertEquals("201 text/plain hello A", get(p1));
		assertEquals(Set.of(p1), engine.getConnectors().keySet());
	}

	@Test
	void routeModeStopsOthersOnlyWhenAgreed() throws Exception {
		int p1 = freePort(), p2 = freePort(), p3 = freePort();
		svp.start(virt("A", p1), false);
		svp.start(virt("B", p2), false);
		HttpVirt route = virt("R", p3);
		route.setRouteModeEnabled(true);
		// Without asking (false), a route-mode virt is refused while others run. The order of the
		// names is not fixed, so the message is normalised before comparing.
		SvpException e = assertThrows(SvpException.class, () -> svp.start(route, false));
		assertEquals("Start cancelled because 2 Virts ([A], [B]) are running", e.getMessage().replace("[B], [A]", "[A], [B]"));
		// With asking on, the answer is read from standard input: "n" cancels the start and leaves
		// A running.
		System.setIn(new ByteArrayInputStream("n\n".getBytes()));
		assertThrows(SvpException.class, () -> svp.start(route, true));
		assertEquals("201 text/plain hello A", get(p1));

		// "y" stops the running virts and starts R, so A's port goes dead.
		System.setIn(new ByteArrayInputStream("y\n".getBytes()));
		svp.start(route, true);
		assertThrows(ConnectException.class, () -> get(p1));
		assertEquals("201 text/plain hello R", get(p3));
		// While R runs in route mode, any other start is refused.
		e = assertThrows(SvpException.class, () -> svp.start(virt("C", p1), true));
		assertTrue(e.getMessage().startsWith("Start cancelled because the Virt [R] is already running in recording/routing mode"));

		// In command-line mode the same start is expected to go ahead. The flag is static, so
		// finally resets it for the other tests.
		SoapUI.setCommandLine(true);
		try {
			svp.start(virt("C", p1), false);
			assertEquals("201 text/plain hello C", get(p1));
		} finally {
			SoapUI.setCommandLine(false);
		}
	}

	@Test
	void httpsNeedsKeystoreAndHonoursClientAuth() throws Exception {
		int port = freePort();
		HttpVirt virt = virt("S", port);
		virt.setHttpSecure(true);
		// A secure virt cannot start until a mock keystore is configured.
		SvpException e = assertThrows(SvpException.class, () -> svp.start(virt, false));
		assertEquals("keystore for ssl is not configured", e.getMessage());

		String ks = dir.resolve("ks.jks").toString();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "v",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-storetype", "JKS",
				"-keystore", ks, "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		var settings = SoapUI.getSettings();
		settings.setString(SSLSettings.MOCK_KEYSTORE, ks);
		settings.setString(SSLSettings.MOCK_PASSWORD, "secret");
		settings.setString(SSLSettings.MOCK_KEYSTORE_PASSWORD, "secret");
		settings.setString(SSLSettings.MOCK_TRUSTSTORE, ks);
		settings.setString(SSLSettings.MOCK_TRUSTSTORE_PASSWORD, "secret");
		// With client authentication on, the server demands a certificate from the client.
		settings.setBoolean(SSLSettings.CLIENT_AUTHENTICATION, true);
		svp.start(virt, false);

		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "secret".toCharArray());
		}
		// The client trusts the same store, so the self-signed server certificate is accepted.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		// With the key manager, the client presents its certificate and gets the body; without it,
		// the handshake is expected to fail with an IOException.
		for (boolean withKey : new boolean[] {true, false}) {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(withKey ? kmf.getKeyManagers() : null, tmf.getTrustManagers(), null);
			HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/api").openConnection();
			c.setSSLSocketFactory(ssl.getSocketFactory());
			if (withKey) {
				assertEquals("hello S", new String(c.getInputStream().readAllBytes()));
			} else {
				assertThrows(IOException.class, c::getInputStream);
			}
		}
	}

	@Test
	void connectorFollowsLicenseAndSystemProperties() throws Exception {
		// The idle time is read from this property when the connector is built; finally clears it
		// again.
		System.setProperty("soapui.mock.connector.maxIdleTime", "12345");
		try {
			int p1 = freePort(), p2 = freePort();
			svp.start(virt("A", p1), false);
			Connector plain = engine.getConnectors().get(p1);
			// Without ServiceV access, a plain SelectChannelConnector is used.
			assertEquals(SelectChannelConnector.class, plain.getClass());
			assertEquals(12345, plain.getMaxIdleTime());

			// With access, the virt gets a DefaultVirtChannelConnector, and its 300 ms response
			// delay is applied, so the request takes at least 300 ms. The licence flag is static
			// and is reset in finally.
			LicenseCheckUtils.setUserHasAccessToServiceV(true);
			HttpVirt b = virt("B", p2);
			b.getConstraints().setResponseDelay(300);
			svp.start(b, false);
			assertEquals(DefaultVirtChannelConnector.class, engine.getConnectors().get(p2).getClass());
			long start = System.currentTimeMillis();
			assertEquals("201 text/plain hello B", get(p2));
			assertTrue(System.currentTimeMillis() - start >= 300);
		} finally {
			LicenseCheckUtils.setUserHasAccessToServiceV(false);
			System.clearProperty("soapui.mock.connector.maxIdleTime");
		}
	}

	@Test
	void outsideTrafficIsRefused() throws Exception {
		// The engine from setUp is shut down first, so its server is not left running when the
		// injector is rebuilt.
		engine.shutDown();
		create(Set.of("192.0.2.7"));
		int port = freePort();
		svp.start(virt("A", port), false);
		assertTrue(get(port).startsWith("403"));
	}

	/**
	 * The names come back sorted in a fresh set, so callers may change it, as added.removeAll
	 * does.
	 */
	Set<String> harFiles() {
		return new TreeSet<>(Arrays.asList(dir.toFile().list((d, n) -> n.endsWith(".har"))));
	}

	/**
	 * Returns the log.entries array of a HAR file.
	 */
	JsonNode har(String name) throws IOException {
		return new ObjectMapper().readTree(dir.resolve(name).toFile()).get("log").get("entries");
	}

	@Test
	void harLoggingFollowsSettingsAndRotates() throws Exception {
		// Sends HAR files to the temporary folder; finally turns logging and pretty printing off
		// and clears the property.
		System.setProperty(HarLogger.HAR_DIR_PROPERTY, dir.toString());
		ConfigurationContainer config = injector.getInstance(ConfigurationContainer.class);
		try {
			int port = freePort();
			config.setHarLogEnabled(true);
			Object a = svp.start(virt("A", port), false);
			get("http://127.0.0.1:" + port + "/api/x?x=1&y=2");
			// The single file after one request; it is read only after rotateHarLogFiles, when the
			// test expects the entry to be written.
			String first = harFiles().iterator().next();
			engine.rotateHarLogFiles();
			JsonNode entry = har(first).get(0);
			assertEquals("GET", entry.get("request").get("method").asText());
			// The query string is expected as name/value pairs in request order.
			assertEquals(new ObjectMapper().readTree("[{\"name\":\"x\",\"value\":\"1\"},{\"name\":\"y\",\"value\":\"2\"}]"),
					entry.get("request").get("queryString"));
			assertEquals(201, entry.get("response").get("status").asInt());
			assertEquals("hello A", entry.get("response").get("content").get("text").asText());

			// Switching pretty printing on is expected to start exactly one new file, found by
			// comparing snapshots of the folder.
			Set<String> before = harFiles();
			config.setUsePrettyPrint(true);
			Set<String> added = harFiles();
			added.removeAll(before);
			String pretty = added.iterator().next();
			engine.rotateHarLogFileByHarLogFileName(pretty);
			assertTrue(Files.readString(dir.resolve(pretty)).contains("\n"));
			// Count: the first file, the file after rotation, the pretty file and the file after
			// rotating it by name make 4.
			assertEquals(4, harFiles().size());

			// A request made while logging is off leaves no entry. Across the 5 files, only the
			// first request and the last one are logged, which gives 2 entries.
			config.setHarLogEnabled(false);
			get(port);
			config.setHarLogEnabled(true);
			get(port);
			svp.stop(a);
			int entries = 0;
			for (String name : harFiles()) {
				entries += har(name).size();
			}
			assertEquals(5, harFiles().size());
			assertEquals(2, entries);
		} finally {
			config.setHarLogEnabled(false);
			config.setUsePrettyPrint(false);
			System.clearProperty(HarLogger.HAR_DIR_PROPERTY);
		}
	}

	@Test
	void rotationEndsForPortsInOneHashBin() throws Exception {
		System.setProperty(HarLogger.HAR_DIR_PROPERTY, dir.toString());
		ConfigurationContainer config = injector.getInstance(ConfigurationContainer.class);
		try {
			int port = freePort();
			while (true) {
				try (ServerSocket s = new ServerSocket(port + 16, 1, InetAddress.getLoopbackAddress())) {
					break;
				} catch (IOException e) {
					port = freePort();
				}
			}
			config.setHarLogEnabled(true);
			svp.start(virt("A", port), false);
			svp.start(virt("B", port + 16), false);
			// The rotation runs on another thread and is abandoned if it takes more than 5
			// seconds. Each virt is expected to end with two files, prefixed "A-" and "B-".
			assertTimeoutPreemptively(Duration.ofSeconds(5), engine::rotateHarLogFiles);
			assertEquals(4, harFiles().size());
			assertEquals(2, harFiles().stream().filter(n -> n.startsWith("A-")).count());
		} finally {
			config.setHarLogEnabled(false);
			System.clearProperty(HarLogger.HAR_DIR_PROPERTY);
		}
	}

	@Test
	void shutDownStopsEveryVirt() throws Exception {
		int p1 = freePort(), p2 = freePort();
		svp.start(virt("A", p1), false);
		svp.start(virt("B", p2), false);
		// A single shutDown closes every virt's port and stops the server.
		engine.shutDown();
		assertThrows(ConnectException.class, () -> get(p1));
		assertThrows(ConnectException.class, () -> get(p2));
		assertFalse(engine.getServer().isRunning());
	}
}
