/*
 * Builds an ownerless Swing dialog that installs a license for one module. The title and heading
 * come from the AForm annotation on UpdateLicenseForm, and the centre holds the view that
 * LicenseViewFactory makes for the chosen method and the module's license manager service. The
 * dialog and that view share one LicenseCallbackHolder, so when the view reports an installed
 * license the dialog disposes itself.
 */
package com.welvitro.ready.license.ui;

import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog that installs a license for a module, titled as {@link UpdateLicenseForm} names it and showing the
 * view for the chosen way of installing. It closes once the view has installed a license.
 */
public class InstallationDialog
{
	private final LicenseViewFactory licenseViewFactory;
	private final LicenseManagerServiceFactory licenseManagerServiceFactory;
	private final LicensedModule licensedModule;
	private final LicenseCallbackHolder callbackHolder;
	private final AddNewLicenseView.LicenseMethod licenseMethod;

	public InstallationDialog( LicenseViewFactory licenseViewFactory, LicenseManagerServiceFactory licenseManagerServiceFactory,
			LicensedModule licensedModule, LicenseCallbackHolder callbackHolder, AddNewLicenseView.LicenseMethod licenseMethod )
	{
		this.licenseViewFactory = licenseViewFactory;
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
		this.licensedModule = licensedModule;
		this.callbackHolder = callbackHolder;
		this.licenseMethod = licenseMethod;
	}

	/**
	 * Builds and shows the dialog; call it on the Swing event thread.
	 */
	public void showInstallationDialog()
	{
		// getAnnotation gives null when UpdateLicenseForm carries no AForm, so the form.name()
		// call below needs that annotation in place.
		AForm form = UpdateLicenseForm.class.getAnnotation(AForm.class);
		JDialog dialog = new JDialog((Frame)null, form.name() + " - " + licensedModule.getModernName());
		// This holder is the one handed to the view below, so its licenseInstalled call closes
		// this dialog; each call of this method adds one more callback and none is ever removed.
		callbackHolder.addCallback(dialog::dispose);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(closeButton);

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JLabel(form.description()), BorderLayout.NORTH);
		dialog.getContentPane().add(licenseViewFactory.createView(licenseMethod,
				licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule), callbackHolder), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sizes the dialog first, since setLocationRelativeTo(null) centres it on the screen
		// by its current size.
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
