/*
 * Maps the "type" label of a serialized assertion to and from a concrete AssertionStruct subclass
 * for Jackson, as a CUSTOM type id resolver. Jackson calls init first to supply the base type, and
 * typeFromId and idFromBaseType both depend on it. On write, the label comes from the value's
 * public "type" field. On read, a label maps to a subclass through the same labels
 * AssertionStructAdapter uses, with PluginAssertionStruct as the fallback.
 */
package com.welvitro.ready.recipe.assertions;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;

public class AssertionTypeResolver implements TypeIdResolver {
    private JavaType baseType;

    @Override
    public void init(JavaType baseType) {
        this.baseType = baseType;
    }

    @Override
    public String idFromValue(Object value) {
        return idFromValueAndType(value, value.getClass());
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        try {
            // getField finds only public fields, inherited ones included. A missing field, a value
            // that is not a String, or a null target for an instance field each throw, and all are
            // rethrown as IllegalStateException.
            return String.class.cast(suggestedType.getField("type").get(value));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String idFromBaseType() {
        // No instance is passed, so this succeeds only when the base class's "type" field is
        // static.
        return idFromValueAndType(null, baseType.getRawClass());
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        Class<? extends AssertionStruct> subType;
        // These labels must stay in step with the switch in AssertionStructAdapter so that Gson
        // and Jackson read the same JSON into the same subclass.
        switch (id) {
            case "XPath Match":
                subType = XPathContainsAssertionStruct.class;
                break;
            case "Contains":
                subType = SimpleContainsAssertionStruct.class;
                break;
            case "JsonPath Match":
                subType = JsonPathContentAssertionStruct.class;
                break;
            case "JsonPath Count":
                subType = JsonPathCountAssertionStruct.class;
                break;
            case "Not Contains":
                subType = SimpleNotContainsAssertionStruct.class;
                break;
            case "Response SLA":
                subType = ResponseSLAAssertionStruct.class;
                break;
            case "Schema Compliance":
                subType = SchemaComplianceAssertionStruct.class;
                break;
            case "SOAP Fault":
                subType = SoapFaultAssertionStruct.class;
                break;
            case "Not SOAP Fault":
                subType = NotSoapFaultAssertionStruct.class;
                break;
            case "Invalid HTTP Status Codes":
                subType = InvalidHttpStatusCodesAssertionStruct.class;
                break;
            case "Valid HTTP Status Codes":
                subType = ValidHttpStatusCodesAssertionStruct.class;
                break;
            case "Script Assertion":
                subType = GroovyScriptAssertionStruct.class;
                break;
            case "XQuery Match":
                subType = XQueryContainsAssertionStruct.class;
                break;
            case "JDBC Status":
                subType = JdbcStatusAssertionStruct.class;
                break;
            case "JDBC Timeout":
                subType = JdbcTimeoutAssertionStruct.class;
                break;
            default:
                // Any unrecognised label, including one from a plugin, resolves to
                // PluginAssertionStruct instead of raising an error.
                subType = PluginAssertionStruct.class;
        }
        // Builds the JavaType for the chosen subclass as a subtype of the base type given in init.
        return TypeFactory.defaultInstance().constructSpecializedType(baseType, subType);
    }

    @Override
    public String getDescForKnownTypeIds() {
        // No list of known labels is offered, and the switch accepts any string anyway.
        return null;
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }
}
