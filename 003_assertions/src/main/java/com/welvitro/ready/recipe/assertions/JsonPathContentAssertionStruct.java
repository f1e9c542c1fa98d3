/*
 * JsonPath content assertion holding a path and the content it should match, typed JsonPath Match.
 */
package com.welvitro.ready.recipe.assertions;

public class JsonPathContentAssertionStruct extends AssertionStruct {
    public String jsonPath;
    public String expectedContent;
    /**
     * False unless the JSON sets it, because the no-arg constructor passes false.
     */
    public boolean allowWildcards;

    public JsonPathContentAssertionStruct() {
        this(null, null, null, false);
    }

    public JsonPathContentAssertionStruct(String name, String jsonPath, String expectedContent, boolean allowWildcards) {
        super("JsonPath Match", name);
        this.jsonPath = jsonPath;
        this.expectedContent = expectedContent;
        this.allowWildcards = allowWildcards;
    }
}
