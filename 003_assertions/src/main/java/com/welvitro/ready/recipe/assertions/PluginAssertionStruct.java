/*
 * Catch-all record for types that have no struct of their own. Both base fields start as null,
 * unlike the other structs, which fix their type.
 */
package com.welvitro.ready.recipe.assertions;

/**
 * An assertion of a type that a plugin adds: it keeps the type and name read.
 */
public class PluginAssertionStruct extends AssertionStruct {
    public PluginAssertionStruct() {
        super(null, null);
    }
}
