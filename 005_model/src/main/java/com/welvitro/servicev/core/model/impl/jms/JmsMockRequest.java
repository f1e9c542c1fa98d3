/*
 * Wraps a received JMS message together with the operation that got it. The header map is built
 * once at construction, so later reads of the headers do not touch the message again.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.Collections;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * A request message received by an operation of a JMS virt.
 */
public class JmsMockRequest
{
	private final Message message;
	private final JmsMockOperation mockOperation;
	private final StringToStringsMap requestHeaders;

	public JmsMockRequest( Message message, JmsMockOperation mockOperation ) throws JMSException
	{
		this.message = message;
		this.mockOperation = mockOperation;
		requestHeaders = headersOf( message );
	}

	public Message getMessage()
	{
		return message;
	}

	public JmsMockOperation getMockOperation()
	{
		return mockOperation;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return requestHeaders;
	}

	/**
	 * The message's correlation id, reply-to and type (when set) and its properties, as text.
	 */
	static StringToStringsMap headersOf( Message message ) throws JMSException
	{
		// Each header holds a single value. Example: a message with the correlation id abc and an
		// int property retries=2 gives JMSCorrelationID=[abc] and retries=[2], while an unset
		// JMSType adds nothing.
		StringToStringsMap headers = new StringToStringsMap();
		putHeader( headers, "JMSCorrelationID", message.getJMSCorrelationID() );
		putHeader( headers, "JMSReplyTo", message.getJMSReplyTo() );
		putHeader( headers, "JMSType", message.getJMSType() );
		// Properties are put after the standard fields, so a property with the same name as one of
		// those fields replaces it.
		for( Object name : Collections.list( (Enumeration<?>)message.getPropertyNames() ) )
		{
			putHeader( headers, name.toString(), message.getObjectProperty( name.toString() ) );
		}
		return headers;
	}

	private static void putHeader( StringToStringsMap headers, String name, Object value )
	{
		if( value != null )
		{
			// Uses put rather than add, so each name ends up with a single value.
			headers.put( name, Collections.singletonList( value.toString() ) );
		}
	}
}
