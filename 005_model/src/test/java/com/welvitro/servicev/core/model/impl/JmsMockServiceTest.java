/*
 * Runs one embedded ActiveMQ broker for the whole class and tests JmsMockService against it. The
 * tests cover how operations are created, stored and announced, the TTL hop limit kept as text in
 * the config, and running virts that answer queued requests. The replies draw on data-source rows,
 * copied properties, scripts for map and object messages, and a loop that must stop at the hop
 * limit. Every started runner is stopped in finally, so its consumers do not outlive the test.
 */
package com.welvitro.servicev.core.model.impl;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.events.mock.MockOperationAddedMessage;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.mock.CustomMockOperation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.jms.*;
import net.engio.mbassy.listener.Handler;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.*;

class JmsMockServiceTest {
	static BrokerService broker;
	static String url;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		// No persistence and no JMX keep the broker in memory; port 0 lets it pick a free port,
		// and the URL is read back after start.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = broker.getTransportConnectors().get(0).getConnectUri().toString();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		broker.stop();
	}

	/**
	 * The class is public so the bus can call its handler. The blocking queue lets the test wait
	 * up to 5 seconds for the message.
	 */
	public static class Added {
		final BlockingQueue<MockOperationAddedMessage> got = new LinkedBlockingQueue<>();

		@Handler
		public void on(MockOperationAddedMessage m) {
			got.add(m);
		}
	}

	@Test
	void newOperationIsBackedByConfigNamedAndAnnounced() throws Exception {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		JmsMockService service = new JmsMockService(config, null);
		List<CustomMockOperation> told = new ArrayList<>();
		service.addMockOperationListener(told::add);
		Added added = new Added();
		ReadyApiCoreModule.getEventBus().register(added);
		JmsMockOperation op = service.createNewMockOperation("op");
		assertSame(op, added.got.poll(5, SECONDS).getMockOperation());
		ReadyApiCoreModule.getEventBus().unregister(added);
		// The name given to createNewMockOperation is not used: the operation is named "Queue: -",
		// and setting a topic endpoint later does not rename it.
		assertEquals("Queue: -", op.getName());
		assertEquals(List.of(op), service.getMockOperationList());
		assertEquals(List.of(op), told);

		op.setEndpoint("topic:prices");
		// A second service built on the same config rebuilds the operation with its name and topic
		// endpoint, so both live in the config.
		JmsMockOperation rebuilt = new JmsMockService(config, null).getMockOperationList().get(0);
		assertEquals("Queue: -", rebuilt.getName());
		assertEquals(JMSEndpoint.DestinationType.TOPIC, rebuilt.getEndpoint().getReceiveType());
		// An operation built on a config of its own, rather than one from the service's config, is
		// refused.
		assertThrows(IllegalArgumentException.class,
				() -> service.addMockOperation(new JmsMockOperation(new CustomOperationConfig(), service)));
	}

	@Test
	void ttlHopLimitIsCreatedWithTenAndStoredAsText() {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		JmsMockService service = new JmsMockService(config, null);
		// The constructor writes the default 10 into the config as text. The setter stores any
		// int, even a negative one, and the getter parses the text back, so "ten" throws
		// NumberFormatException.
		assertEquals(10, service.getTtlHopLimit());
		assertEquals("10", config.getProperties().get(JmsMockService.TTL_HOP_LIMIT));
		service.setTtlHopLimit(-3);
		assertEquals("-3", config.getProperties().get(JmsMockService.TTL_HOP_LIMIT));
		service.getProperty(JmsMockService.TTL_HOP_LIMIT).setValue("ten");
		assertThrows(NumberFormatException.class, service::getTtlHopLimit);
	}

	/**
	 * Makes an operation listening on queue:<queue> with one response, "r", set as its default,
	 * and returns the response for further setup.
	 */
	static JmsMockResponse operation(JmsMockService service, String queue, String content) {
		JmsMockOperation op = service.createNewMockOperation(queue);
		op.setEndpoint("queue:" + queue);
		JmsMockResponse response = op.addNewMockResponse("r");
		op.setDefaultResponse("r");
		response.setResponseContent(content);
		return response;
	}

	/**
	 * Sends "there" with the given reply-to, then waits up to 5 seconds on that destination, or on
	 * the queue "replies" when replyTo is null; receive gives null on timeout.
	 */
	static Message ask(Session s, String queue, Destination replyTo) throws JMSException {
		TextMessage request = s.createTextMessage("there");
		request.setJMSReplyTo(replyTo);
		s.createProducer(s.createQueue(queue)).send(request);
		return s.createConsumer(replyTo == null ? s.createQueue("replies") : replyTo).receive(5000);
	}

	@Test
	void runningVirtAnswersWithDefaultResponse() throws Exception {
		JmsMockService service = new JmsMockService(new CustomMockServiceConfig(), null);
		service.setHost(url);
		JmsMockResponse response = operation(service, "requests", "Hello ${name}");
		// The correlation id and reply-to are set on the reply. queue:replies is the endpoint for
		// requests that carry no reply-to, as in the second ask.
		response.asBindable().setCorrelationId("c-1");
		response.asBindable().setReplyTo(new JMSEndpoint("queue:back"));
		response.setEndpoint("queue:replies");
		VirtDataSource people = new VirtDataSource("people");
		people.addColumn("name");
		// Rows are used in turn: the first reply says "Hello Ann" and the next says "Hello Bob".
		people.setRows(List.of(row("Ann"), row("Bob")));
		response.setDataSourceName("people");
		// A response config property is expected to arrive as a string property of the reply,
		// while the data-source column "name" is not.
		response.getConfig().getProperties().put("tag", "blue");

		MockRunner runner = service.start(null);
		try (Connection c = new ActiveMQConnectionFactory(url).createConnection()) {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage reply = (TextMessage) ask(s, "requests", s.createTemporaryQueue());
			assertEquals("Hello Ann", reply.getText());
			assertEquals("c-1", reply.getJMSCorrelationID());
			assertEquals("back", ((Queue) reply.getJMSReplyTo()).getQueueName());
			assertEquals("TEXT", reply.getJMSType());
			assertEquals("blue", reply.getStringProperty("tag"));
			assertNull(reply.getStringProperty("name"));
			assertEquals("Hello Bob", ((TextMessage) ask(s, "requests", null)).getText());
		} finally {
			runner.stop();
		}
		assertFalse(runner.isRunning());
	}

	static StringToStringMap row(String name) {
		StringToStringMap row = new StringToStringMap();
		row.put("name", name);
		return row;
	}

	@Test
	void scriptsWriteOtherMessageTypes() throws Exception {
		JmsMockService service = new JmsMockService(new CustomMockServiceConfig(), null);
		service.setHost(url);
		// With expansion off, "${name}" in the raw operation is sent as it stands. For MAP and
		// OBJECT types, the content is run as a script.
		service.setResponsePropertyExpansion(false);
		// The map script writes into message, using request.message.text from the incoming text.
		operation(service, "map", "message.setString('greeting', 'hi ' + request.message.text)").setType(JmsMessageType.MAP);
		operation(service, "object", "'obj ' + request.message.text").setType(JmsMessageType.OBJECT);
		// A script result that cannot be serialized is expected to give an object message with a
		// null object.
		operation(service, "notSerializable", "new Object()").setType(JmsMessageType.OBJECT);
		operation(service, "raw", "${name}");

		MockRunner runner = service.start(null);
		try (Connection c = new ActiveMQConnectionFactory(url).createConnection()) {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			assertEquals("hi there", ((MapMessage) ask(s, "map", s.createTemporaryQueue())).getString("greeting"));
			assertEquals("obj there", ((ObjectMessage) ask(s, "object", s.createTemporaryQueue())).getObject());
			assertNull(((ObjectMessage) ask(s, "notSerializable", s.createTemporaryQueue())).getObject());
			assertEquals("${name}", ((TextMessage) ask(s, "raw", s.createTemporaryQueue())).getText());
		} finally {
			runner.stop();
		}
	}

	@Test
	void selfAnsweringVirtStopsAtTtlHopLimit() throws Exception {
		JmsMockService service = new JmsMockService(new CustomMockServiceConfig(), null);
		service.setHost(url);
		// The response goes back to the queue the operation listens on, so each reply is a new
		// request. With a limit of 3, the first message plus 3 replies make 4 enqueues.
		service.setTtlHopLimit(3);
		operation(service, "loop", "again").setEndpoint("queue:loop");
		MockRunner runner = service.start(null);
		try (Connection c = new ActiveMQConnectionFactory(url).createConnection()) {
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			s.createProducer(s.createQueue("loop")).send(s.createTextMessage("go"));
			var stats = broker.getDestination(new ActiveMQQueue("loop")).getDestinationStatistics();
			// Polls every 50 ms for at most 100 rounds, about 5 seconds, until 4 messages have
			// been consumed.
			for (int i = 0; i < 100 && stats.getDequeues().getCount() < 4; i++) {
				Thread.sleep(50);
			}
			assertEquals(1 + 3, stats.getEnqueues().getCount());
		} finally {
			runner.stop();
		}
	}
}
