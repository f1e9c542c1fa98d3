/*
 * Both public methods build a fresh binding and hand it to run, which adds the shared variables
 * and evaluates the response content in a new Groovy shell. The write variant adds the message
 * first and ignores the result; the create variant returns what the script yields.
 */
package com.welvitro.servicev.core.engine.impl.jms;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.welvitro.servicev.core.model.impl.jms.JmsMockRequest;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResponse;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import javax.annotation.Nullable;
import javax.jms.JMSException;
import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a JMS mock response's content as a Groovy script, with {@code request} (the request being
 * answered, or null), {@code context} (the run context), {@code mockResponse} and {@code log} bound;
 * when a message is to be written, it is bound as {@code message}.
 */
public class MockResponseGroovyScriptExecutor
{
	private static final Logger log = LoggerFactory.getLogger( MockResponseGroovyScriptExecutor.class );
	private final JmsMockResponse mockResponse;

	public MockResponseGroovyScriptExecutor( JmsMockResponse mockResponse )
	{
		this.mockResponse = mockResponse;
	}

	/**
	 * The value of the script's last statement.
	 */
	public Object createObjectFromScript( @Nullable JmsMockRequest request, WsdlMockRunContext context ) throws JMSException
	{
		return run( new Binding(), request, context );
	}

	/**
	 * Lets the script fill the given message.
	 */
	public void writeMessageUsingScript( @Nullable JmsMockRequest request, Message message, WsdlMockRunContext context ) throws JMSException
	{
		Binding binding = new Binding();
		binding.setVariable( "message", message );
		run( binding, request, context );
	}

	private Object run( Binding binding, @Nullable JmsMockRequest request, WsdlMockRunContext context ) throws JMSException
	{
		binding.setVariable( "request", request );
		binding.setVariable( "context", context );
		binding.setVariable( "mockResponse", mockResponse );
		binding.setVariable( "log", log );
		try
		{
			// A new shell per call keeps nothing between runs, and this class's own loader lets
			// the script reach the classes this code sees. Null content becomes the text "null", a
			// script that yields null.
			return new GroovyShell( getClass().getClassLoader(), binding ).evaluate( String.valueOf( mockResponse.getResponseContent() ) );
		}
		catch( Exception e )
		{
			// A JMSException from the script passes through unchanged. Anything else is wrapped
			// with the response name in the message and the cause linked, so callers only ever
			// deal with JMSException.
			if( e instanceof JMSException )
			{
				throw (JMSException)e;
			}
			JMSException failure = new JMSException( "Script of response " + mockResponse.getName() + " failed: " + e );
			failure.setLinkedException( e );
			throw failure;
		}
	}
}
