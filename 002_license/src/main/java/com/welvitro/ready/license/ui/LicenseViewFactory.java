/*
 * Makes the view a license dialog shows, handing it the module's service and the callback holder
 * it must notify once a license is installed.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;

/**
 * Creates the view that installs a license in the given way.
 */
public class LicenseViewFactory
{
	public AddNewLicenseView createView( AddNewLicenseView.LicenseMethod method, LicenseManagerService licenseManagerService,
			LicenseCallbackHolder callbackHolder )
	{
		return new AddNewLicenseView(method, licenseManagerService, callbackHolder);
	}
}
