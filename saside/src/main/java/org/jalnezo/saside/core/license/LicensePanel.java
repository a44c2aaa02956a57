/*
 * Swing form that lets the user pick a license file, shows whether it is valid, and keeps the
 * file's text for the caller. Pressing Browse opens a file chooser, reads the chosen file as text
 * into strLicense and validates the same file with a fresh LicenseManager whose logout flag is
 * false, then updates the status label and licenseStatus. LicenseManager's dialog reads both
 * values through the getters when OK is pressed, so they only carry meaning after a file has been
 * chosen. The layout puts the caption, path field and Browse button on one row with the status
 * label beneath them.
 */
package org.jalnezo.saside.core.license;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.windows.WindowManager;

public class LicensePanel extends javax.swing.JPanel {

	/**
	 * Raw text of the last file read; null until a read succeeds, and a later failed read leaves
	 * the earlier text in place.
	 */
	private String strLicense;
	/**
	 * Result of the last validation; false until a chosen file passes.
	 */
	private boolean licenseStatus;
	private javax.swing.JButton butBrowse;
	private javax.swing.JLabel lblLicenseFile;
	private javax.swing.JLabel lblStatus;
	private javax.swing.JTextField txtLicenseFile;

	/** Creates new form LicensePanel */
	public LicensePanel() {
		initComponents();
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblLicenseFile = new javax.swing.JLabel();
        txtLicenseFile = new javax.swing.JTextField();
        butBrowse = new javax.swing.JButton();
        lblStatus = new javax.swing.JLabel();

        // Text and mnemonic come from the package's resource bundle; an ampersand in the value
        // marks the mnemonic letter and is not displayed.
        org.openide.awt.Mnemonics.setLocalizedText(lblLicenseFile, org.openide.util.NbBundle.getMessage(LicensePanel.class, "LicensePanel.lblLicenseFile.text")); // NOI18N

        txtLicenseFile.setText(org.openide.util.NbBundle.getMessage(LicensePanel.class, "LicensePanel.txtLicenseFile.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(butBrowse, org.openide.util.NbBundle.getMessage(LicensePanel.class, "LicensePanel.butBrowse.text")); // NOI18N
        butBrowse.setToolTipText(org.openide.util.NbBundle.getMessage(LicensePanel.class, "LicensePanel.butBrowse.toolTipText")); // NOI18N
        butBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butBrowseActionPerformed(evt);
            }
        });

        // Style 1 is Font.BOLD, so the status reads in large bold blue text.
        lblStatus.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblStatus.setForeground(new java.awt.Color(0, 0, 255));
        org.openide.awt.Mnemonics.setLocalizedText(lblStatus, org.openide.util.NbBundle.getMessage(LicensePanel.class, "LicensePanel.lblStatus.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the status label spans the full width, while the path field starts at 429
        // pixels and takes any extra width beside its fixed-size neighbours.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblStatus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblLicenseFile)
                        .addGap(18, 18, 18)
                        .addComponent(txtLicenseFile, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(butBrowse)))
                .addContainerGap())
        );
        // Vertically the file row is aligned on its text baseline, followed by a 16-pixel gap and
        // the status label at a fixed height of 28.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLicenseFile)
                    .addComponent(txtLicenseFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)   
                    .addComponent(butBrowse))
		.addGap(16, 16, 16)
                .addComponent(lblStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)

				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * showOpenDialog blocks until the chooser closes; when no file was selected, nothing in the
     * panel changes.
     */
    private void butBrowseActionPerformed(ActionEvent evt) {
		// The key lets the platform remember the last directory used by this chooser between
		// openings.
		FileChooserBuilder fileChooserBuilder = new FileChooserBuilder("jalnezo-open-license"); // NOI18N
		fileChooserBuilder.setTitle("Open License Files");
		JFileChooser fileChooser = fileChooserBuilder.createFileChooser();

		fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
		File fileToBeOpenedFile = fileChooser.getSelectedFile();

		if (fileToBeOpenedFile != null) {
			LicenseManager licenseManager = new LicenseManager(false);
			txtLicenseFile.setText(fileToBeOpenedFile.getAbsolutePath());
			try {
				// A read failure here is only logged, and validation below still runs on the same
				// file.
				FileObject fo = FileUtil.createData(fileToBeOpenedFile);
				strLicense = fo.asText();
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			}
			try {
				// checkFileLicense reads the file again by its own path, so strLicense and the
				// status come from two separate reads. If getCanonicalPath throws, the label and
				// licenseStatus keep their previous values.
				if (licenseManager.checkFileLicense(fileToBeOpenedFile.getCanonicalPath())) {
					lblStatus.setText("Valid License!");
					licenseStatus = true;
				} else {
					lblStatus.setText("Invalid License!");
					licenseStatus = false;
				}
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
			}
		}
    }

	/**
	 * Null until a file has been read successfully.
	 */
	public String getStrLicense() {
		return strLicense;
	}

	public boolean isLicenseStatus() {
		return licenseStatus;
	}
}
