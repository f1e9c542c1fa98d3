/*
 * Record of one exchange, with all fields final, that also serves as the soapUI mock result: the
 * message-exchange side returns this object as its own mock result. Things the virt does not
 * record, such as operation, properties, attachments and messages, are answered with null or empty
 * values. HarLogger reads the getters and the static contentType to build its entries.
 */
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.util.BaseResponse;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.servicev.core.model.http.HttpVirt;

import java.util.List;

/**
 * One request answered by an HTTP virt and the answer it got. It is its own mock result; the
 * server handler posts it on the bus, where the virt's HAR logger takes it.
 */
public class HttpVirtMessageExchange implements MockResultMessageExchange, MockResult {

    private final HttpVirt virt;
    /**
     * Milliseconds since the epoch; HarLogger turns it into startedDateTime.
     */
    private final long timestamp;
    /**
     * HarLogger reports this both as the entry time and as the wait timing.
     */
    private final long timeTaken;
    private final String method;
    private final String endpoint;
    private final String protocol;
    private final StringToStringsMap requestHeaders;
    /**
     * Body bytes that give HAR's body sizes; the arrays are returned as held, not copied.
     */
    private final byte[] rawRequestData;
    private final String requestContent;
    private final int status;
    private final StringToStringsMap responseHeaders;
    private final byte[] rawResponseData;
    private final String responseContent;

    public HttpVirtMessageExchange(HttpVirt virt, long timestamp, long timeTaken, String method, String endpoint,
                                   String protocol, StringToStringsMap requestHeaders, byte[] rawRequestData,
                                   String requestContent, int status, StringToStringsMap responseHeaders,
                                   byte[] rawResponseData, String responseContent) {
        this.virt = virt;
        this.timestamp = timestamp;
        this.timeTaken = timeTaken;
        this.method = method;
        this.endpoint = endpoint;
        this.protocol = protocol;
        this.requestHeaders = requestHeaders;
        this.rawRequestData = rawRequestData;
        this.requestContent = requestContent;
        this.status = status;
        this.responseHeaders = responseHeaders;
        this.rawResponseData = rawResponseData;
        this.responseContent = responseContent;
    }

    public String getVirtID() {
        // Read through the virt, so it is the same id HarLogger compares against its own.
        return virt.getVirtID();
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public MockResult getMockResult() {
        return this;
    }

    @Override
    public Operation getOperation() {
        // No operation is recorded, so this is always null.
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        // The model item is the virt's mock service.
        return virt.getGenericMockService();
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
        // A new empty map on each call, so getProperty finds nothing and changes to the returned
        // map are lost.
        return new StringToStringMap();
    }

    @Override
    public String getProperty(String name) {
        return getProperties().get(name);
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
        // No XML conversion: the content is returned as it is.
        return requestContent;
    }

    @Override
    public String getResponseContentAsXml() {
        return responseContent;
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
    public Attachment[] getRequestAttachments() {
        // No attachments are kept; each call returns a new empty array.
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public String[] getMessages() {
        return new String[0];
    }

    @Override
    public boolean isDiscarded() {
        return false;
    }

    @Override
    public boolean hasRawData() {
        return true;
    }

    @Override
    public byte[] getRawRequestData() {
        return rawRequestData;
    }

    @Override
    public byte[] getRawResponseData() {
        return rawResponseData;
    }

    @Override
    public boolean hasRequest(boolean ignoreEmpty) {
        // With ignoreEmpty, both null and "" count as no request; without it, only null does.
        return ignoreEmpty ? !StringUtils.isNullOrEmpty(requestContent) : requestContent != null;
    }

    @Override
    public boolean hasResponse() {
        return responseContent != null;
    }

    @Override
    public Response getResponse() {
        // A new BaseResponse on every call, built from the response text and its content type.
        return new BaseResponse(null, responseContent, contentType(responseHeaders));
    }

    /**
     * The first Content-Type value of the headers, or "" when there is none.
     */
    public static String contentType(StringToStringsMap headers) {
        // Only the first value counts: ["text/plain", "x"] gives "text/plain". A missing or empty
        // list gives "", which callers can safely put into Map.of.
        List<String> values = headers.get("Content-Type");
        return values == null || values.isEmpty() ? "" : values.get(0);
    }
}
