/*
 * Stand-in for the platform's test suite: its test cases.
 */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface TestSuite extends ModelItem {
    List<? extends TestCase> getTestCaseList();
}
