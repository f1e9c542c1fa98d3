/*
 * Reacts to license events posted on the application event bus. A lost-license message invalidates
 * the matching module's license manager; then, if no module still holds a valid license, the
 * bootstrap prompts for one and exits when none is given. A license lost through idleness instead
 * opens an installation dialog preset to checking out a floating license. The constructor
 * registers the instance on the bus and the @PreDestroy unregister call removes it, so messages
 * arrive only between those two points.
 */
package com.welvitro.ready.license.events;

import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.ui.InstallationDialog;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;

import java.io.IOException;

import javax.annotation.PreDestroy;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseMessageHandler {
	
	private static Logger logger = LoggerFactory.getLogger(LicenseMessageHandler.class);
	
	@Inject
    private LicenseViewFactory licenseViewFactory;
    private LicenseBootstrap licenseBootstrap;
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    public LicenseMessageHandler(
            LicenseManagerServiceFactory licenseManagerServiceFactory,
            LicenseBootstrap licenseBootstrap)
    {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
		this.licenseBootstrap = licenseBootstrap;
		// Registration happens inside the constructor, so messages can be delivered as soon as
		// construction returns.
		ReadyApiCoreModule.getEventBus().register(this);
    }
    
    @PreDestroy
    public void unregister()
    {
		ReadyApiCoreModule.getEventBus().unregister(this);
    }

	
	/**
	 * In MBassador a higher priority runs earlier, so this handler runs before lower-priority
	 * handlers of the same message.
	 */
	@Handler
	(
        priority = 100
	)
	public void handleLicenseLostMessage( LicenseLostMessage message )
	{
		// Any failure, errors included, is logged and swallowed so it never propagates into the
		// bus dispatch.
		try
		{
			invalidateLicenseForMessage(message);
			
			ensureValidLicense() ;
		}
		catch ( final Throwable e )
		{
			logger.error("Failed to process LicenseLost message.", e) ;
		}
    }

	
	@Handler
	public void handleLicenseLostDueToIdleMessage( LicenseLostDueToIdleMessage message )
	{
		// Uses the static factory instance and a fresh callback holder; the dialog is built on the
		// posting thread.
		final InstallationDialog dialog = new InstallationDialog(licenseViewFactory, LicenseManagerServiceFactory.getInstance(), message.getLicensedModule(), new LicenseCallbackHolder(), AddNewLicenseView.LicenseMethod.CHECKOUT_FLOATING_LICENSE) ;
		// Showing is deferred to the Swing event thread.
		SwingUtilities.invokeLater(() -> dialog.showInstallationDialog()) ;
	}

	
	private void ensureValidLicense() throws IOException, InvalidLicenseException
	{
		// One module with a valid license is enough to skip the prompt.
		if (!licenseBootstrap.isValidLicenseAvailableForAtLeastOneModule() )
		{
			licenseBootstrap.promptForLicenseAndExitIfNoLicenseProvided() ;
		}
	}

	
	private void invalidateLicenseForMessage( LicenseLostMessage message )
	{
		// Managers are matched by comparing their module's enum name with the message's
		// module-name string; findAny means at most one manager is touched.
		licenseManagerServiceFactory.getReadyApiLicenseManagers().stream()
				.filter(m -> m.getLicensedModule().name().equals(message.getLicensedModuleName()))
				.findAny()
				.ifPresent((m) -> {
					// A deactivated license is left as it is rather than invalidated.
					if(message.getReason() != LicenseLostMessage.Reason.LICENSE_DEACTIVATED)
					{
						m.invalidateLicense();
					}
		});
	}

}
