/*
 * Streams one HAR document per virt. The constructor writes the document up to the open entries
 * array, each matching exchange from the bus adds one entry, and closeHar writes the closing
 * brackets. Between those two steps the file on disk holds every entry so far but is not complete
 * JSON. Writes and the close share the instance lock, so an entry never lands after the end.
 */
package com.welvitro.servicev.core.model.http.har;

import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.model.http.impl.HttpVirtMessageExchange;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.engio.mbassy.listener.Handler;

import org.apache.log4j.Logger;

/**
 * Writes the exchanges of one virt to a HAR file (HTTP Archive 1.2, JSON). The file is opened when
 * the logger is made and finished by closeHar; the logger takes the virt's exchanges from the bus
 * in between. The files go to the folder that the system property {@value #HAR_DIR_PROPERTY}
 * names, else to virt-har-logs in the user's home.
 */
public class HarLogger {

    public static final String HAR_DIR_PROPERTY = "virt.har.dir";

    private static final Logger LOG = Logger.getLogger(HarLogger.class);
    /**
     * Shared by all loggers; its factory makes each generator, which then serializes the entry
     * maps.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String virtID;
    private final String virtName;
    private final ReadyApiEventBus eventBus;
    private final File harLogFile;
    private final JsonGenerator generator;

    public HarLogger(String virtID, String virtName, boolean usePrettyPrint, ReadyApiEventBus eventBus) {
        this.virtID = virtID;
        this.virtName = virtName;
        this.eventBus = eventBus;
        this.harLogFile = newHarLogFile(virtName);
        try {
            generator = MAPPER.getFactory().createGenerator(harLogFile, JsonEncoding.UTF8);
            if (usePrettyPrint) {
                generator.useDefaultPrettyPrinter();
            }
            generator.writeStartObject();
            generator.writeObjectFieldStart("log");
            generator.writeStringField("version", "1.2");
            generator.writeObjectField("creator", Map.of("name", virtName, "version", ReadyApiCoreModule.READY_API_VERSION));
            generator.writeArrayFieldStart("entries");
            generator.flush();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot open HAR file " + harLogFile, e);
        }
        // Registering last means no exchange can arrive before the header is written, and a
        // constructor that throws leaves nothing registered.
        eventBus.register(this);
    }

    private static File newHarLogFile(String virtName) {
        // The folder is made if it is missing. If it cannot be made, creating the generator fails
        // and the constructor throws UncheckedIOException.
        File dir = new File(System.getProperty(HAR_DIR_PROPERTY, new File(System.getProperty("user.home"), "virt-har-logs").getPath()));
        dir.mkdirs();
        // Characters other than letters, digits, dot, underscore and dash become underscores, so
        // "My Virt/1" becomes "My_Virt_1", followed by a timestamp down to milliseconds.
        String base = virtName.replaceAll("[^A-Za-z0-9._-]", "_") + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File file = new File(dir, base + ".har");
        // Two files for the same name in the same millisecond get -1, -2 and so on before .har.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ".har");
        }
        return file;
    }

    @Handler
    public synchronized void handleExchange(HttpVirtMessageExchange exchange) {
        // Every logger on the bus sees every exchange, so each keeps only its own virt's. After
        // closeHar, the closed generator also turns exchanges away.
        if (!virtID.equals(exchange.getVirtID()) || generator.isClosed()) {
            return;
        }
        try {
            generator.writeObject(toEntry(exchange));
            // Flushed per entry, so a crash still leaves all earlier entries on disk.
            generator.flush();
        } catch (IOException e) {
            // Logged, not thrown, so the failure does not propagate into the bus delivery.
            LOG.error("Cannot write to HAR file " + harLogFile, e);
        }
    }

    private static Map<String, Object> toEntry(HttpVirtMessageExchange exchange) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("method", exchange.getMethod());
        request.put("url", exchange.getEndpoint());
        request.put("httpVersion", exchange.getProtocol());
        request.put("cookies", List.of());
        request.put("headers", toHeaders(exchange.getRequestHeaders()));
        request.put("queryString", toQueryString(exchange.getEndpoint()));
        // -1 is HAR's value for an unknown size.
        request.put("headersSize", -1);
        request.put("bodySize", exchange.getRawRequestData().length);
        if (exchange.getRawRequestData().length > 0) {
            // postData is added only when the raw body has bytes. Map.of refuses nulls, which is
            // why contentType returns "" rather than null and the response text is null-checked
            // below.
            request.put("postData", Map.of("mimeType", HttpVirtMessageExchange.contentType(exchange.getRequestHeaders()),
                    "text", exchange.getRequestContent()));
        }

        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", exchange.getStatus());
        response.put("statusText", "");
        response.put("httpVersion", exchange.getProtocol());
        response.put("cookies", List.of());
        response.put("headers", toHeaders(exchange.getResponseHeaders()));
        response.put("content", Map.of("size", exchange.getRawResponseData().length,
                "mimeType", HttpVirtMessageExchange.contentType(exchange.getResponseHeaders()),
                "text", exchange.getResponseContent() == null ? "" : exchange.getResponseContent()));
        response.put("redirectURL", "");
        response.put("headersSize", -1);
        response.put("bodySize", exchange.getRawResponseData().length);

        Map<String, Object> entry = new LinkedHashMap<>();
        // Instant.toString gives ISO-8601 in UTC, as HAR requires.
        entry.put("startedDateTime", Instant.ofEpochMilli(exchange.getTimestamp()).toString());
        entry.put("time", exchange.getTimeTaken());
        entry.put("request", request);
        entry.put("response", response);
        entry.put("cache", Map.of());
        // The whole time taken counts as wait, with send and receive at 0, so the timings add up
        // to the entry time.
        entry.put("timings", Map.of("send", 0, "wait", exchange.getTimeTaken(), "receive", 0));
        return entry;
    }

    private static List<Map<String, String>> toHeaders(StringToStringsMap headers) {
        List<Map<String, String>> list = new ArrayList<>();
        // One pair per value: a header with two values gives two name/value entries.
        headers.forEach((name, values) -> values.forEach(value -> list.add(Map.of("name", name, "value", value))));
        return list;
    }

    private static List<Map<String, String>> toQueryString(String url) {
        List<Map<String, String>> list = new ArrayList<>();
        int start = url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                // "a=1&b&c=x=y" gives a=1, b with "", and c=x=y. Parts are kept as written, not
                // decoded, and a URL without ? gives an empty list.
                list.add(Map.of("name", eq < 0 ? pair : pair.substring(0, eq), "value", eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
        return list;
    }

    /**
     * Finishes and closes the file and stops taking exchanges.
     */
    public synchronized void closeHar() {
        // Unregistered first so no exchange comes in while the end is written. A second closeHar
        // finds the generator closed and only unregisters again.
        eventBus.unregister(this);
        try {
            if (!generator.isClosed()) {
                // Closes the entries array, the log object and the root object, in that order.
                generator.writeEndArray();
                generator.writeEndObject();
                generator.writeEndObject();
                generator.close();
            }
        } catch (IOException e) {
            LOG.error("Cannot close HAR file " + harLogFile, e);
        }
    }

    public String getVirtID() {
        return virtID;
    }

    public String getVirtName() {
        return virtName;
    }

    public String getHarLogFileName() {
        return harLogFile.getName();
    }
}
