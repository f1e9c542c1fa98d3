/*
 * Holds one request handled by a JMS virt, the response it was answered with, and what was
 * actually sent. The timestamp is taken at construction. setResponseMessage fills in the headers,
 * the content and the time taken after the reply has gone out. Until then the result shows empty
 * response headers, null content and a time of 0.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * One request handled by a JMS virt and the response message sent for it.
 */
public class JmsMockResult implements MockResult
{
	private final JmsMockRequest mockRequest;
	private final JmsMockResponse mockResponse;
	private final long timestamp = System.currentTimeMillis();
	/**
	 * Volatile, so that a reader on another thread sees the values set after the send.
	 */
	private volatile long timeTaken;
	private volatile StringToStringsMap responseHeaders = new StringToStringsMap();
	private volatile String responseContent;

	public JmsMockResult( JmsMockRequest mockRequest, JmsMockResponse mockResponse )
	{
		this.mockRequest = mockRequest;
		this.mockResponse = mockResponse;
	}

	public JmsMockRequest getMockRequest()
	{
		return mockRequest;
	}

	public JmsMockResponse getMockResponse()
	{
		return mockResponse;
	}

	/**
	 * Records the message sent as the response; its text is kept when it is a text message.
	 */
	public void setResponseMessage( Message message ) throws JMSException
	{
		responseHeaders = JmsMockRequest.headersOf( message );
		// Messages that are not text keep null content, so bytes, map, stream and object replies
		// show only their headers.
		responseContent = message instanceof TextMessage ? ( (TextMessage)message ).getText() : null;
		// Example: a result built at 1000 ms and recorded at 1012 ms gives a time taken of 12.
		timeTaken = System.currentTimeMillis() - timestamp;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public StringToStringsMap getRequestHeaders()
	{
		return mockRequest.getRequestHeaders();
	}

	public StringToStringsMap getResponseHeaders()
	{
		return responseHeaders;
	}

	public String getResponseContent()
	{
		return responseContent;
	}
}
