/*
 * Assertion listing HTTP status codes that count as valid, typed Valid HTTP Status Codes.
 */
package com.welvitro.ready.recipe.assertions;

public class ValidHttpStatusCodesAssertionStruct extends AssertionStruct {
    /**
     * May be an empty array, as when the JSON gives [].
     */
    public String[] validStatusCodes;

    public ValidHttpStatusCodesAssertionStruct() {
        this(null, null);
    }

    public ValidHttpStatusCodesAssertionStruct(String name, String[] validStatusCodes) {
        super("Valid HTTP Status Codes", name);
        this.validStatusCodes = validStatusCodes;
    }
}
