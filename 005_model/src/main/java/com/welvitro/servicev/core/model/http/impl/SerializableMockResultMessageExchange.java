/*
 * Captures a mock message exchange as plain fields so it can be turned into JSON; getters marked
 * JsonIgnore are left out. One constructor copies values from any MessageExchange that is also a
 * MockResultMessageExchange. The other builds the snapshot from a JMS MessageRoute, wrapping the
 * mock result in a JmsMockResultFacade. The getters return the stored values. Attachments are
 * always empty, the operation is always null, and getResponse builds a BaseResponse on each call
 * from the stored content and the Content-Type header.
 */
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.util.BaseResponse;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.welvitro.servicev.core.model.SerializableModelItemFacade;
import com.welvitro.servicev.core.model.impl.SerializableMockResultFacade;
import com.welvitro.servicev.core.model.impl.jms.MessageRoute;
import com.welvitro.servicev.core.model.jms.JmsMockResultFacade;

import java.util.List;

public class SerializableMockResultMessageExchange implements MockResultMessageExchange {

	/**
	 * Looked up in responseHeaders under this exact key.
	 */
	private static final String CONTENT_TYPE = "Content-Type";

	private long timestamp;
	private long timeTaken;
	private String endpoint;
	private StringToStringMap properties;
	private String requestContent;
	private String responseContent;
	private String requestContentAsXml;
	private String responseContentAsXml;
	private StringToStringsMap requestHeaders;
	private StringToStringsMap responseHeaders;
	private String[] messages;
	private boolean discarded;
	private boolean hasRawData;
	private byte[] rawRequestData;
	private byte[] rawResponseData;
	private SerializableModelItemFacade modelItem;
	private boolean tunneledResponse;
	private SerializableMockResultFacade mockResult;

	/**
	 * Leaves every field at its default value: null, 0 or false.
	 */
	protected SerializableMockResultMessageExchange() {
		super();
	}

	/**
	 * The exchange must also implement MockResultMessageExchange, otherwise the cast further down
	 * throws ClassCastException.
	 */
	public SerializableMockResultMessageExchange(MessageExchange exchange) {
		timestamp = exchange.getTimestamp();
		timeTaken = exchange.getTimeTaken();
		endpoint = exchange.getEndpoint();
		properties = exchange.getProperties();
		requestContent = exchange.getRequestContent();
		responseContent = exchange.getResponseContent();
		requestContentAsXml = exchange.getRequestContentAsXml();
		responseContentAsXml = exchange.getResponseContentAsXml();
		requestHeaders = exchange.getRequestHeaders();
		responseHeaders = exchange.getResponseHeaders();
		messages = exchange.getMessages();
		discarded = exchange.isDiscarded();
		hasRawData = exchange.hasRawData();
		rawRequestData = exchange.getRawRequestData();
		rawResponseData = exchange.getRawResponseData();
		// True only for a JProxyServletWsdlMonitorMessageExchange.
		tunneledResponse = exchange instanceof JProxyServletWsdlMonitorMessageExchange;
		modelItem = new SerializableModelItemFacade(exchange.getModelItem());
		mockResult = new SerializableMockResultFacade(((MockResultMessageExchange) exchange).getMockResult());
	}

	/**
	 * Built from a JMS message route. Content, XML content, properties and raw data are never set
	 * and stay null, so hasRequest and hasResponse return false and getProperty returns null.
	 * Request headers are put into a new map.
	 */
	public SerializableMockResultMessageExchange(MessageRoute messageRoute) {
		timestamp = messageRoute.getTimestamp();
		timeTaken = messageRoute.getTimeTaken();
		// The endpoint is taken from the mock operation and stored as its toString value.
		endpoint = messageRoute.getRequest().getVirtRequest().getMockOperation().getEndpoint().toString();
		requestHeaders = new StringToStringsMap(messageRoute.getMockResult().getRequestHeaders());
		responseHeaders = messageRoute.getMockResult().getResponseHeaders();
		messages = messageRoute.getMessages();
		discarded = messageRoute.isDiscarded();
		hasRawData = messageRoute.hasRawData();
		tunneledResponse = false;
		modelItem = new SerializableModelItemFacade(messageRoute.getModelItem());
		// JmsMockResultFacade is stored as the SerializableMockResultFacade that getMockResult
		// returns.
		mockResult = new JmsMockResultFacade(messageRoute.getMockResult());
	}

