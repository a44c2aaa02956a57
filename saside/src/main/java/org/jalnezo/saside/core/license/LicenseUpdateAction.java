/*
 * Help-menu action that reopens the license dialog so a user can pick and store a new license
 * file; its manager is built with logout false, so cancelling leaves the application running.
 */
package org.jalnezo.saside.core.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "Help", id = "org.jalnezo.saside.core.license.LicenseUpdateAction")
@ActionRegistration(displayName = "#CTL_LicenseUpdateAction")
@ActionReference(path = "Menu/Help", position = 1290)
public class LicenseUpdateAction implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent e) {
		LicenseManager licenseManager = new LicenseManager(false);
		licenseManager.createLicenseDialog();
	}
	
}
