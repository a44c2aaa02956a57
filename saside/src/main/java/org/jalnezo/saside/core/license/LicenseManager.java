/*
 * Validates a signed license, read either from a file or from the platform keyring, and shows a
 * dialog that lets the user pick and store a new one. Both check methods first load the public key
 * ring from a class-path resource into the same License instance, then hand it the encoded license
 * text, and finish in checkDateAndVersionValidity, which reads the license's features. Any
 * exception along the way is logged as a warning and turned into false. The dialog embeds a
 * LicensePanel, whose result saveLicence reads back when OK is pressed. The logout flag decides
 * whether cancelling, closing or an unvalidated OK shuts the application down.
 */
package org.jalnezo.saside.core.license;

import com.verhas.licensor.License;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.netbeans.api.keyring.Keyring;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;

public class LicenseManager {

	/**
	 * Fixed byte array handed to the library together with the key ring resource on every load.
	 */
	private final byte[] digest;
	private final License licence;
	private final LicensePanel form = new LicensePanel();
	/**
	 * When false, exit() does nothing, so cancelling or closing the dialog leaves the application
	 * running.
	 */
	private final boolean logout;

	public LicenseManager(boolean logout) {
		licence = new License();
		this.logout = logout;
		digest = new byte[]{-7, -49, 79, 79, -101, -3, -2, 112, 32, 114, -2, 103, -45, -80, 126, -103, -56, -107, -127, 35, -121, 1, 24, 11, -30, 105, 50, -6, 118, -52, -116, -7};

	}

	/**
	 * Returns true only if the key ring loads, setLicenseEncodedFromFile accepts the file without
	 * throwing, and the date and version checks pass.
	 */
	public boolean checkFileLicense(String licenseFileName) {
		try {
			// The key ring is loaded before the license is set, the same order checkSavedLicense
			// follows.
			this.licence.loadKeyRingFromResource("org/jalnezo/saside/core/resource/pubring.gpg", this.digest);
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			return false;
		}

		try {
			this.licence.setLicenseEncodedFromFile(licenseFileName);
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));

			return false;
		}

		return checkDateAndVersionValidity();
	}

	/**
	 * Same steps as checkFileLicense, but the encoded license text comes from the keyring entry
	 * "license", which saveLicence writes.
	 */
	public boolean checkSavedLicense() {
		try {
			this.licence.loadKeyRingFromResource("org/jalnezo/saside/core/resource/pubring.gpg", this.digest);
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			return false;
		}

		try {
			char[] key = Keyring.read("license");
			String lic = "";
			// No stored entry means nothing was saved yet; this returns false without logging
			// anything.
			if (key == null) {
				return false;
			} else {
				lic = new String(key);
			}

			this.licence.setLicenseEncoded(lic);
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			return false;
		}

		return checkDateAndVersionValidity();
	}

	/**
	 * Passes only when application and release-version, each trimmed and joined by one space,
	 * equal the netbeans.productversion property exactly, and today lies between issue-date and
	 * valid-date. Example: " App" and "2.1 " give "App 2.1", which must match the property
	 * character for character.
	 */
	private boolean checkDateAndVersionValidity() {
		try {

			String issueDateStr = this.licence.getFeature("issue-date");
			// A malformed date throws ParseException, and any other failure such as a missing
			// feature lands in the general catch; both return false.
			Date issueDate = new SimpleDateFormat("yyyy-MM-dd").parse(issueDateStr);

			// The release date is only checked for a parseable format
			String releaseDateStr = this.licence.getFeature("release-date");
			new SimpleDateFormat("yyyy-MM-dd").parse(releaseDateStr);

			String validDateStr = this.licence.getFeature("valid-date");
			Date validDate = new SimpleDateFormat("yyyy-MM-dd").parse(validDateStr);
			Date today = new Date();

			String applicationStr = this.licence.getFeature("application");
			String versionStr = this.licence.getFeature("release-version");
			String licenseVersion = applicationStr.trim() + " " + versionStr.trim();
			
			String appVersion = System.getProperty("netbeans.productversion");
                        
                        if(!appVersion.equals(licenseVersion)){
                            return false;
                        }


			// Dates parse to the start of their day, so any moment later on the valid-date day
			// itself is already after validDate and fails.
			if (today.before(issueDate)) {
				return false;
			} else if (today.after(validDate)) {
				return false;
			} else {
				return true;
			}
		} catch (ParseException ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));

			return false;
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			return false;
		}
	}

	/**
	 * Shows the panel asynchronously with notifyLater, so this method returns before the user
	 * acts. OK stores the panel's license if it was validated; Cancel or closing the window calls
	 * exit().
	 */
	public void createLicenseDialog() {
		JButton ok = new JButton();
		ok.setText("OK");
		JButton cancel = new JButton();
		cancel.setText("Cancel");
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				exit();
			}
		});
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveLicence();
			}
		});

		NotifyDescriptor nd = new NotifyDescriptor.Confirmation(this.form, "License");
		nd.setOptions(new Object[]{ok, cancel});
		DialogDisplayer.getDefault().notifyLater(nd);

		nd.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// A window close is reported as CLOSED_OPTION in the descriptor's value change and
				// is handled like Cancel.
				if (NotifyDescriptor.CLOSED_OPTION.equals(evt.getNewValue())) {
					exit();
				}
			}
		});
	}

	private void saveLicence() {
		// True only after the panel's Browse step validated a file; otherwise this falls through
		// to exit().
		if (this.form.isLicenseStatus()) {
			Keyring.save("license", this.form.getStrLicense().toCharArray(), "");
		} else {
			exit();
		}
	}

	/**
	 * Only shuts the application down when constructed with logout true; LicenseUpdateAction and
	 * LicensePanel both pass false.
	 */
	private void exit() {
		if (this.logout) {
			LifecycleManager.getDefault().exit();
		}
	}
}
