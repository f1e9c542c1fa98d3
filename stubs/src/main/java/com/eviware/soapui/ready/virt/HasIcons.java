package com.eviware.soapui.ready.virt;

/**
 * Stand-in for the platform's mark of an item that shows one icon when all is well and another
 * when it failed.
 */
public interface HasIcons {
    String getOkIcon();

    String getFailIcon();
}
