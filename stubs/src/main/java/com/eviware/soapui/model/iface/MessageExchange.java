/*
 * Stand-in for the platform's record of one request and its response: contents, headers, timing and
 * the model item it belongs to.
 */
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

public interface MessageExchange {
    Operation getOperation();

    ModelItem getModelItem();

    long getTimestamp();

    long getTimeTaken();

    String getEndpoint();

    StringToStringMap getProperties();

    String getProperty(String name);

    String getRequestContent();

    String getResponseContent();

    String getRequestContentAsXml();

    String getResponseContentAsXml();

    StringToStringsMap getRequestHeaders();

    StringToStringsMap getResponseHeaders();

    Attachment[] getRequestAttachments();

    Attachment[] getResponseAttachments();

    Attachment[] getRequestAttachmentsForPart(String partName);

    Attachment[] getResponseAttachmentsForPart(String partName);

    String[] getMessages();

    boolean isDiscarded();

    boolean hasRawData();

    byte[] getRawRequestData();

    byte[] getRawResponseData();

    boolean hasRequest(boolean ignoreEmpty);

    boolean hasResponse();

    Response getResponse();
}
