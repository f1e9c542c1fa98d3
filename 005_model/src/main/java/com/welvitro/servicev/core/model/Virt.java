/*
 * Contract of a runnable virt: an identifier and a display name.
 */
package com.welvitro.servicev.core.model;

/**
 * A virtual service that an engine can run.
 */
public interface Virt {

    String getVirtID();

    String getName();
}
