/*
 * Stand-in for the platform's exchange recorded by the HTTP monitor's proxy (a tunneled exchange).
 */
package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.model.iface.MessageExchange;

public interface JProxyServletWsdlMonitorMessageExchange extends MessageExchange {
}
