package org.jalnezo.saside.sas.option;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.netbeans.api.keyring.Keyring;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Options page for the server connection. Description, server and port are stored in the module's
 * preferences, and the password is stored in the IDE keyring under "pass".
 */
public final class ServerPanel extends JPanel {

    private final ServerOptionsPanelController controller;

    ServerPanel(ServerOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The texts set here come from the bundle and are only placeholders. load() overwrites
        // every field when the page is shown.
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

        SettingPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ServerPanel.class, "ServerPanel.SettingPanel.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(lblDescription, NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblDescription.text")); // NOI18N

        txtDescription.setText(NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtDescription.text")); // NOI18N

        txtServer.setText(NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblServer, NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPort, NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblPort.text")); // NOI18N

        txtPort.setText(NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtPort.text")); // NOI18N

        GroupLayout SettingPanelLayout = new GroupLayout(SettingPanel);
        SettingPanel.setLayout(SettingPanelLayout);
        // All labels are 109 px wide so the fields start in one column. The server field prefers
        // 367 px and stretches. The port field stays at 100 px, and the gap after it takes up the
        // extra width.
        SettingPanelLayout.setHorizontalGroup(
            SettingPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtDescription))
                    .addGroup(Alignment.TRAILING, SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblServer, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtServer, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblPort, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Baseline alignment keeps each label's text level with its field's text.
        SettingPanelLayout.setVerticalGroup(
            SettingPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblDescription)
                    .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblServer)
                    .addComponent(txtServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblPort)
                    .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        SettingPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ServerPanel.class, "ServerPanel.SettingPanel1.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(lblUsername, NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblUsername.text")); // NOI18N

        txtUsername.setText(NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtUsername.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPassword, NbBundle.getMessage(ServerPanel.class, "ServerPanel.lblPassword.text")); // NOI18N

        txtPassword.setText(NbBundle.getMessage(ServerPanel.class, "ServerPanel.txtPassword.text")); // NOI18N

        GroupLayout SettingPanel1Layout = new GroupLayout(SettingPanel1);
        SettingPanel1.setLayout(SettingPanel1Layout);
        // These use the same 109 and 367 widths as the upper group, so the fields of both groups
        // line up.
        SettingPanel1Layout.setHorizontalGroup(
            SettingPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblUsername, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtUsername, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE))
                    .addGroup(Alignment.TRAILING, SettingPanel1Layout.createSequentialGroup()
                        .addComponent(lblPassword, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtPassword)))
                .addContainerGap())
        );
        SettingPanel1Layout.setVerticalGroup(
            SettingPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(SettingPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblUsername)
                    .addComponent(txtUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(SettingPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(lblPassword)
                    .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Both groups keep their preferred size and are stacked. The right and bottom gaps have a
        // minimum of 24 and 23 and absorb any extra space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );
    }

    private JPanel SettingPanel;
    private JPanel SettingPanel1;
    private JLabel lblDescription;
    private JLabel lblPassword;
    private JLabel lblPort;
    private JLabel lblServer;
    private JLabel lblUsername;
    private JTextField txtDescription;
    private JPasswordField txtPassword;
    private JTextField txtPort;
    private JTextField txtServer;
    private JTextField txtUsername;

    /**
     * When a key is absent the defaults are "Local", "localhost", port "5307" and an empty
     * username. These keys must stay the same as the ones in store().
     */
    void load() {
        txtDescription.setText(NbPreferences.forModule(ServerPanel.class).get("Description", "Local"));
        txtServer.setText(NbPreferences.forModule(ServerPanel.class).get("Server", "localhost"));
        txtPort.setText(NbPreferences.forModule(ServerPanel.class).get("Port", "5307"));
        txtUsername.setText(NbPreferences.forModule(ServerPanel.class).get("Username", ""));
        // This returns null when no password has been saved, and the field then shows empty.
        char[] key = Keyring.read("pass");
        String pass = "";
        if (key != null) {
            pass = new String(key);
        }
        txtPassword.setText(pass);
    }

    /**
     * Fields are saved as raw text, so the port is kept as a string and is never parsed here. The
     * password goes to the keyring under "pass", the key that load() reads.
     */
    void store() {
        NbPreferences.forModule(ServerPanel.class).put("Description", txtDescription.getText());
        NbPreferences.forModule(ServerPanel.class).put("Server", txtServer.getText());
        NbPreferences.forModule(ServerPanel.class).put("Port", txtPort.getText());
        NbPreferences.forModule(ServerPanel.class).put("Username", txtUsername.getText());
        Keyring.save("pass", txtPassword.getPassword(), "");
    }

    /**
     * Always true, so the Options dialog accepts any input, including an empty or non-numeric
     * port.
     */
    boolean valid() {
        return true;
    }

}
