/*
 * Edits the validation database name and location on a page of the project Properties dialog. The
 * constructor lays out the fields and fills them from the shared SASProjectProperties. It then
 * attaches listeners so that every edit to either field writes both values back at once. The
 * properties object therefore always holds the current text, and nothing has to be copied when OK
 * is pressed.
 */
package org.jalnezo.saside.projecttype.customizer;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Customizer page for the validation database: its name and the folder it is located in.
 */
public class ValDatabasePanel extends JPanel {

    private final SASProjectProperties uiProperties;
    private final ProjectCustomizer.Category category;

    private JLabel lblDBName;
    private JLabel lblDBLocation;
    private JTextField txtDBName;
    private JTextField txtDBLocation;

    public ValDatabasePanel(ProjectCustomizer.Category cat, SASProjectProperties props) {
        this.category = cat;
        this.uiProperties = props;
        initComponents();
        txtDBName.setText(uiProperties.getDBName());
        txtDBLocation.setText(uiProperties.getDBLocation());
        // Listeners are attached only after both fields are filled. Attached earlier, setting the
        // name would run storeData while the location field is still empty, overwriting the stored
        // location with an empty string.
        txtDBName.getDocument().addDocumentListener(new DefaultDocumentListener());
        txtDBLocation.getDocument().addDocumentListener(new DefaultDocumentListener());
    }

    /**
     * Both values are written on every change, not only the edited one, so a single listener class
     * can serve both fields.
     */
    private void storeData() {
        uiProperties.setDBName(txtDBName.getText());
        uiProperties.setDBLocation(txtDBLocation.getText());
    }

    /**
     * All three document events go to storeData, so typing, deleting and attribute changes are all
     * copied to the properties object.
     */
    private final class DefaultDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            storeData();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            storeData();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            storeData();
        }
    }

    /**
     * Each label is tied to its field with setLabelFor, so the label's mnemonic moves focus to the
     * field. Mnemonics reads the mnemonic marker from the bundle text and strips it from the
     * label.
     */
    private void initComponents() {
        lblDBName = new JLabel();
        lblDBLocation = new JLabel();
        txtDBName = new JTextField();
        txtDBLocation = new JTextField();

        lblDBName.setLabelFor(txtDBName);
        Mnemonics.setLocalizedText(lblDBName, NbBundle.getMessage(ValDatabasePanel.class, "ValDatabasePanel.lblDBName.text")); // NOI18N
        lblDBLocation.setLabelFor(txtDBLocation);
        Mnemonics.setLocalizedText(lblDBLocation, NbBundle.getMessage(ValDatabasePanel.class, "ValDatabasePanel.lblDBLocation.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Horizontally, labels form the first column and fields the second, and the fields may
        // stretch to the panel width.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup()
                .addComponent(lblDBName)
                .addComponent(lblDBLocation))
            .addGroup(layout.createParallelGroup()
                .addComponent(txtDBName)
                .addComponent(txtDBLocation)));
        // Each row aligns its label and field on the text baseline. The fields are held at their
        // preferred height, so extra vertical space does not enlarge them.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblDBName)
                .addComponent(txtDBName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblDBLocation)
                .addComponent(txtDBLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
    }
}
