/*
 * Stand-in for the platform's operation of an interface: a named element that requests are sent to.
 */
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Operation extends ModelItem {
}
