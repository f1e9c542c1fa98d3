/*
 * Copies the five values of a MockResult into plain fields at construction, so the facade keeps
 * answering from them whatever happens to the source result afterwards. The header maps are held
 * exactly as the source returned them.
 */
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * What an exchange log keeps of a mock result: timing, headers and response content.
 */
public class SerializableMockResultFacade implements MockResult {

	private long timestamp;
	private long timeTaken;
	private StringToStringsMap requestHeaders;
	private StringToStringsMap responseHeaders;
	private String responseContent;

	/**
	 * Leaves every field at its default value.
	 */
	protected SerializableMockResultFacade() {
	}

	/**
	 * Each value is read once here. A later change to the time taken or the content in the source
	 * is not seen by this facade.
	 */
	public SerializableMockResultFacade(MockResult mockResult) {
		timestamp = mockResult.getTimestamp();
		timeTaken = mockResult.getTimeTaken();
		requestHeaders = mockResult.getRequestHeaders();
		responseHeaders = mockResult.getResponseHeaders();
		responseContent = mockResult.getResponseContent();
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public long getTimeTaken() {
		return timeTaken;
	}

	@Override
	public StringToStringsMap getRequestHeaders() {
		return requestHeaders;
	}

	@Override
	public StringToStringsMap getResponseHeaders() {
		return responseHeaders;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}
}
