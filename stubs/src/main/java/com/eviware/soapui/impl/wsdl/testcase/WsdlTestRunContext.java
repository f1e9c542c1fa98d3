/*
 * Stand-in for the platform's context of a test run: named values of that run.
 */
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.HashMap;

public class WsdlTestRunContext extends HashMap<String, Object> {
}
