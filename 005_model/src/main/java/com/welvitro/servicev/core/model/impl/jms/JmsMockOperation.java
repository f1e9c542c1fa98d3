/*
 * Models one operation of a JMS virt on top of its CustomOperationConfig. The responses are
 * wrapped from the config's response entries at construction. addNewMockResponse adds a new
 * response to both the config and the list. The endpoint is kept only in the config and is parsed
 * again on each call.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.ready.virt.mock.CustomMockOperation;
import com.welvitro.servicev.core.model.impl.JmsMockService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An operation of a JMS virt: the destination it receives requests on and its responses, built
 * from its operation config.
 */
public class JmsMockOperation extends CustomMockOperation
{
	private final JmsMockService mockService;
	private final List<JmsMockResponse> mockResponses = new CopyOnWriteArrayList<JmsMockResponse>();

	public JmsMockOperation( CustomOperationConfig config, JmsMockService mockService )
	{
		super( config );
		this.mockService = mockService;
		for( CustomResponseConfig response : config.getResponseList() )
		{
			mockResponses.add( new JmsMockResponse( response, this ) );
		}
	}

	/**
	 * Sets the name after the main constructor has already wrapped the config's responses.
	 */
	public JmsMockOperation( CustomOperationConfig config, String name, JmsMockService mockService )
	{
		this( config, mockService );
		setName( name );
	}

	@Override
	public JmsMockService getMockService()
	{
		return mockService;
	}

	/**
	 * The destination requests are received on.
	 */
	public JMSEndpoint getEndpoint()
	{
		// A new JMSEndpoint is parsed from the config string on every call, so the next call sees
		// any setEndpoint. A dispatcher, however, reads the endpoint only once, at start.
		return new JMSEndpoint( getConfig().getEndpoint() );
	}

	public void setEndpoint( String endpoint )
	{
		getConfig().setEndpoint( endpoint );
	}

	public JmsMockResponse getMockResponseByName( String name )
	{
		for( JmsMockResponse response : mockResponses )
		{
			// The first response with a matching name is returned. A name that is null or not
			// found gives null, because no response matches it.
			if( response.getName() != null && response.getName().equals( name ) )
			{
				return response;
			}
		}
		return null;
	}

	public JmsMockResponse addNewMockResponse( String name )
	{
		// The config entry is created first, so the new response is stored with the operation's
		// config.
		JmsMockResponse response = new JmsMockResponse( getConfig().addNewResponse(), this );
		response.setName( name );
		mockResponses.add( response );
		return response;
	}
}
