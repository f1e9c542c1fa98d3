/*
 * Assertion with only a name, whose type is fixed as Schema Compliance.
 */
package com.welvitro.ready.recipe.assertions;

public class SchemaComplianceAssertionStruct extends AssertionStruct {
    public SchemaComplianceAssertionStruct() {
        this(null);
    }

    public SchemaComplianceAssertionStruct(String name) {
        super("Schema Compliance", name);
    }
}
