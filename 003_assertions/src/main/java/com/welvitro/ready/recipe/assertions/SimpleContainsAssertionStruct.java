/*
 * Assertion on a token in the response, typed Contains, with two flags.
 */
package com.welvitro.ready.recipe.assertions;

public class SimpleContainsAssertionStruct extends AssertionStruct {
    public String token;
    public boolean ignoreCase;
    public boolean useRegexp;

    public SimpleContainsAssertionStruct() {
        // Both flags default to false when the JSON leaves them out; token starts as null.
        this(null, null, false, false);
    }

    public SimpleContainsAssertionStruct(String name, String token, boolean ignoreCase, boolean useRegexp) {
        super("Contains", name);
        this.token = token;
        this.ignoreCase = ignoreCase;
        this.useRegexp = useRegexp;
    }
}
