/*
 * Wraps message exchanges from three sources in SerializableMockResultMessageExchange, then checks
 * the values it keeps and its JSON form as written by Jackson. The sources are an HTTP virt
 * exchange, a dynamic proxy that answers from a map, and a JMS message route. The tests pin down
 * the content type taken from the headers, the tunnel flag, which fields the JSON leaves out, and
 * that a route keeps its metadata but no content.
 */
package com.welvitro.servicev.core.model.http.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.servicev.core.model.http.HttpVirt;
import com.welvitro.servicev.core.model.impl.JmsMockService;
import com.welvitro.servicev.core.model.impl.jms.*;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.Test;

class SerializableMockResultMessageExchangeTest {

	@Test
	void fromHttpExchangeKeepsItWritesJsonAndGivesContentType() throws Exception {
		StringToStringsMap headers = new StringToStringsMap();
		headers.add("content-type", "application/json");
		// The exchange has timestamp 5, time taken 7, status 200, a lower-case content-type header
		// and the body "{}"; the JSON is expected to show timeTaken 7.
		SerializableMockResultMessageExchange exchange = new SerializableMockResultMessageExchange(new HttpVirtMessageExchange(
				new HttpVirt("v", new RestMockService("resp"), 8080, "/x"), 5L, 7L, "GET", "http://localhost/x", "HTTP/1.1",
				new StringToStringsMap(), null, null, 200, headers, null, "{}"));
		// The content type comes from the lower-case content-type response header.
		assertEquals("application/json", exchange.getResponse().getContentType());
		assertEquals("{}", exchange.getResponse().getContentAsString());
		assertTrue(exchange.hasResponse());
		assertFalse(exchange.isTunneledResponse());

		JsonNode json = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(exchange));
		assertEquals("http://localhost/x", json.get("endpoint").asText());
		assertEquals("resp", json.get("modelItem").get("name").asText());
		assertEquals(7, json.get("mockResult").get("timeTaken").asInt());
		assertEquals("application/json", json.get("responseHeaders").get("content-type").get(0).asText());
		// The JSON leaves out the response, the operation and the request attachments.
		assertFalse(json.has("response") || json.has("operation") || json.has("requestAttachments"));
	}

	@Test
	void contentTypeIsEmptyWithoutHeaderAndTunnelIsKept() {
		StringToStringsMap headers = new StringToStringsMap();
		headers.add("Server", "x");
		// The proxy answers each method by name from this map; unlisted names give null.
		Map<String, Object> values = Map.of("getTimestamp", 5L, "getTimeTaken", 7L, "isDiscarded", false,
				"hasRawData", false, "getResponseHeaders", headers);
		// getMockResult returns the proxy itself, so one object serves as both exchange and
		// result. The proxy also implements JProxyServletWsdlMonitorMessageExchange, which the
		// test expects to show up as a tunneled response.
		SerializableMockResultMessageExchange exchange = new SerializableMockResultMessageExchange((MockResultMessageExchange) Proxy
				.newProxyInstance(MockResult.class.getClassLoader(), new Class<?>[] { MockResultMessageExchange.class, MockResult.class,
						JProxyServletWsdlMonitorMessageExchange.class },
						(p, m, a) -> m.getName().equals("getMockResult") ? p : values.get(m.getName())));
		// With no Content-Type header, the content type is the empty string, not null.
		assertEquals("", exchange.getResponse().getContentType());
		assertTrue(exchange.isTunneledResponse());
	}

	@Test
	void fromMessageRouteKeepsRouteWithoutContent() throws Exception {
		JmsMockOperation op = new JmsMockService(new CustomMockServiceConfig(), null).createNewMockOperation("o");
		op.setEndpoint("queue:in");
		JmsMockResponse response = op.addNewMockResponse("r");
		ActiveMQTextMessage in = new ActiveMQTextMessage();
		in.setStringProperty("k", "v");
		JmsMockResult result = new JmsMockResult(new JmsMockRequest(in, op), response);
		// The response's latest result is a separate one; the timestamp and time taken are still
		// expected to match result, the one the route wraps.
		response.setLatestMockResult(new JmsMockResult(new JmsMockRequest(new ActiveMQTextMessage(), op), response));
		ActiveMQTextMessage out = new ActiveMQTextMessage();
		out.setJMSType("TEXT");
		result.setResponseMessage(out);

		SerializableMockResultMessageExchange exchange = new SerializableMockResultMessageExchange(new MessageRoute(result, "m1"));
		assertEquals(result.getTimestamp(), exchange.getTimestamp());
		assertEquals(result.getTimeTaken(), exchange.getTimeTaken());
		assertEquals("queue:in", exchange.getEndpoint());
		// Request message properties become request headers as lists, and the JMS type of the
		// response message becomes a response header.
		assertEquals(List.of("v"), exchange.getRequestHeaders().get("k"));
		assertEquals(List.of("TEXT"), exchange.getResponseHeaders().get("JMSType"));
		assertArrayEquals(new String[] { "m1" }, exchange.getMessages());
		assertEquals("r", exchange.getModelItem().getName());
		// A route keeps no content: it has no request or response, and getProperty gives null even
		// for k, which is present as a header.
		assertFalse(exchange.hasRequest(false) || exchange.hasResponse());
		assertNull(exchange.getProperty("k"));

		JsonNode json = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(exchange));
		assertEquals("r", json.get("mockResult").get("mockResponseName").asText());
		assertEquals("queue:in", json.get("endpoint").asText());
	}
}
