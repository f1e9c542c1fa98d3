/*
 * Collects callbacks and runs them all when a license view reports a successful install.
 */
package com.welvitro.ready.license.ui.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds what is to be done once a license view has installed a license.
 */
public class LicenseCallbackHolder
{
	private final List<Runnable> callbacks = new CopyOnWriteArrayList<>();

	public void addCallback( Runnable callback )
	{
		callbacks.add(callback);
	}

	public void licenseInstalled()
	{
		// Runs the callbacks in the order they were added, on the caller's thread; one that throws
		// stops those after it.
		callbacks.forEach(Runnable::run);
	}
}
