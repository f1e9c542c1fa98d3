/*
 * XPath assertion holding the path, the expected content and three matching flags, typed XPath
 * Match.
 */
package com.welvitro.ready.recipe.assertions;

public class XPathContainsAssertionStruct extends AssertionStruct {
    public String xpath;
    public String expectedContent;
    public boolean allowWildcards;
    public boolean ignoreNamespaces;
    public boolean ignoreComments;

    public XPathContainsAssertionStruct() {
        // All three flags start as false; a reader sets only those the JSON gives, such as
        // ignoreComments alone being true.
        this(null, null, null, false, false, false);
    }

    public XPathContainsAssertionStruct(String name, String xpath, String expectedContent, boolean allowWildcards, boolean ignoreNamespaces, boolean ignoreComments) {
        super("XPath Match", name);
        this.xpath = xpath;
        this.expectedContent = expectedContent;
        this.allowWildcards = allowWildcards;
        this.ignoreNamespaces = ignoreNamespaces;
        this.ignoreComments = ignoreComments;
    }
}
