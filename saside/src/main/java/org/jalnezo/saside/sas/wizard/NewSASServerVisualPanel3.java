/*
 * Builds the Swing form for one wizard step that collects a server's description, host, port, user
 * name and password. When a user name was saved before, the form is prefilled from stored
 * preferences and the keyring. Every edit to the five editable fields passes through the
 * DocumentListener methods into updateUI, which notifies the owning NewSASServerWizardPanel3
 * through fireChangeEvent so the wizard re-runs its validation, and which clears the verified flag
 * when a connection field changed. The test button hands the current values to a SASServerChecker,
 * and setServerChecked records whether the connection was verified and notifies the wizard the
 * same way.
 */
package org.jalnezo.saside.sas.wizard;

import static javax.swing.GroupLayout.Alignment.BASELINE;
import static javax.swing.GroupLayout.Alignment.LEADING;
import static javax.swing.GroupLayout.Alignment.TRAILING;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jalnezo.saside.sas.action.JSASServerPanel;
import org.jalnezo.saside.sas.action.NewSASServerPanel;
import org.jalnezo.saside.sas.action.SASServerChecker;
import org.jalnezo.saside.sas.option.ServerPanel;
import org.netbeans.api.keyring.Keyring;
import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Serves both as the form and as the DocumentListener for its own text fields; the ID field gets
 * no listener because it is disabled and not editable, so only code changes it.
 */
public final class NewSASServerVisualPanel3 extends JPanel implements JSASServerPanel, DocumentListener{

    // <editor-fold defaultstate="collapsed" desc="Varibales declaration">
    private boolean serverChecked;

    /**
     * Owning wizard step, set once in the constructor and called from every document callback and
     * from setServerChecked, so it must not be null once listeners are attached.
     */
    private NewSASServerWizardPanel3 panel;
    /**
     * Property name under which updateUI publishes a snapshot string of the form after each
     * change.
     */
    public static final String PROP_CHANGE = "propertyChange";

    private JPanel SettingPanel;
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
    private JTextField txtID;
    private JPasswordField txtPassword;
    /**
     * The constructor's key filter admits only digits, backspace and delete here; getPort still
     * maps text that is not a number to 0.
     */
    private JTextField txtPort;
    private JTextField txtServer;
    private JTextField txtUsername;
    // End of variables declaration
// </editor-fold>
    
    /**
     * Creates new form NewSASServerVisualPanel3
     */
    public NewSASServerVisualPanel3(NewSASServerWizardPanel3 panel) {
        // Components must exist before listeners are attached and before preference values are
        // written into them.
        initComponents();
        // Assigned before the document listeners are added, because the setText calls in
        // loadOldSettings raise document events whose handlers call panel.fireChangeEvent.
        this.panel = panel;
        
        txtDescription.getDocument().addDocumentListener(this);
        txtServer.getDocument().addDocumentListener(this);
        txtPort.getDocument().addDocumentListener(this);
        txtUsername.getDocument().addDocumentListener(this);
        txtPassword.getDocument().addDocumentListener(this);
        
        // A non-empty saved user name is taken as the sign that earlier settings exist; with an
        // empty or missing one, the resource-bundle texts stay in the fields.
        if (!NbPreferences.forModule(ServerPanel.class).get("Username", "").isEmpty()) {
            
            loadOldSettings();
            
        }
        // The ID comes from the last server ID stored for the NewSASServerPanel module, or 1 when
        // none is stored; it is shown but cannot be edited.
        txtID.setText(NbPreferences.forModule(NewSASServerPanel.class).get("LAST_SERVER_ID", "1"));
        
        // Add keylistener
        txtPort.addKeyListener(new KeyAdapter() {
        // A rejected key beeps and is consumed so it never reaches the document; for example
        // typing 'a' leaves the text unchanged while '7' is inserted.
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            if (!((c >= '0') && (c <= '9')
                    || (c == KeyEvent.VK_BACK_SPACE)
                    || (c == KeyEvent.VK_DELETE))) {
                getToolkit().beep();
                e.consume();
            }
        }
        });
        
