/*
 * The form for a new library: three labelled text fields for name, path and options, plus a Browse
 * button that fills the path from a directory chooser. The getters return each field's text as it
 * stands, and the dialog's OK handling reads them. Starting texts and labels come from the package
 * resource bundle, so a field may open with text already in it. setErrorName and setErrorPath mark
 * a field with a red border, and nothing in the panel removes it.
 */
package org.jalnezo.saside.libraries.action;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * One instance is reused across dialog openings, so the field contents persist between them.
 */
public class NewLibraryPanel extends JPanel {

    private JButton butBrowse;
    private JLabel lblName;
    private JLabel lblOptions;
    private JLabel lblPath;
    private JTextField txtName;
    private JTextField txtOptions;
    private JTextField txtPath;

    public NewLibraryPanel() {
        initComponents();
    }

    /**
     * Returns the raw text, which may be empty or padded with spaces; no trimming is done here.
     */
    public String getLibraryName() {
        return txtName.getText();
    }

    public String getLibraryPath() {
        return txtPath.getText();
    }

    public String getLibraryOptions() {
        return txtOptions.getText();
    }

    /**
     * Replaces the field's whole border with a red line. It stays red until another border is set,
     * because no method here restores the original.
     */
    public void setErrorName() {
        txtName.setBorder(new LineBorder(Color.RED));
    }

    public void setErrorPath() {
        txtPath.setBorder(new LineBorder(Color.RED));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtName = new JTextField();
        lblName = new JLabel();
        txtPath = new JTextField();
        lblPath = new JLabel();
        lblOptions = new JLabel();
        txtOptions = new JTextField();
        butBrowse = new JButton();

        // The starting text is read from the bundle. If that key holds text, the field opens
        // non-empty and passes an emptiness check unchanged.
        txtName.setText(NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.txtName.text")); // NOI18N

        // Mnemonics.setLocalizedText treats an ampersand in the text as the mnemonic marker and
        // removes it from the displayed label.
        Mnemonics.setLocalizedText(lblName, NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.lblName.text")); // NOI18N

        txtPath.setText(NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.txtPath.text")); // NOI18N
        // Pressing Enter in the path field triggers txtPathActionPerformed, which has an empty
        // body.
        txtPath.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtPathActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblPath, NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.lblPath.text")); // NOI18N

        Mnemonics.setLocalizedText(lblOptions, NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.lblOptions.text")); // NOI18N

        txtOptions.setText(NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.txtOptions.text")); // NOI18N

        Mnemonics.setLocalizedText(butBrowse, NbBundle.getMessage(NewLibraryPanel.class, "NewLibraryPanel.butBrowse.text")); // NOI18N
        // Browse opens the directory chooser in butBrowseActionPerformed.
        butBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                butBrowseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The labels get a fixed 84-pixel width, so all three fields start in one column. The name
        // field is fixed at 150 pixels and the path field at 350, with Browse beside it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblOptions, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtOptions))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblName, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtName, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblPath, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtPath, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(butBrowse)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The rows run name, path, options from top to bottom, and each row is aligned on its text
        // baseline. The gaps above the first row and between rows can stretch when the panel grows
        // taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPath)
                    .addComponent(txtPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(butBrowse))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblOptions)
                    .addComponent(txtOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void txtPathActionPerformed(ActionEvent evt) {
    }

    private void butBrowseActionPerformed(ActionEvent evt) {
        // FileChooserBuilder uses this key to remember the last directory chosen, so the chooser
        // reopens there next time.
        FileChooserBuilder fileChooserBuilder = new FileChooserBuilder("jalnezo-new-library-sas");
        fileChooserBuilder.setTitle("Select Library Path");
        fileChooserBuilder.setApproveText("Select");
        // Only directories can be picked, so a plain file path never reaches the field.
        fileChooserBuilder.setDirectoriesOnly(true);
        JFileChooser fileChooser = fileChooserBuilder.createFileChooser();
        // The chooser is parented to the main window and blocks until the user approves or
        // cancels.
        int choice = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        File fileSelected = fileChooser.getSelectedFile();
        // Cancel, or nothing chosen, leaves the current path unchanged.
        if (choice == JFileChooser.APPROVE_OPTION && fileSelected != null) {
            // The chosen directory's absolute path overwrites whatever was typed in the field.
            txtPath.setText(fileSelected.getAbsolutePath());
        }
    }
}
