/*
 * JDBC status assertion that carries only a name; its type is fixed as JDBC Status.
 */
package com.welvitro.ready.recipe.assertions;

public class JdbcStatusAssertionStruct extends AssertionStruct {
    public JdbcStatusAssertionStruct() {
        this(null);
    }

    public JdbcStatusAssertionStruct(String name) {
        super("JDBC Status", name);
    }
}
