/*
 * Tests that the Gson adapter and Jackson map each assertion type name to the same struct class
 * and fields. ALL_TYPES holds one object per type, in the same order as CLASSES, and the last
 * entry is an unknown type that must become PluginAssertionStruct. The Jackson test writes what
 * Gson read and compares the two readers through their Gson output.
 */
package com.welvitro.ready.recipe.assertions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AssertionStructTest {
    /**
     * Single quotes keep the Java literal readable and are swapped for double quotes before
     * parsing. The last object's unknown type and extra property exercise the plugin fallback and
     * the skipping of unknown properties.
     */
    private static final String ALL_TYPES = "["
            + "{'type':'XPath Match','name':'x','xpath':'//a','expectedContent':'1','ignoreComments':true},"
            + "{'type':'Contains','token':'ok','useRegexp':true},"
            + "{'type':'JsonPath Match','jsonPath':'$.a','expectedContent':'1'},"
            + "{'type':'JsonPath Count','jsonPath':'$.a','expectedCount':'2'},"
            + "{'type':'Not Contains','token':'err','ignoreCase':true},"
            + "{'type':'Response SLA','maxResponseTime':'200'},"
            + "{'type':'Schema Compliance'},{'type':'SOAP Fault'},{'type':'Not SOAP Fault'},"
            + "{'type':'Invalid HTTP Status Codes','invalidStatusCodes':[500,503]},"
            + "{'type':'Valid HTTP Status Codes','validStatusCodes':[]},"
            + "{'type':'Script Assertion','script':'assert true'},"
            + "{'type':'XQuery Match','xquery':'/a','expectedContent':'1','allowWildcards':true},"
            + "{'type':'JDBC Status'},{'type':'JDBC Timeout','timeout':'5'},"
            + "{'type':'Custom Plugin Check','name':'p','extra':1}]";

    /**
     * Entry i here must match object i in ALL_TYPES, so a new type has to be added to both at the
     * same position.
     */
    private static final Class<?>[] CLASSES = {XPathContainsAssertionStruct.class, SimpleContainsAssertionStruct.class,
            JsonPathContentAssertionStruct.class, JsonPathCountAssertionStruct.class, SimpleNotContainsAssertionStruct.class,
            ResponseSLAAssertionStruct.class, SchemaComplianceAssertionStruct.class, SoapFaultAssertionStruct.class,
            NotSoapFaultAssertionStruct.class, InvalidHttpStatusCodesAssertionStruct.class,
            ValidHttpStatusCodesAssertionStruct.class, GroovyScriptAssertionStruct.class,
            XQueryContainsAssertionStruct.class, JdbcStatusAssertionStruct.class, JdbcTimeoutAssertionStruct.class,
            PluginAssertionStruct.class};

    private final Gson gson = new GsonBuilder().registerTypeAdapter(AssertionStruct.class, new AssertionStructAdapter()).create();
    private final ObjectMapper mapper = new ObjectMapper();

    private List<AssertionStruct> readWithGson(String json) {
        // Every single quote is replaced, so test JSON cannot contain a literal apostrophe.
        return gson.fromJson(json.replace('\'', '"'), new TypeToken<List<AssertionStruct>>() {
        }.getType());
    }

    @Test
    void gsonReadsEachTypeAsItsStructWithTheFieldsRead() {
        List<AssertionStruct> structs = readWithGson(ALL_TYPES);
        for (int i = 0; i < CLASSES.length; i++) {
            assertEquals(CLASSES[i], structs.get(i).getClass());
        }
        XPathContainsAssertionStruct xpath = (XPathContainsAssertionStruct) structs.get(0);
        assertEquals("x", xpath.name);
        assertEquals("//a", xpath.xpath);
        assertTrue(xpath.ignoreComments);
        // allowWildcards is absent from the JSON and stays false.
        assertFalse(xpath.allowWildcards);
        // The string yes for a boolean field is read as false rather than causing a failure.
        assertFalse(((SimpleNotContainsAssertionStruct) readWithGson("[{'type':'Not Contains','token':'e','ignoreCase':'yes'}]").get(0)).ignoreCase);
        // Numbers in the array come back as strings.
        assertArrayEquals(new String[]{"500", "503"}, ((InvalidHttpStatusCodesAssertionStruct) structs.get(9)).invalidStatusCodes);
        // The plugin struct keeps the unknown type name it read.
        assertEquals("Custom Plugin Check", structs.get(15).type);
        // The Contains object has no name in the JSON, so its name stays null.
        assertNull(structs.get(1).name);
    }

    @Test
    void gsonFailsWithoutTypeOrRequiredField() {
        // A missing type, or Contains without its token, ends in NullPointerException.
        assertThrows(NullPointerException.class, () -> readWithGson("[{'name':'n'}]"));
        assertThrows(NullPointerException.class, () -> readWithGson("[{'type':'Contains'}]"));
    }

    @Test
    void jacksonWritesTheTypeFieldAndReadsTheSameAsGson() throws Exception {
        List<AssertionStruct> byGson = readWithGson(ALL_TYPES);
        String written = mapper.writerFor(AssertionsExample.STRUCT_LIST).writeValueAsString(byGson);
        // The written JSON carries the type property that Jackson reads back to choose the
        // subclass.
        assertTrue(written.startsWith("[{\"type\":\"XPath Match\""));
        List<AssertionStruct> byJackson = mapper.readValue(ALL_TYPES.replace('\'', '"'), AssertionsExample.STRUCT_LIST);
        // The structs define no equals, so the two lists are compared through their Gson text,
        // which covers class fields and values.
        assertEquals(gson.toJson(byGson), gson.toJson(byJackson));
        // Jackson reading its own output matches as well.
        assertEquals(gson.toJson(byGson), gson.toJson(mapper.readValue(written, AssertionsExample.STRUCT_LIST)));
    }
}
