/*
 * Assertion with only a name, whose type is fixed as Not SOAP Fault.
 */
package com.welvitro.ready.recipe.assertions;

public class NotSoapFaultAssertionStruct extends AssertionStruct {
    public NotSoapFaultAssertionStruct() {
        this(null);
    }

    public NotSoapFaultAssertionStruct(String name) {
        super("Not SOAP Fault", name);
    }
}
