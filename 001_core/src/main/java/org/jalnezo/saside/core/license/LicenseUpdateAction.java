package org.jalnezo.saside.core.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LicenseUpdateAction implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent e) {
		// With logout false, cancelling an update leaves the application running.
		LicenseManager licenseManager = new LicenseManager(false);
		licenseManager.createLicenseDialog();
	}
	
}
