/*
 * JDBC timeout assertion; the timeout stays the text that was read, such as "5", and is not
 * parsed.
 */
package com.welvitro.ready.recipe.assertions;

public class JdbcTimeoutAssertionStruct extends AssertionStruct {
    public String timeout;

    public JdbcTimeoutAssertionStruct() {
        this(null, null);
    }

    public JdbcTimeoutAssertionStruct(String name, String timeout) {
        super("JDBC Timeout", name);
        this.timeout = timeout;
    }
}
