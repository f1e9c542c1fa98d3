package com.welvitro.servicev.core.license;

/**
 * The license under which the virt engines run, handed to each engine when it is created.
 */
public class VirtEngineLicense {
}
