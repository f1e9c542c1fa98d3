/*
 * Checks that a JMS mock response keeps its values in its config, so a new response built on that
 * config reads them back. It also checks that the operation's default follows a rename, and that
 * the response's properties follow the columns of its data source, and the renaming and removal of
 * that source.
 */
package com.welvitro.servicev.core.model.impl.jms;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.welvitro.servicev.core.model.impl.JmsMockService;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class JmsMockResponseTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh operation whose
	 * only response is "r".
	 */
	final JmsMockOperation op = new JmsMockOperation(new CustomOperationConfig(),
			new JmsMockService(new CustomMockServiceConfig(), null));
	final JmsMockResponse response = op.addNewMockResponse("r");

	@Test
	void hiddenValuesComeBackFromConfigAndStayOutOfUserProperties() {
		assertEquals(JmsMessageType.TEXT, response.getType());
		response.setResponseContent("body");
		response.setType("MAP");
		response.setEndpoint("topic:out");
		response.asBindable().setCorrelationId("c");
		response.asBindable().setReplyTo(new JMSEndpoint("queue:back"));
		response.getConfig().getProperties().put("tag", "blue");

		// A new response over the same config reads everything back. Only the user property tag
		// appears among the property names and headers; type, endpoint, correlation id and
		// reply-to do not.
		JmsMockResponse again = new JmsMockResponse(response.getConfig(), op);
		assertEquals("body", again.getResponseContent());
		assertEquals(JmsMessageType.MAP, again.getType());
		assertEquals("topic:out", again.getEndpointAsString());
		assertEquals("c", again.getCorrelationId());
		assertEquals("back", again.getReplyTo().getReceive());
		assertArrayEquals(new String[] { "tag" }, again.getPropertyNames());
		assertEquals("tag", again.getPropertyList().get(0).getName());
		assertEquals(Map.of("tag", List.of("blue")), again.getHeaders());
	}

	@Test
	void renamingTheDefaultResponseMovesTheDefault() {
		JmsMockResponse other = op.addNewMockResponse("o");
		op.setDefaultResponse("r");
		// Renaming a response that is not the default leaves the default alone; renaming the
		// default moves the default to the new name.
		other.setName("p");
		assertEquals("r", op.getDefaultResponse());
		response.setName("s");
		assertEquals("s", op.getDefaultResponse());
	}

	@Test
	void dataSourceColumnsBecomePropertiesAndRenameOrRemovalIsFollowed() {
		VirtDataSource ds = new VirtDataSource("ds-1");
		ds.addColumn("a");
		response.setDataSourceName("ds-1");
		ds.addColumn("b");
		ds.renameColumn("a", "c");
		ds.removeColumn("b");
		// Column a was added before linking, b after it; a was renamed to c and b removed, leaving
		// one property, c, with the value "${c}".
		assertEquals(Map.of("c", List.of("${c}")), response.getHeaders());
		ds.setName("ds-2");
		assertEquals("ds-2", response.getDataSourceName());
		ds.setName("ds-3");
		assertEquals("ds-3", response.getDataSourceName());
		// Removing the data source clears its name from the response and drops the column
		// properties.
		ds.remove();
		assertNull(response.getDataSourceName());
		assertEquals(Map.of(), response.getHeaders());
	}
}
