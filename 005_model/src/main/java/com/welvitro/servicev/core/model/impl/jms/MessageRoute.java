/*
 * Bundles a JmsMockResult with optional messages to describe one request's way through a JMS virt.
 * The response and the timing are read from the result on every call, so they reflect the sent
 * reply once setResponseMessage has run. The Request wrapper is built once, at construction, from
 * the result's request.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.model.ModelItem;

/**
 * The way of one request message through a JMS virt: the request as received, the virt's response
 * to it and the result of that exchange, with any messages about it. No raw message bytes are kept.
 */
public class MessageRoute
{
	/**
	 * The received end of a route.
	 */
	public static class Request
	{
		private final JmsMockRequest virtRequest;

		Request( JmsMockRequest virtRequest )
		{
			this.virtRequest = virtRequest;
		}

		public JmsMockRequest getVirtRequest()
		{
			return virtRequest;
		}
	}

	private final JmsMockResult mockResult;
	private final Request request;
	/**
	 * Kept as passed. A call with no messages gives an empty array, not null.
	 */
	private final String[] messages;

	public MessageRoute( JmsMockResult mockResult, String... messages )
	{
		this.mockResult = mockResult;
		this.messages = messages;
		request = new Request( mockResult.getMockRequest() );
	}

	public Request getRequest()
	{
		return request;
	}

	public JmsMockResponse getVirtResponse()
	{
		return mockResult.getMockResponse();
	}

	public JmsMockResult getMockResult()
	{
		return mockResult;
	}

	/**
	 * The model item of a route is its response.
	 */
	public ModelItem getModelItem()
	{
		return getVirtResponse();
	}

	public long getTimestamp()
	{
		return mockResult.getTimestamp();
	}

	public long getTimeTaken()
	{
		return mockResult.getTimeTaken();
	}

	public String[] getMessages()
	{
		return messages;
	}

	/**
	 * In this class a route is never discarded and never carries raw data.
	 */
	public boolean isDiscarded()
	{
		return false;
	}

	public boolean hasRawData()
	{
		return false;
	}
}
