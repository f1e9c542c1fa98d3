package com.eviware.soapui.model;

/**
 * Stand-in for the platform's model item: any named element of a project.
 */
public interface ModelItem {
    String getName();
}
