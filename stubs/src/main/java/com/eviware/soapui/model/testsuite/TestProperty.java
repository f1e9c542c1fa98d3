/*
 * Stand-in for the platform's named property with a text value.
 */
package com.eviware.soapui.model.testsuite;

public interface TestProperty {
    String getName();

    String getValue();

    void setValue(String value);
}