	/**
	 * Always null, and excluded from JSON.
	 */
	@JsonIgnore
	@Override
	public Operation getOperation() {
		return null;
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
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
	public String getEndpoint() {
		return endpoint;
	}

	@Override
	public StringToStringMap getProperties() {
		return properties;
	}

	@Override
	public String getRequestContent() {
		return requestContent;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public String getRequestContentAsXml() {
		return requestContentAsXml;
	}

	@Override
	public String getResponseContentAsXml() {
		return responseContentAsXml;
	}

	@Override
	public StringToStringsMap getRequestHeaders() {
		return requestHeaders;
	}

	@Override
	public StringToStringsMap getResponseHeaders() {
		return responseHeaders;
	}

	@JsonIgnore
	@Override
	public Attachment[] getRequestAttachments() {
		// Returns a new empty array on each call.
		return new Attachment[0];
	}

	@JsonIgnore
	@Override
	public Attachment[] getResponseAttachments() {
		return new Attachment[0];
	}

	@Override
	public String[] getMessages() {
		return messages;
	}

	@Override
	public boolean isDiscarded() {
		return discarded;
	}

	@Override
	public boolean hasRawData() {
		return hasRawData;
	}

	@Override
	public byte[] getRawRequestData() {
		return rawRequestData;
	}

	@Override
	public byte[] getRawResponseData() {
		return rawResponseData;
	}

	@JsonIgnore
	@Override
	public Attachment[] getRequestAttachmentsForPart(String partName) {
		return new Attachment[0];
	}

	@JsonIgnore
	@Override
	public Attachment[] getResponseAttachmentsForPart(String partName) {
		return new Attachment[0];
	}

	/**
	 * With ignoreEmpty, an empty string counts as no request. Example: content "" gives false with
	 * ignoreEmpty and true without.
	 */
	@Override
	public boolean hasRequest(boolean ignoreEmpty) {
		if (ignoreEmpty) {
			return !StringUtils.isNullOrEmpty(requestContent);
		}
		return requestContent != null;
	}

	@Override
	public boolean hasResponse() {
		// Only null means no response, so an empty body still counts as one.
		return responseContent != null;
	}

	@JsonIgnore
	@Override
	public Response getResponse() {
		// Built anew on each call, with a null first argument and the content type taken from the
		// stored headers.
		return new BaseResponse(null, responseContent, extractContentType());
	}

	/**
	 * Returns the first Content-Type value, or "" when there is none. The
	 * one-element array lets the lambda assign a local that must be effectively final.
	 */
	private String extractContentType() {
		final String[] contentType = {""};
		if (responseHeaders != null && !responseHeaders.isEmpty()) {
			// An absent key yields an empty list, leaving "". Example: Content-Type values
			// [application/json, text/plain] give application/json.
			responseHeaders.getOrDefault(CONTENT_TYPE, List.of()).stream().findFirst().ifPresent(header -> contentType[0] = header);
		}
		return contentType[0];
	}

	@Override
	public String getProperty(String name) {
		// Returns null instead of failing when properties were never set, as in the MessageRoute
		// constructor.
		return properties == null ? null : properties.get(name);
	}

	/**
	 * Not part of MockResultMessageExchange; it is always false for snapshots built from a
	 * MessageRoute.
	 */
	public boolean isTunneledResponse() {
		return tunneledResponse;
	}

	@Override
	public SerializableMockResultFacade getMockResult() {
		return mockResult;
	}
}
