/*
 * Stand-in for the platform's test case: how many load tests and security tests it holds.
 */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestCase extends ModelItem {
    int getLoadTestCount();

    int getSecurityTestCount();
}
