/*
 * Answers HTTP requests for one virt from the current settings of its mock service and records
 * each exchange. A server handler calls handle for every request on the virt's port, and
 * isUnderPath decides whether the request belongs to this virt. For a request that does, the body
 * and headers are read and the status, headers and content are taken from the mock service. An
 * HttpVirtMessageExchange is then built and posted on the event bus, and only after that is the
 * response written. onStart and onStop only log.
 */
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.model.http.HttpVirt;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Runs one HTTP virt: answers the requests under the virt's path with the status, headers and
 * content set on the virt's mock service.
 */
public class HttpVirtRunner {

    private static final Logger LOG = Logger.getLogger(HttpVirtRunner.class);

    private final HttpVirt virt;
    private final ReadyApiEventBus eventBus;

    public HttpVirtRunner(HttpVirt virt, ReadyApiEventBus eventBus) {
        this.virt = virt;
        this.eventBus = eventBus;
    }

    public HttpVirt getVirt() {
        return virt;
    }

    public void onStart() {
        LOG.info("Virt [" + virt.getName() + "] runs on port " + virt.getPort() + " at " + virt.getPath());
    }

    public void onStop() {
        LOG.info("Virt [" + virt.getName() + "] stopped on port " + virt.getPort());
    }

    /**
     * Answers the request when its path lies under the virt's path, posts the exchange on the bus
     * and returns it; returns null, answering nothing, otherwise.
     */
    public HttpVirtMessageExchange handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // A null return tells the caller that nothing was answered, so the caller can leave the
        // request unhandled.
        if (!isUnderPath(request.getRequestURI())) {
            return null;
        }
        // Taken before the body is read. The time taken in the exchange runs from here to when the
        // exchange is built, which is before the response is written.
        long timestamp = System.currentTimeMillis();
        // Reads the whole body into memory. The same bytes are kept raw in the exchange and
        // decoded as text below.
        byte[] requestData = request.getInputStream().readAllBytes();
        StringToStringsMap requestHeaders = new StringToStringsMap();
        // Every value of a repeated header is kept, each added as its own entry under the same
        // name.
        for (String name : Collections.list((Enumeration<String>) request.getHeaderNames())) {
            for (String value : Collections.list((Enumeration<String>) request.getHeaders(name))) {
                requestHeaders.add(name, value);
            }
        }

        // Status, headers and content are read from the mock service on each request, so edits to
        // the virt apply to the next request without a restart.
        RestMockService mockService = virt.getGenericMockService();
        StringToStringsMap responseHeaders = new StringToStringsMap(mockService.getResponseHeaders());
        String responseContent = mockService.getResponseContent();
        // Content that is not set gives an empty body with length 0. Content that is set is always
        // encoded as UTF-8, whatever charset the headers name.
        byte[] responseData = responseContent == null ? new byte[0] : responseContent.getBytes(StandardCharsets.UTF_8);

        String query = request.getQueryString();
        String endpoint = request.getRequestURL() + (query == null ? "" : "?" + query);
        // The body text is decoded with the encoding the request declares, or with UTF-8 when it
        // declares none. An encoding name that is not known makes Charset.forName throw.
        Charset charset = request.getCharacterEncoding() == null ? StandardCharsets.UTF_8
                : Charset.forName(request.getCharacterEncoding());
        HttpVirtMessageExchange exchange = new HttpVirtMessageExchange(virt, timestamp, System.currentTimeMillis() - timestamp,
                request.getMethod(), endpoint, request.getProtocol(), requestHeaders, requestData,
                new String(requestData, charset), mockService.getResponseStatus(), responseHeaders, responseData, responseContent);
        // Posted before the answer goes out, so a client that has its answer finds it logged.
        eventBus.post(exchange);

        // The same status that was recorded in the exchange is set on the response.
        response.setStatus(mockService.getResponseStatus());
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            for (String value : header.getValue()) {
                response.addHeader(header.getKey(), value);
            }
        }
        // The length is a byte count, not a character count: a content of é counts as 2 bytes in
        // UTF-8.
        response.setContentLength(responseData.length);
        // The try block closes the output stream once the body is written.
        try (OutputStream out = response.getOutputStream()) {
            out.write(responseData);
        }
        return exchange;
    }

    /**
     * Example with the path /api: /api and /api/items match, but /apix does not, because the
     * prefix checked is /api/. A path that is null, empty or / takes every request.
     */
    private boolean isUnderPath(String uri) {
        String path = virt.getPath();
        if (path == null || path.isEmpty() || path.equals("/")) {
            return true;
        }
        String prefix = path.endsWith("/") ? path : path + "/";
        return uri.equals(path) || uri.startsWith(prefix);
    }
}
