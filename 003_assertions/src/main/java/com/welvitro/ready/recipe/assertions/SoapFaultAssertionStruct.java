/*
 * Assertion with only a name, whose type is fixed as SOAP Fault.
 */
package com.welvitro.ready.recipe.assertions;

public class SoapFaultAssertionStruct extends AssertionStruct {
    public SoapFaultAssertionStruct() {
        this(null);
    }

    public SoapFaultAssertionStruct(String name) {
        super("SOAP Fault", name);
    }
}
