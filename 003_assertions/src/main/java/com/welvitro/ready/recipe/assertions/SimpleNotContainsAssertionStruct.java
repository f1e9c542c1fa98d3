/*
 * Assertion on a token that must be absent, typed Not Contains, with two flags.
 */
package com.welvitro.ready.recipe.assertions;

public class SimpleNotContainsAssertionStruct extends AssertionStruct {
    public String token;
    public boolean ignoreCase;
    public boolean useRegexp;

    public SimpleNotContainsAssertionStruct() {
        // Both flags default to false when the JSON leaves them out; token starts as null.
        this(null, null, false, false);
    }

    public SimpleNotContainsAssertionStruct(String name, String token, boolean ignoreCase, boolean useRegexp) {
        super("Not Contains", name);
        this.token = token;
        this.ignoreCase = ignoreCase;
        this.useRegexp = useRegexp;
    }
}
