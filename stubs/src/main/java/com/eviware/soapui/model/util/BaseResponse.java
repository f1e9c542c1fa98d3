/*
 * Stand-in for the platform's plain response: the content and content type it is given, (the
 * request it answers is not kept).
 */
package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;

public class BaseResponse implements Response {
    private final String content;
    private final String contentType;

    public BaseResponse(ModelItem request, String content, String contentType) {
        this.content = content;
        this.contentType = contentType;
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
