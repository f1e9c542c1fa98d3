/*
 * JsonPath count assertion holding a path and an expected count, typed JsonPath Count.
 */
package com.welvitro.ready.recipe.assertions;

public class JsonPathCountAssertionStruct extends AssertionStruct {
    public String jsonPath;
    /**
     * Kept as text, such as "2", and never parsed here.
     */
    public String expectedCount;
    public boolean allowWildcards;

    public JsonPathCountAssertionStruct() {
        this(null, null, null, false);
    }

    public JsonPathCountAssertionStruct(String name, String jsonPath, String expectedCount, boolean allowWildcards) {
        super("JsonPath Count", name);
        this.jsonPath = jsonPath;
        this.expectedCount = expectedCount;
        this.allowWildcards = allowWildcards;
    }
}
