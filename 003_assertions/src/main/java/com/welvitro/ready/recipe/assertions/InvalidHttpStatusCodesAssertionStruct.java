/*
 * Assertion listing HTTP status codes that count as invalid, typed Invalid HTTP Status Codes.
 */
package com.welvitro.ready.recipe.assertions;

public class InvalidHttpStatusCodesAssertionStruct extends AssertionStruct {
    /**
     * The codes are kept as text: Gson reads the JSON numbers 500 and 503 as "500" and "503".
     */
    public String[] invalidStatusCodes;

    public InvalidHttpStatusCodesAssertionStruct() {
        this(null, null);
    }

    public InvalidHttpStatusCodesAssertionStruct(String name, String[] invalidStatusCodes) {
        super("Invalid HTTP Status Codes", name);
        this.invalidStatusCodes = invalidStatusCodes;
    }
}
