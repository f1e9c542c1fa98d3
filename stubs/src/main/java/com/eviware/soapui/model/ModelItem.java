/*
 * Stand-in for the platform's model item: any named element of a project.
 */
package com.eviware.soapui.model;

public interface ModelItem {
    String getName();
}
