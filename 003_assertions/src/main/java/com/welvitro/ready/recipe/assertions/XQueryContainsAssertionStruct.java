/*
 * XQuery assertion holding the query and its expected content, typed XQuery Match.
 */
package com.welvitro.ready.recipe.assertions;

public class XQueryContainsAssertionStruct extends AssertionStruct {
    public String xquery;
    public String expectedContent;
    /**
     * False unless the JSON sets it, because the no-arg constructor passes false.
     */
    public boolean allowWildcards;

    public XQueryContainsAssertionStruct() {
        this(null, null, null, false);
    }

    public XQueryContainsAssertionStruct(String name, String xquery, String expectedContent, boolean allowWildcards) {
        super("XQuery Match", name);
        this.xquery = xquery;
        this.expectedContent = expectedContent;
        this.allowWildcards = allowWildcards;
    }
}
