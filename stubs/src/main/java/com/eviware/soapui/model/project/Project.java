/*
 * Stand-in for the platform's project: its test suites.
 */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

public interface Project extends ModelItem {
    List<? extends TestSuite> getTestSuiteList();
}
