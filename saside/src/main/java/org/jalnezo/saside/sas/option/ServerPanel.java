/*
 * Panel for one connection that shows its description, server, port, user name and password in
 * read-only fields. initComponents builds two titled groups of label and field rows, a red message
 * label and a button; the button runs the action registered as OpenSASOptions. load fills the
 * fields from this module's preferences, using defaults where nothing is stored, and takes the
 * password from the keyring entry "pass". store writes the same keys back, so a store right after
 * a load rewrites the shown values. valid always accepts.
 */
package org.jalnezo.saside.sas.option;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.netbeans.api.keyring.Keyring;
import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public final class ServerPanel extends JPanel {

    /**
     * Options controller passed in through the constructor and kept for the panel's lifetime.
     */
    private final ServerOptionsPanelController controller;
    /**
     * Titled group holding the description, server and port rows.
     */
    private javax.swing.JPanel SettingPanel;
    /**
     * Titled group holding the user name and password rows.
     */
    private javax.swing.JPanel SettingPanel1;
    private javax.swing.JButton butAddServer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblDescription;
    /**
     * Shows bundle text in red beside the button.
     */
    private javax.swing.JLabel lblMessage;
    private javax.swing.JLabel lblPassword;
    private javax.swing.JLabel lblPort;
    private javax.swing.JLabel lblServer;
    private javax.swing.JLabel lblUsername;
    /**
     * initComponents makes the text fields non-editable, so users only read them; load and store
     * move their values to and from preferences.
     */
    private javax.swing.JTextField txtDescription;
    private javax.swing.JPasswordField txtPassword;
    private javax.swing.JTextField txtPort;
    private javax.swing.JTextField txtServer;
    private javax.swing.JTextField txtUsername;


    /**
     * Package-private, so it is created from this package with its controller. initComponents must
     * run here before load, because load writes into the fields that initComponents creates.
     */
    ServerPanel(ServerOptionsPanelController controller) {
        this.controller = controller;
        initComponents();

    }

    /**
     * Builds every component and the three GroupLayouts. Texts come from the bundle under keys
     * such as "ServerPanel.txtPort.text" or "ServerPanel.SettingPanel.border.title", so renaming a
     * field means renaming its key too.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        SettingPanel = new javax.swing.JPanel();
        lblDescription = new javax.swing.JLabel();
        txtDescription = new javax.swing.JTextField();
        txtServer = new javax.swing.JTextField();
        lblServer = new javax.swing.JLabel();
        lblPort = new javax.swing.JLabel();
        txtPort = new javax.swing.JTextField();
        SettingPanel1 = new javax.swing.JPanel();
        lblUsername = new javax.swing.JLabel();
        txtUsername = new javax.swing.JTextField();
        lblPassword = new javax.swing.JLabel();
        txtPassword = new javax.swing.JPasswordField();
        butAddServer = new javax.swing.JButton();
        lblMessage = new javax.swing.JLabel();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and removes it from the shown label.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.jLabel1.text")); // NOI18N

        SettingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.SettingPanel.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblDescription, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblDescription.text")); // NOI18N

        // Read-only, so the value displayed is whatever load or the bundle text set.
        txtDescription.setEditable(false);
        txtDescription.setText(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtDescription.text")); // NOI18N

        txtServer.setEditable(false);
        txtServer.setText(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtServer.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblServer, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblServer.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblPort, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblPort.text")); // NOI18N

        txtPort.setEditable(false);
        txtPort.setText(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtPort.text")); // NOI18N

        // Horizontally, each row is a 109-pixel label, an unrelated gap, then the field. The
        // server field starts at 367 pixels and can stretch to any width. The port field stays at
        // 100 pixels with a flexible trailing gap taking the slack. The description field takes
        // the width the group gives it.
        javax.swing.GroupLayout SettingPanelLayout = new javax.swing.GroupLayout(SettingPanel);
        SettingPanel.setLayout(SettingPanelLayout);
        SettingPanelLayout.setHorizontalGroup(
            SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtDescription))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblServer, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtServer, javax.swing.GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblPort, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtPort, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, rows stack with related gaps, each label and field aligned on the text
        // baseline, and the gap below the last row can grow.
        SettingPanelLayout.setVerticalGroup(
            SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDescription)
                    .addComponent(txtDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblServer)
                    .addComponent(txtServer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPort)
                    .addComponent(txtPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second titled group, laid out the same way as the first.
        SettingPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.SettingPanel1.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblUsername, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblUsername.text")); // NOI18N

        txtUsername.setEditable(false);
        txtUsername.setText(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtUsername.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(lblPassword, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblPassword.text")); // NOI18N

        txtPassword.setEditable(false);
        txtPassword.setText(org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtPassword.text")); // NOI18N

        // Labels use the same 109-pixel width as in the first group, so the field columns line up
        // across both groups.
        javax.swing.GroupLayout SettingPanel1Layout = new javax.swing.GroupLayout(SettingPanel1);
        SettingPanel1.setLayout(SettingPanel1Layout);
        SettingPanel1Layout.setHorizontalGroup(
            SettingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblUsername, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtUsername, javax.swing.GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtPassword)))
                .addContainerGap())
        );
        // Unlike the user name row, the password row aligns label and field on their leading edges
        // rather than the baseline.
        SettingPanel1Layout.setVerticalGroup(
            SettingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUsername)
                    .addComponent(txtUsername, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblPassword)
                    .addComponent(txtPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.openide.awt.Mnemonics.setLocalizedText(butAddServer, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.butAddServer.text")); // NOI18N
        // The anonymous listener only forwards to the handler method below.
        butAddServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butAddServerActionPerformed(evt);
            }
        });

        // Plain style at 14 points, colored red 255, green 0, blue 51.
        lblMessage.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblMessage.setForeground(new java.awt.Color(255, 0, 51));
        org.openide.awt.Mnemonics.setLocalizedText(lblMessage, org.openide.util.NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblMessage.text")); // NOI18N

        // Horizontally, both titled groups sit at preferred width, and the message-and-button row
        // spans that same width. The flexible gap between them pushes the button to the right
        // edge, while the outer right gap takes any extra panel width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblMessage)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(butAddServer))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(SettingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(SettingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically: first group, related gap, second group, a fixed 18-pixel gap, then button
        // and message on a shared baseline, then a bottom gap of at least 36 pixels that can grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SettingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SettingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(butAddServer)
                    .addComponent(lblMessage))
                .addContainerGap(36, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Looks up the options action by category "SAS" and its ID and runs it with the button's own
     * event.
     */
    private void butAddServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butAddServerActionPerformed
        Action action = Actions.forID("SAS", "org.jalnezo.saside.sas.connection.OpenSASOptions");
        action.actionPerformed(evt);
    }//GEN-LAST:event_butAddServerActionPerformed


    /**
     * Each field reads its own key with a default. With nothing stored, the fields show
     * description "Local", server "localhost", port "5307" and an empty user name.
     */
    void load() {
        txtDescription.setText(NbPreferences.forModule(ServerPanel.class).get("Description","Local"));
        txtServer.setText(NbPreferences.forModule(ServerPanel.class).get("Server","localhost"));
        txtPort.setText(NbPreferences.forModule(ServerPanel.class).get("Port","5307"));
        txtUsername.setText(NbPreferences.forModule(ServerPanel.class).get("Username",""));
        // A missing keyring entry leaves pass empty, so the password field shows nothing rather
        // than failing on null.
        char[] key = Keyring.read("pass");
        String pass = "";
        if (key != null) {
            pass = new String (key);
        }
        txtPassword.setText(pass);
    }

    /**
     * Writes back under the same keys that load reads. The password goes to keyring key "pass"
     * with an empty description, and it is saved even when empty.
     */
    void store() {
        NbPreferences.forModule(ServerPanel.class).put("Description",txtDescription.getText());
        NbPreferences.forModule(ServerPanel.class).put("Server",txtServer.getText());
        NbPreferences.forModule(ServerPanel.class).put("Port",txtPort.getText());
        NbPreferences.forModule(ServerPanel.class).put("Username",txtUsername.getText());
        Keyring.save("pass", txtPassword.getPassword(), "");
    }

    /**
     * Always true, so this panel never blocks the options from being saved.
     */
    boolean valid() {
        return true;
    }


}
