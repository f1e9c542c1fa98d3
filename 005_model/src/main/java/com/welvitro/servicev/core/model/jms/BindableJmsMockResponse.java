/*
 * Holds the editable fields of a JMS mock response as JavaFX properties, so an editor can bind to
 * them. Each property is created with this object as its bean and with its own name. Every getter
 * and setter goes through its property, so bound controls and listeners see each change. Nothing
 * here reads from or writes to the response's config.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The parts of a JMS mock response that an editor binds to: message content, message type, the
 * destination the response goes to, its correlation id and its reply-to destination.
 */
public class BindableJmsMockResponse
{
	/**
	 * All properties start out null, including the type, which has no default.
	 */
	private final StringProperty messageAsString = new SimpleStringProperty( this, "messageAsString" );
	private final ObjectProperty<JmsMessageType> type = new SimpleObjectProperty<JmsMessageType>( this, "type" );
	private final ObjectProperty<JMSEndpoint> destination = new SimpleObjectProperty<JMSEndpoint>( this, "destination" );
	private final StringProperty correlationId = new SimpleStringProperty( this, "correlationId" );
	private final ObjectProperty<JMSEndpoint> replyTo = new SimpleObjectProperty<JMSEndpoint>( this, "replyTo" );

	/**
	 * Bind to these property methods, not to the plain getters, to follow changes.
	 */
	public StringProperty messageAsStringProperty()
	{
		return messageAsString;
	}

	public ObjectProperty<JmsMessageType> typeProperty()
	{
		return type;
	}

	public ObjectProperty<JMSEndpoint> destinationProperty()
	{
		return destination;
	}

	public StringProperty correlationIdProperty()
	{
		return correlationId;
	}

	public ObjectProperty<JMSEndpoint> replyToProperty()
	{
		return replyTo;
	}

	public String getMessageAsString()
	{
		return messageAsString.get();
	}

	public void setMessageAsString( String message )
	{
		// As with any JavaFX property, a setter throws when its property is bound one-way to
		// another.
		messageAsString.set( message );
	}

	public JmsMessageType getType()
	{
		return type.get();
	}

	public void setType( JmsMessageType messageType )
	{
		type.set( messageType );
	}

	public JMSEndpoint getDestination()
	{
		return destination.get();
	}

	public void setDestination( JMSEndpoint endpoint )
	{
		destination.set( endpoint );
	}

	public String getCorrelationId()
	{
		return correlationId.get();
	}

	public void setCorrelationId( String id )
	{
		correlationId.set( id );
	}

	public JMSEndpoint getReplyTo()
	{
		return replyTo.get();
	}

	public void setReplyTo( JMSEndpoint endpoint )
	{
		replyTo.set( endpoint );
	}
}
