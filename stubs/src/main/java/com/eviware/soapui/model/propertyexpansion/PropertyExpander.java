/*
 * Stand-in for the platform's property expansion: each {@code ${name}} is replaced by the
 * context's value of that name, or by nothing when the context has none.
 */
package com.eviware.soapui.model.propertyexpansion;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{([^}]*)}");

    /**
     * Names are looked up as written, unlike soapUI, which also resolves ${#Project#name} and
     * ${=script} forms.
     */
    public static String expandProperties(Map<String, ?> context, String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = EXPANSION.matcher(content);
        StringBuilder expanded = new StringBuilder();
        while (matcher.find()) {
            Object value = context == null ? null : context.get(matcher.group(1));
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        return matcher.appendTail(expanded).toString();
    }
}
