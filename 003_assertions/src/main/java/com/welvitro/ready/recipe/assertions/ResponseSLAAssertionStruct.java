/*
 * Response time assertion, typed Response SLA, with the limit kept as text.
 */
package com.welvitro.ready.recipe.assertions;

public class ResponseSLAAssertionStruct extends AssertionStruct {
    /**
     * Holds the text that was read, such as "200", without parsing it.
     */
    public String maxResponseTime;

    public ResponseSLAAssertionStruct() {
        this(null, null);
    }

    public ResponseSLAAssertionStruct(String name, String maxResponseTime) {
        super("Response SLA", name);
        this.maxResponseTime = maxResponseTime;
    }
}
