/*
 * Script assertion record holding the script text, with its type fixed as Script Assertion.
 */
package com.welvitro.ready.recipe.assertions;

public class GroovyScriptAssertionStruct extends AssertionStruct {
    public String script;

    /**
     * Used when reading JSON; name and script start as null.
     */
    public GroovyScriptAssertionStruct() {
        this(null, null);
    }

    public GroovyScriptAssertionStruct(String name, String script) {
        super("Script Assertion", name);
        this.script = script;
    }
}
