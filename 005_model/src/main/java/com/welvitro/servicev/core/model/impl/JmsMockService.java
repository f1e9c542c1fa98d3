/*
 * Provides a JMS-flavoured custom mock service that builds its operations from the stored
 * custom-operation config and hands out a JmsMockDispatcher that uses the JMS connection manager
 * the factory returns for this service. New operations get a config entry first, then a name taken
 * from their endpoint, then are registered and announced. A mutable host string is returned as
 * both the assertable content and the assertable path. The TTL hop limit is kept as a test
 * property and is created on first access.
 */
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.events.mock.MockOperationAddedMessage;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.servicev.core.model.impl.jms.JmsConnectionManager;
import com.welvitro.servicev.core.model.impl.jms.JmsMockDispatcher;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;

@ReadyApiEventHandler
public class JmsMockService extends AbstractCustomMockService<JmsMockDispatcher, JmsMockOperation>
{
	public static final String ICON_NAME = "/jms_virt.png";
	private String host = "localhost";

	public JmsMockService( CustomMockServiceConfig config, ModelItem parentMockService )
	{
		super( config, parentMockService, ICON_NAME );
	}

	@Override
	protected boolean canIAddAMockOperation( JmsMockOperation mockOperation )
	{
		// An operation is accepted only when its own config object is already among this service's
		// custom operations, so one built from another service's config is refused.
		return getConfig().getCustomOperationList().contains( mockOperation.getConfig() );
	}

	public MockRunner start( WsdlTestRunContext wsdlTestRunContext ) throws Exception
	{

		// The passed test context is not used; the service's existing runner is returned as is.
		return getMockRunner();
	}

	public String getIconName()
	{
		return ICON_NAME;
	}

	public String getAssertableContent()
	{
		return getHost();
	}

	@Override
	protected JmsMockOperation buildCustomMockOperation( CustomOperationConfig operation )
	{
		return new JmsMockOperation( operation, this );
	}

	@Override
	public JmsMockOperation createNewMockOperation( String name )
	{
		// The config entry is added before the operation is built, so the new operation's config
		// is already in the custom operation list.
		CustomOperationConfig customOperation = getConfig().addNewCustomOperation();
		JmsMockOperation jmsMockOperation = new JmsMockOperation( customOperation, name, this );
		JMSEndpoint jmsEndpoint = jmsMockOperation.getEndpoint();
		// The name is the receive type's readable name plus the receive destination, or "-" when
		// there is none, e.g. "<readable name>: -".
		jmsMockOperation.setName( jmsEndpoint.getReceiveType().getReadableName() + ": " + ( jmsEndpoint.getReceive() == null ? "-" : jmsEndpoint.getReceive() ) );
		addMockOperation( jmsMockOperation );
		// Local listeners are told right away, while the event bus message is posted
		// asynchronously after them.
		fireMockOperationAdded( jmsMockOperation );
		ReadyApiCoreModule.getEventBus().postAsync( new MockOperationAddedMessage( this, jmsMockOperation ) );
		return jmsMockOperation;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost( String host )
	{
		this.host = host;
	}

	@Override
	public JmsMockDispatcher createDispatcher( final WsdlMockRunContext runContext )
	{
		return new JmsMockDispatcher( this, runContext,
				JmsConnectionManager.Factory.getInstance().getJmsConnectionManager( this ) );
	}

	public String getHelpUrl()
	{
		return "/servicev/tutorials/creating-virt/basic-concepts.html";
	}

	public String getAssertablePath()
	{
		return getHost();
	}

	public static final String TTL_HOP_LIMIT = "jmsMockService.ttlHopLimit";
	private static final String DEFAULT_TTL_HOP_LIMIT = "10";

	public int getTtlHopLimit()
	{
		TestProperty prop = getProperty( TTL_HOP_LIMIT );

		// Reading the limit when the property is missing creates it with "10", so even the getter
		// can add a property; a non-numeric stored value makes Integer.valueOf throw
		// NumberFormatException.
		if (prop == null)
		{
			prop = addProperty( TTL_HOP_LIMIT );
			prop.setValue( DEFAULT_TTL_HOP_LIMIT );
		}

		return Integer.valueOf( prop.getValue() );
	}

	public void setTtlHopLimit( int hopLimit )
	{
		TestProperty prop = getProperty( TTL_HOP_LIMIT );

		if (prop == null)
		{
			// A missing property is created without a default, because the value is overwritten on
			// the next line.
			prop = addProperty( TTL_HOP_LIMIT );
		}

		prop.setValue( Integer.toString( hopLimit ) );
	}

	public String getMockServiceType()
	{
		return "JMS";
	}
}
