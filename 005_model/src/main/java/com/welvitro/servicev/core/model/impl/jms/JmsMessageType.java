/*
 * Lists the JMS message kinds that a mock response can send, and creates an empty message of each
 * kind from a session.
 */
package com.welvitro.servicev.core.model.impl.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * The kinds of JMS message a mock response can send.
 */
public enum JmsMessageType
{
	TEXT, BYTES, MAP, STREAM, OBJECT;

	public Message createEmptyMessage( Session session ) throws JMSException
	{
		switch( this )
		{
		case BYTES:
			return session.createBytesMessage();
		case MAP:
			return session.createMapMessage();
		case STREAM:
			return session.createStreamMessage();
		case OBJECT:
			return session.createObjectMessage();
		// TEXT takes this branch, as would any constant added later without a case of its own.
		default:
			return session.createTextMessage();
		}
	}
}
