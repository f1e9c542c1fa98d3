package com.eviware.soapui.impl.wsdl.testcase;

import java.util.HashMap;

/**
 * Stand-in for the platform's context of a test run: named values of that run.
 */
public class WsdlTestRunContext extends HashMap<String, Object> {
}