        // An ID of 1 ticks the default box; any other ID leaves the box as loadOldSettings or the
        // bundle left it, and nothing here clears it.
        if(txtID.getText().equalsIgnoreCase("1")){
            chkDefaultServer.setSelected(true);
        }
        
    }
    
    /**
     * Copies saved settings from the ServerPanel module preferences into the fields, falling back
     * to Local, localhost and 5307, and reads the password from the keyring entry named pass. The
     * fields already have listeners, so each setText fires document events that clear
     * serverChecked, and restored values still need a connection test.
     */
    private void loadOldSettings(){
        txtDescription.setText(NbPreferences.forModule(ServerPanel.class).get("Description", "Local"));
        txtServer.setText(NbPreferences.forModule(ServerPanel.class).get("Server", "localhost"));
        txtPort.setText(NbPreferences.forModule(ServerPanel.class).get("Port", "5307"));
        txtUsername.setText(NbPreferences.forModule(ServerPanel.class).get("Username", ""));
        // A missing entry yields null, which becomes an empty password rather than an error.
        char[] key = Keyring.read("pass");
        String pass = "";
        if (key != null) {
            pass = new String(key);
        }
        txtPassword.setText(pass);
        // Restored settings are always marked as the default server, whatever ID is loaded
        // afterwards.
        chkDefaultServer.setSelected(true);
        
    }
    
    /**
     * Fixed title for this step, returned instead of any name set on the component.
     */
    @Override
    public String getName() {
        return "Add SAS Server";
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Creates the form: an ID row with the default-server box, a titled group for description,
        // host and port, a titled group for user name and password, and the test button. Labels
        // are held at 109 pixels so the fields line up across both groups. Initial texts come from
        // the resource bundle and are overwritten in the constructor when saved settings exist.
        lblID = new JLabel();
        txtID = new JTextField();
        chkDefaultServer = new JCheckBox();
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
        butTestConnection = new JButton();

        Mnemonics.setLocalizedText(lblID, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblID.text")); // NOI18N

        // Display-only: not editable, disabled and drawn without a border.
        txtID.setEditable(false);
        txtID.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtID.text")); // NOI18N
        txtID.setBorder(null);
        txtID.setEnabled(false);

        Mnemonics.setLocalizedText(chkDefaultServer, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.chkDefaultServer.text")); // NOI18N

        
        SettingPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.SettingPanel.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(lblDescription, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblDescription.text")); // NOI18N

        txtDescription.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtDescription.text")); // NOI18N

        txtServer.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblServer, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblServer.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPort, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblPort.text")); // NOI18N

        txtPort.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtPort.text")); // NOI18N

        GroupLayout SettingPanelLayout = new GroupLayout(SettingPanel);
        SettingPanel.setLayout(SettingPanelLayout);
        SettingPanelLayout.setHorizontalGroup(
            SettingPanelLayout.createParallelGroup(LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(LEADING)
                    .addGroup(SettingPanelLayout.createSequentialGroup()
                        .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtDescription))
                    .addGroup(TRAILING, SettingPanelLayout.createSequentialGroup()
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
        SettingPanelLayout.setVerticalGroup(
            SettingPanelLayout.createParallelGroup(LEADING)
            .addGroup(SettingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(SettingPanelLayout.createParallelGroup(BASELINE)
                    .addComponent(lblDescription)
                    .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(BASELINE)
                    .addComponent(lblServer)
                    .addComponent(txtServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(SettingPanelLayout.createParallelGroup(BASELINE)
                    .addComponent(lblPort)
                    .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        
        SettingPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.SettingPanel1.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(lblUsername, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblUsername.text")); // NOI18N

        txtUsername.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtUsername.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPassword, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.lblPassword.text")); // NOI18N

        txtPassword.setText(NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.txtPassword.text")); // NOI18N

        GroupLayout SettingPanel1Layout = new GroupLayout(SettingPanel1);
        SettingPanel1.setLayout(SettingPanel1Layout);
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

        Mnemonics.setLocalizedText(butTestConnection, NbBundle.getMessage(NewSASServerVisualPanel3.class, "NewSASServerVisualPanel3.butTestConnection.text")); // NOI18N

        // The only action wired in this form; it starts the connection test.
        butTestConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butTestConnectionActionPerformed(evt);
            }
        });

        // Outer layout: the ID row on top, the two groups stacked below it, and the test button
        // pushed to the right by a stretchable gap.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(LEADING)
                    .addGroup(TRAILING, layout.createSequentialGroup()
                        .addComponent(lblID)
                        .addGap(18, 18, 18)
                        .addComponent(txtID, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(chkDefaultServer))
                    .addGroup(TRAILING, layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addComponent(butTestConnection))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(LEADING)
                                .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(BASELINE)
                    .addComponent(lblID)
                    .addComponent(chkDefaultServer)
                    .addComponent(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(SettingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16)
                .addComponent(SettingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(butTestConnection)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    // </editor-fold>

    private void butTestConnectionActionPerformed(ActionEvent evt) {
        // Takes a snapshot of the current fields: the port is already reduced to 0 if its text is
        // not a number, and the password char array becomes a String for the checker. The checker
        // also receives this panel as a JSASServerPanel, the interface whose setServerChecked this
        // class implements.
        SASServerChecker sasServerChecker = new SASServerChecker(getServerName(), getPort(), getUsername(), new String(getPassword()));
        sasServerChecker.setNewSASServerPanel(this);
        // Runs the checker while a progress dialog titled Connecting is shown.
        BaseProgressUtils.showProgressDialogAndRun(sasServerChecker, "Connecting");
    }
    
    /**
     * Throws NumberFormatException if the ID text is not an integer; unlike getPort, there is no
     * fallback.
     */
    public int getId() {
        return Integer.parseInt(txtID.getText());
    }

    public String getServerName() {
        return txtServer.getText();
    }

    public String getDescription() {
        return txtDescription.getText();
    }

    /**
     * Returns the port, or 0 when the text is empty, not a number or beyond int range: "" and
     * "99999999999" both give 0, while "5307" gives 5307. The wizard treats any value at or below
     * 0 as missing.
     */
    public int getPort() {
        try {
            return Integer.parseInt(txtPort.getText());
        } catch (NumberFormatException ex) {
            // empty or non-numeric input counts as no port
            return 0;
        }
    }

    public String getUsername() {
        return txtUsername.getText();
    }

    public char[] getPassword() {
        return txtPassword.getPassword();
    }

    public boolean isDefaultServer() {
        return chkDefaultServer.isSelected();
    }
    
    public boolean isServerChecked(){
        return serverChecked;
    }
    
    /**
     * Records whether the connection was verified, then fires a change so the wizard re-runs
     * isValid, whose last check reads this flag. Passing null to updateUI republishes the snapshot
     * without clearing the flag again.
     */
    @Override
    public void setServerChecked(boolean serverChecked){
        this.serverChecked = serverChecked;
        panel.fireChangeEvent();
        updateUI(null);
    }
    
    /**
     * All three document callbacks behave the same way: they notify the wizard, then let updateUI
     * decide whether the edit invalidates the last test.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        
        // This first notice still sees the old serverChecked value; updateUI fires again after
        // clearing it.
        panel.fireChangeEvent();
        updateUI(e);
    }
    
    @Override
    public void removeUpdate(DocumentEvent e) {
        
        panel.fireChangeEvent();
        updateUI(e);
    }
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        
        panel.fireChangeEvent();
        updateUI(e);
    }
    
    /**
     * Public overload taking an event; it does not replace JComponent's no-argument updateUI,
     * which look-and-feel changes call.
     */
    public void updateUI(DocumentEvent e) {
        // Edits to host, port, user name or password make an earlier test stale; description edits
        // and the null event from setServerChecked keep the flag.
        if (e != null && (txtServer.getDocument() == e.getDocument()
                || txtPort.getDocument() == e.getDocument()
                || txtUsername.getDocument() == e.getDocument()
                || txtPassword.getDocument() == e.getDocument())) {
            
            serverChecked = false;
            // Second notice, so the wizard re-validates with the cleared flag.
            panel.fireChangeEvent();
        }
        
        // Publishes the form state as one string with null as the old value, so the event fires on
        // every call. Only the password length goes in, not its characters: Local, localhost,
        // 5307, user sas, a four-character password and a verified test give
        // Locallocalhost5307sas4true.
        firePropertyChange(PROP_CHANGE, null, txtDescription.getText() + txtServer.getText()
                + txtPort.getText() + txtUsername.getText()
                + txtPassword.getPassword().length + serverChecked);
        
    }
}
