/*
 * Turns a JSON object into the matching AssertionStruct subclass for Gson. deserialize reads the
 * "type" label and an optional "name", then a switch picks the subclass and reads only the
 * attributes that kind needs, using getFlag for boolean options and toStringArray for status-code
 * lists. Any label not matched goes back through Gson's context to build a PluginAssertionStruct.
 * The labels are the same ones AssertionTypeResolver maps for Jackson.
 */
package com.welvitro.ready.recipe.assertions;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AssertionStructAdapter implements JsonDeserializer<AssertionStruct> {
   public AssertionStruct deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        final JsonObject jsonObject = json.getAsJsonObject();
        // "type" is required: if the key is absent, get returns null and getAsString throws a
        // NullPointerException before any case is tried.
        final String type = jsonObject.get("type").getAsString();
        final JsonElement nameElement = jsonObject.get("name");
        // "name" may be left out, and the struct then gets a null name instead of failing.
        final String name = nameElement == null ? null : nameElement.getAsString();
        // Labels match exactly, including case and spacing, so "xpath match" falls through to the
        // default branch.
        switch (type) {
            case "XPath Match":
                return new XPathContainsAssertionStruct(
                        name,
                        jsonObject.get("xpath").getAsString(),
                        jsonObject.get("expectedContent").getAsString(),
                        getFlag(jsonObject, "allowWildcards"),
                        getFlag(jsonObject, "ignoreNamespaces"),
                        getFlag(jsonObject, "ignoreComments"));
            case "Contains":
                return new SimpleContainsAssertionStruct(
                        name,
                        jsonObject.get("token").getAsString(),
                        getFlag(jsonObject, "ignoreCase"),
                        getFlag(jsonObject, "useRegexp"));
            case "JsonPath Match":
                return new JsonPathContentAssertionStruct(
                        name,
                        jsonObject.get("jsonPath").getAsString(),
                        jsonObject.get("expectedContent").getAsString(),
                        getFlag(jsonObject, "allowWildcards"));
            case "JsonPath Count":
                return new JsonPathCountAssertionStruct(
                        name,
                        jsonObject.get("jsonPath").getAsString(),
                        jsonObject.get("expectedCount").getAsString(),
                        getFlag(jsonObject, "allowWildcards"));
            case "Not Contains":
                return new SimpleNotContainsAssertionStruct(
                        name,
                        jsonObject.get("token").getAsString(),
                        getFlag(jsonObject, "ignoreCase"),
                        getFlag(jsonObject, "useRegexp"));
            case "Response SLA":
                return new ResponseSLAAssertionStruct(
                        name,
                        jsonObject.get("maxResponseTime").getAsString());
            case "Schema Compliance":
                return new SchemaComplianceAssertionStruct(name);
            case "SOAP Fault":
                return new SoapFaultAssertionStruct(name);
            case "Not SOAP Fault":
                return new NotSoapFaultAssertionStruct(name);
            case "Invalid HTTP Status Codes":
                // Codes stay strings: a JSON array [404, "500"] becomes {"404", "500"}. A missing
                // key fails with a NullPointerException.
                String[] invalidCodes = toStringArray(jsonObject.get("invalidStatusCodes").getAsJsonArray());
                return new InvalidHttpStatusCodesAssertionStruct(name, invalidCodes);
            case "Valid HTTP Status Codes":
                String[] validCodes = toStringArray(jsonObject.get("validStatusCodes").getAsJsonArray());
                return new ValidHttpStatusCodesAssertionStruct(name, validCodes);
            case "Script Assertion":
                return new GroovyScriptAssertionStruct(name, jsonObject.get("script").getAsString());
            case "XQuery Match":
                return new XQueryContainsAssertionStruct(
                        name,
                        jsonObject.get("xquery").getAsString(),
                        jsonObject.get("expectedContent").getAsString(),
                        getFlag(jsonObject, "allowWildcards"));
            case "JDBC Status":
                return new JdbcStatusAssertionStruct(name);
            case "JDBC Timeout":
                return new JdbcTimeoutAssertionStruct(name, jsonObject.get("timeout").getAsString());
            default:
                // Unknown labels, plugin ones included, go back to Gson with the whole object,
                // "type" included, so PluginAssertionStruct is filled by Gson's normal field
                // rules.
                return context.deserialize(jsonObject, PluginAssertionStruct.class);
        }
    }

    /**
     * Copies the elements in order into a new array of the same length, so an empty JSON array
     * gives an empty array.
     */
    private String[] toStringArray(JsonArray array) {
        String[] codes = new String[array.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = array.get(i).getAsString();
        }
        return codes;
    }

    /**
     * An absent attribute counts as false, so with {"ignoreCase": true} and useRegexp omitted the
     * result is ignoreCase=true, useRegexp=false. A string primitive "true" also gives true,
     * because Gson parses string primitives with Boolean.parseBoolean.
     */
    private boolean getFlag(JsonObject jsonObject, String attribute) {
        final JsonElement flagEl = jsonObject.get(attribute);
        return flagEl != null && flagEl.getAsBoolean();
    }
}
