/*
 * Stand-in for the platform's plain response: the content and content type it is given, and the
 * request it answers (may be null).
 */
package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;

public class BaseResponse implements Response {
    private final ModelItem request;
    private final String content;
    private final String contentType;

    public BaseResponse(ModelItem request, String content, String contentType) {
        this.request = request;
        this.content = content;
        this.contentType = contentType;
    }

    public ModelItem getRequest() {
        return request;
    }

    @Override
    public String getContentAsString() {
        return content;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
