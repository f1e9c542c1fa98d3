/*
 * Stand-in for the platform's mark of an item that shows one icon when all is well and another
 * when it failed.
 */
package com.eviware.soapui.ready.virt;

public interface HasIcons {
    String getOkIcon();

    String getFailIcon();
}
