/*
 * Base of all assertion records. Jackson picks the concrete subclass from the type value through
 * AssertionTypeResolver and skips properties it does not know. Each subclass fixes its own type
 * name.
 */
package com.welvitro.ready.recipe.assertions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * An assertion as read from a recipe. The public "type" field is both the JSON "type" property and the
 * Jackson type id, so Gson (through AssertionStructAdapter) and Jackson read the same JSON the same way.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(AssertionTypeResolver.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AssertionStruct {
    /**
     * Set by every subclass constructor to a fixed type name, except PluginAssertionStruct, which
     * leaves it to be read from JSON.
     */
    public String type;
    public String name;

    /**
     * Protected, so only subclasses create instances.
     */
    protected AssertionStruct(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
