/*
 * Stand-in for the platform's message lookup: the messages of a class are read from the plain resource file
 * "messages.properties" in that class's package. A key with no message gives back the key itself.
 */
package com.eviware.soapui.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MessageSupport {
    private final Properties messages = new Properties();

    private MessageSupport(Class<?> clazz) {
        try (InputStream in = clazz.getResourceAsStream("messages.properties")) {
            if (in != null) {
                messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MessageSupport getMessages(Class<?> clazz) {
        return new MessageSupport(clazz);
    }

    public String get(String key) {
        return messages.getProperty(key, key);
    }
}
