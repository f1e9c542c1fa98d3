/*
 * Connects a running JMS virt to the broker and answers its requests. start opens one session for
 * each operation that names a receive destination, all on the virt's shared connection, and
 * attaches a listener that calls dispatch for each message. stop closes that connection, which
 * ends every session and consumer on it. dispatch picks the default response, checks the hop
 * count, builds a JmsMockResult, chooses the target, sends the reply and records it in the result.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.welvitro.servicev.core.model.impl.AbstractCustomMockService;
import com.welvitro.servicev.core.model.impl.JmsMockService;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves a running JMS virt: each operation with a receive destination gets a session listening
 * there, and each request is answered with the operation's default response, sent to the request's
 * reply-to destination or else to the response's endpoint. Each reply carries in {@value #HOP_COUNT}
 * the hops its request had made plus one; a request that has already made as many hops as the
 * virt's TTL hop limit is not answered.
 */
public class JmsMockDispatcher implements AbstractCustomMockService.MockDispatcher
{
	private static final Logger log = LoggerFactory.getLogger( JmsMockDispatcher.class );
	private static final String HOP_COUNT = "ttlHopCount";
	private final JmsMockService mockService;
	private final WsdlMockRunContext runContext;
	private final JmsConnectionManager connectionManager;

	public JmsMockDispatcher( JmsMockService mockService, WsdlMockRunContext runContext, JmsConnectionManager connectionManager )
	{
		this.mockService = mockService;
		this.runContext = runContext;
		this.connectionManager = connectionManager;
	}

	public void start() throws JMSException
	{
		for( JmsMockOperation operation : mockService.getMockOperationList() )
		{
			// Operations with no receive destination get no consumer, so they never receive
			// requests.
			if( operation.getEndpoint().getReceive() != null )
			{
				// One session per operation, because a JMS session is meant for a single thread
				// and each listener sends its reply on the session its consumer runs on.
				Session session = connectionManager.getConnection().createSession( false, Session.AUTO_ACKNOWLEDGE );
				session.createConsumer( destination( session, operation.getEndpoint() ) )
						.setMessageListener( message -> dispatch( operation, session, message ) );
			}
		}
	}

	public void stop()
	{
		// Closing the shared connection also ends the sessions of any other dispatcher of the same
		// virt, since the factory gives each virt only one manager.
		connectionManager.close();
	}

	private void dispatch( JmsMockOperation operation, Session session, Message request )
	{
		// The default response is looked up by name on each request, so changing it takes effect
		// from the next request on.
		JmsMockResponse response = operation.getMockResponseByName( operation.getDefaultResponse() );
		if( response == null )
		{
			log.warn( "No default response in operation " + operation.getName() + "; request not answered" );
			return;
		}
		try
		{
			// A request without the property counts as 0 hops. Example with a limit of 3: requests
			// with 0, 1 and 2 hops are answered, and their replies carry 1, 2 and 3, while a
			// request with 3 hops is dropped. Replies that bounce between virts therefore stop
			// after the limit.
			int hops = request.propertyExists( HOP_COUNT ) ? request.getIntProperty( HOP_COUNT ) : 0;
			if( hops >= mockService.getTtlHopLimit() )
			{
				log.warn( "Request to operation " + operation.getName() + " has made " + hops + " hops, reaching the TTL hop limit; not answered" );
				return;
			}
			JmsMockResult result = new JmsMockResult( new JmsMockRequest( request, operation ), response );
			// Recorded before sending, so this result is the latest one even when the send then
			// fails.
			response.setLatestMockResult( result );
			// The request's reply-to destination takes precedence over the response's configured
			// endpoint.
			Destination target = request.getJMSReplyTo() != null ? request.getJMSReplyTo() : destination( session, response.getEndpoint() );
			if( target == null )
			{
				log.warn( "Response " + response.getName() + " has no destination and the request no reply-to; not sent" );
				return;
			}
			// The destination from the response's reply-to setting is passed to createMessage, and
			// it is null when the response has no such setting.
			Message reply = response.createMessage( session, destination( session, response.getReplyTo() ), runContext );
			reply.setIntProperty( HOP_COUNT, hops + 1 );
			// A new producer is made for each reply and closed right after the send.
			MessageProducer producer = session.createProducer( target );
			producer.send( reply );
			producer.close();
			// The result gets its response headers, content and time taken only after a send that
			// succeeded.
			result.setResponseMessage( reply );
		}
		catch( JMSException e )
		{
			// Errors are logged here rather than thrown out of the message listener.
			log.error( "Unable to answer a request to operation " + operation.getName(), e );
		}
	}

	private static Destination destination( Session session, JMSEndpoint endpoint ) throws JMSException
	{
		// Returns a topic or a queue according to the endpoint's receive type. A missing endpoint,
		// or one without a receive name, gives null, which dispatch treats as having no target.
		if( endpoint == null || endpoint.getReceive() == null )
		{
			return null;
		}
		return endpoint.getReceiveType() == JMSEndpoint.DestinationType.TOPIC ? session.createTopic( endpoint.getReceive() )
				: session.createQueue( endpoint.getReceive() );
	}
}
