package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the platform's test case: how many load tests and security tests it holds.
 */
public interface TestCase extends ModelItem {
    int getLoadTestCount();

    int getSecurityTestCount();
}
