/*
 * Swing panel for checking out a floating license. The user edits the server address, which starts
 * as the service's current one, and presses the button. The address goes out on the event bus,
 * tagged with the module name, before the service is asked to install. The outcome lands in the
 * status line, and on success the shared callback holder is fired, which closes the license
 * dialog.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel that installs a license of one module in the way of its {@link LicenseMethod}.
 */
public class AddNewLicenseView extends JPanel
{
	public enum LicenseMethod
	{
		/** Checks a license out from a floating license server. */
		CHECKOUT_FLOATING_LICENSE
	}

	private final LicenseManagerService licenseManagerService;
	private final LicenseCallbackHolder callbackHolder;
	private final JTextField serverAddressField;
	/**
	 * Starts as a single space so the status line keeps its height before any status is shown.
	 */
	private final JLabel statusLabel = new JLabel(" ");

	public AddNewLicenseView( LicenseMethod method, LicenseManagerService licenseManagerService, LicenseCallbackHolder callbackHolder )
	{
		super(new BorderLayout(5, 5));
		this.licenseManagerService = licenseManagerService;
		this.callbackHolder = callbackHolder;

		serverAddressField = new JTextField(licenseManagerService.getFloatingLicenseServerAddress(), 30);
		JButton checkoutButton = new JButton("Check out");
		checkoutButton.addActionListener(e -> checkoutFloatingLicense());

		JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		serverPanel.add(new JLabel("Floating license server (host:port):"));
		serverPanel.add(serverAddressField);
		serverPanel.add(checkoutButton);
		add(new JLabel("Check out a floating license for " + licenseManagerService.getLicensedModule().getModernName()), BorderLayout.NORTH);
		add(serverPanel, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
	}

	private void checkoutFloatingLicense()
	{
		String address = serverAddressField.getText().trim();
		// Posted before installFloatingLicense, since the service picks up the server address from
		// this bus message by module name.
		ReadyApiCoreModule.getEventBus().post(new LicenseServerAddressMessage(address, licenseManagerService.getLicensedModule().name()));
		try
		{
			if( licenseManagerService.installFloatingLicense() )
			{
				statusLabel.setText("Floating license checked out.");
				callbackHolder.licenseInstalled();
			}
			else
			{
				statusLabel.setText("The floating license server " + address + " gave no license.");
			}
		}
		catch( Exception e )
		{
			statusLabel.setText("Failed to check out a floating license: " + e.getMessage());
		}
	}
}
