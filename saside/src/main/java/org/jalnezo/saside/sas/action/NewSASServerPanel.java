/*
 * Swing form for one server's settings, used by the edit dialog and read through plain getters:
 * ID, name, description, port, user name, password and the default flag. The constructor lays out
 * the widgets, then takes the ID from module preferences and pre-ticks the default box for ID 1.
 * loadServer fills the fields from an existing record. The connection-tested flag is kept apart
 * from the fields: it starts false and changes only through setServerChecked. The test button
 * hands this panel to a checker that runs under a progress dialog.
 */
package org.jalnezo.saside.sas.action;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;

import org.jalnezo.saside.sas.node.SASServer;
import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class NewSASServerPanel extends JPanel implements JSASServerPanel {

    /**
     * Changes only through setServerChecked and starts false. Editing the fields afterwards does
     * not clear it, so a set flag stays set after later changes to host or port.
     */
    private boolean serverChecked;
    /**
     * Titled group holding the description, server name and port rows.
     */
    private JPanel SettingPanel;
    /**
     * Titled group holding the user name and password rows.
     */
    private JPanel SettingPanel1;
    private JButton butTestConnection;
    private JCheckBox chkDefaultServer;
    private JLabel lblDescription;
    private JLabel lblID;
    private JLabel lblPassword;
    private JLabel lblPort;
    private JLabel lblServer;
    private JLabel lblUsername;
    private JTextField txtDescription;
    /**
     * Read-only, disabled and borderless, so the ID shows as plain text; it changes only in the
     * constructor and loadServer.
     */
    private JTextField txtID;
    private JPasswordField txtPassword;
    private JTextField txtPort;
    private JTextField txtServer;
    /**
     * Read-only status line beside the test button, styled like txtID; its text comes from the
     * bundle, and nothing in this class changes it afterwards.
     */
    private JTextField txtTestConnection;
    private JTextField txtUsername;

    public NewSASServerPanel() {

        // Must run first: every widget field is null until initComponents has created it.
        initComponents();

        // Replaces the bundle's initial ID with the stored LAST_SERVER_ID preference, or "1" when
        // none is stored; nothing in this class writes that preference.
        txtID.setText(NbPreferences.forModule(NewSASServerPanel.class).get("LAST_SERVER_ID", "1"));
        // Blocks non-digit keystrokes in the port field; pasted text is not filtered, so getPort
        // still has to handle non-numeric input.
        txtPort.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                // Digits pass, as do the Backspace and Delete key characters; anything else, e.g.
                // '-' or a letter, beeps and is consumed so it never reaches the field.
                char c = e.getKeyChar();
                if (!(((c >= '0') && (c <= '9')) || (c == KeyEvent.VK_BACK_SPACE) || (c == KeyEvent.VK_DELETE))) {
                    getToolkit().beep();
                    e.consume();
                }
            }
        });

        // With ID "1" the default box starts ticked; e.g. with no stored preference the ID is "1"
        // and the box is ticked, while any other ID leaves the box unticked.
        if (txtID.getText().equalsIgnoreCase("1")) {
            chkDefaultServer.setSelected(Boolean.TRUE);
        }
    }

    /**
     * Copies a stored record into the fields for editing; the connection-tested flag is not
     * touched and keeps whatever value it had.
     */
    public void loadServer(SASServer server) {
        // Numbers become text by string concatenation, e.g. port 8591 shows as "8591"; a stored
        // port of 0 shows as "0", which getPort reads back as 0 and the dialog rejects.
        txtID.setText("" + server.getId());
        txtServer.setText(server.getName());
        txtDescription.setText(server.getDescription());
        txtPort.setText("" + server.getPort());
        txtUsername.setText(server.getUsername());
        chkDefaultServer.setSelected(server.isDefaultServer());
        // An empty stored password leaves the field blank; otherwise its characters are turned
        // into a String for setText.
        String pass = "";
        if (server.getPassword().length != 0) {
            pass = new String(server.getPassword());
        }
        txtPassword.setText(pass);

    }

    /**
     * Has no fallback, unlike getPort: if the ID text is not an integer, e.g. a non-numeric
     * LAST_SERVER_ID preference, parseInt throws NumberFormatException.
     */
    public int getId() {
        return Integer.parseInt(txtID.getText());
    }

    /**
     * Returned as typed, without trimming, so a value made only of spaces counts as non-empty in
     * the dialog's checks; the same holds for the description and user name.
     */
    public String getServerName() {
        return txtServer.getText();
    }

    public String getDescription() {
        return txtDescription.getText();
    }

    /**
     * Returns 0 for empty or non-numeric text, and for numbers outside int range (e.g.
     * "99999999999"); the dialogs treat any value of 0 or less as missing.
     */
    public int getPort() {
        try {
            return Integer.parseInt(txtPort.getText());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public String getUsername() {
        return txtUsername.getText();
    }

    /**
     * Comes back as a char array; the dialog tests its length for emptiness and the test button
     * turns it into a String.
     */
    public char[] getPassword() {
        return txtPassword.getPassword();
    }

    public boolean isDefaultServer() {
        return chkDefaultServer.isSelected();
    }

    public boolean isServerChecked() {
        return serverChecked;
    }

    @Override
    public void setServerChecked(boolean serverChecked) {
        this.serverChecked = serverChecked;
    }

    /**
     * Puts a red line border on the given field in place of its current border; nothing in this
     * class puts the old border back.
     */
    public void setErrorLine(JTextField textField) {

        textField.setBorder(new LineBorder(Color.RED));

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        SettingPanel = new JPanel();
        lblDescription = new JLabel();
        txtDescription = new JTextField();
        txtServer = new JTextField();
        lblServer = new JLabel();
        lblPort = new JLabel();
        txtPort = new JTextField();
        SettingPanel1 = new JPanel();
        lblUsername = new JLabel();
        txtUsername = new JTextField();
        lblPassword = new JLabel();
        txtPassword = new JPasswordField();
        lblID = new JLabel();
        txtID = new JTextField();
        chkDefaultServer = new JCheckBox();
        butTestConnection = new JButton();
        txtTestConnection = new JTextField();

        SettingPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.SettingPanel.border.title"))); // NOI18N

        // Mnemonics.setLocalizedText treats an & in the bundle text as the mnemonic marker and
        // shows the label text without it.
        Mnemonics.setLocalizedText(lblDescription, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblDescription.text")); // NOI18N

        // Fields also take their initial text from the bundle, so a non-empty bundle value
        // prefills the form.
        txtDescription.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtDescription.text")); // NOI18N

        txtServer.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblServer, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPort, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblPort.text")); // NOI18N

        txtPort.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtPort.text")); // NOI18N

        // Each row is a fixed 109-pixel label, an unrelated gap and its field, so fields in both
        // groups start at the same x. The server field prefers 367 pixels and can grow; the port
        // field stays at 100.
        GroupLayout SettingPanelLayout = new GroupLayout(SettingPanel);
        SettingPanel.setLayout(SettingPanelLayout);
        SettingPanelLayout.setHorizontalGroup(
            SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtDescription))
                    .addGroup(GroupLayout.Alignment.TRAILING, SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblServer, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtServer, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblPort, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows stack top to bottom as description, server, port, each label aligned with its
        // field's baseline, with spare height left at the bottom.
        SettingPanelLayout.setVerticalGroup(
            SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDescription)
                    .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblServer)
                    .addComponent(txtServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPort)
                    .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The credentials group repeats the same pattern: 109-pixel labels, and a user name field
        // that prefers 367 pixels and can grow.
        SettingPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.SettingPanel1.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(lblUsername, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblUsername.text")); // NOI18N

        txtUsername.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtUsername.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPassword, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblPassword.text")); // NOI18N

        txtPassword.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtPassword.text")); // NOI18N

        GroupLayout SettingPanel1Layout = new GroupLayout(SettingPanel1);
        SettingPanel1.setLayout(SettingPanel1Layout);
        SettingPanel1Layout.setHorizontalGroup(
            SettingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblUsername, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtUsername, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblPassword, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtPassword)))
                .addContainerGap())
        );
        // The password row aligns label and field by their top edges (LEADING), while the
        // user-name row aligns them by baseline.
        SettingPanel1Layout.setVerticalGroup(
            SettingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUsername)
                    .addComponent(txtUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblPassword)
                    .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        Mnemonics.setLocalizedText(lblID, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.lblID.text")); // NOI18N

        // Non-editable, disabled and borderless so the ID reads like a label; the bundle text set
        // here is replaced by the constructor.
        txtID.setEditable(false);
        txtID.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtID.text")); // NOI18N
        txtID.setBorder(null);
        txtID.setEnabled(false);

        Mnemonics.setLocalizedText(chkDefaultServer, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.chkDefaultServer.text")); // NOI18N

        Mnemonics.setLocalizedText(butTestConnection, NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.butTestConnection.text")); // NOI18N
        // Anonymous listener that forwards clicks to butTestConnectionActionPerformed.
        butTestConnection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                butTestConnectionActionPerformed(evt);
            }
        });

        txtTestConnection.setEditable(false);
        txtTestConnection.setText(NbBundle.getMessage(NewSASServerPanel.class, "NewSASServerPanel.txtTestConnection.text")); // NOI18N
        txtTestConnection.setBorder(null);
        txtTestConnection.setEnabled(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Across the panel, top to bottom: the ID label, ID field and default checkbox on one row,
        // with a stretchable gap pushing the checkbox right; then the two titled groups; then the
        // status line and test button. The ID row and both groups share one non-resizable column.
        // The status line is fixed at 241 pixels, with an 18-pixel gap before the button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtTestConnection, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(butTestConnection))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(lblID)
                            .addGap(18, 18, 18)
                            .addComponent(txtID, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(chkDefaultServer))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, unrelated gaps surround the settings group and a related gap precedes the
        // test row; spare height goes to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblID)
                    .addComponent(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkDefaultServer))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(butTestConnection)
                    .addComponent(txtTestConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Tests with the values currently typed in the form; an empty or non-numeric port is passed
     * as 0, so the test fails and says so.
     */
    private void butTestConnectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butTestConnectionActionPerformed
        // Field values are read at click time, so the test uses unsaved edits; the password char
        // array becomes a String for the checker.
        SASServerChecker sasServerChecker = new SASServerChecker(getServerName(), getPort(), getUsername(), new String(getPassword()));
        // Gives the checker this panel, which implements JSASServerPanel, the interface that
        // exposes setServerChecked.
        sasServerChecker.setNewSASServerPanel(this);
        // Shows a progress dialog titled "Connecting" while the checker runs.
        BaseProgressUtils.showProgressDialogAndRun(sasServerChecker, "Connecting");
    }//GEN-LAST:event_butTestConnectionActionPerformed
}
