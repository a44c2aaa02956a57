/*
 * Edits how validation programs are recognised: a name prefix, a folder, and whether AND or OR
 * combines the two. The constructor lays out the controls, loads the three values from the shared
 * SASProjectProperties, and then attaches listeners. After that, any edit to either text field or
 * any change of the combo writes all three values back at once. The properties object therefore
 * reflects the page continuously while the dialog is open.
 */
package org.jalnezo.saside.projecttype.customizer;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Customizer page for validation programs: the name prefix, the folder they are located in, and
 * whether both (AND) or either (OR) must match.
 */
public class ValProgramPanel extends JPanel {

    private final SASProjectProperties uiProperties;
    private final ProjectCustomizer.Category category;

    private JLabel lblStartsWith;
    private JLabel lblLocatedIn;
    private JLabel lblAndOr;
    private JTextField txtStartsWith;
    private JTextField txtLocatedIn;
    private JComboBox<String> cboAndOr;

    public ValProgramPanel(ProjectCustomizer.Category cat, SASProjectProperties props) {
        this.category = cat;
        this.uiProperties = props;
        initComponents();
        txtStartsWith.setText(uiProperties.getValStartsWith());
        txtLocatedIn.setText(uiProperties.getValLocatedIn());
        // A non-editable combo ignores a value that is neither AND nor OR and keeps its initial
        // AND. For example, a stored "or" displays as AND and is only replaced by AND in the
        // properties once some field is edited. A null value clears the selection.
        cboAndOr.setSelectedItem(uiProperties.getValProgAndOr());
        txtStartsWith.getDocument().addDocumentListener(new DefaultDocumentListener());
        txtLocatedIn.getDocument().addDocumentListener(new DefaultDocumentListener());
        // The combo fires action events on programmatic selection too. Adding this listener only
        // after loading keeps setSelectedItem from triggering a store while the text fields may
        // still be empty.
        cboAndOr.addActionListener(e -> storeData());
    }

    /**
     * All three values are written together on every change, so one method serves both the text
     * fields and the combo.
     */
    private void storeData() {
        uiProperties.setValStartsWith(txtStartsWith.getText());
        uiProperties.setValLocatedIn(txtLocatedIn.getText());
        // The cast is to String because the combo only holds strings. With no selection it passes
        // null.
        uiProperties.setValProgAndOr((String) cboAndOr.getSelectedItem());
    }

    /**
     * Insert, remove and attribute changes all go to storeData, so every kind of document edit
     * reaches the properties object.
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

    private void initComponents() {
        lblStartsWith = new JLabel();
        lblLocatedIn = new JLabel();
        lblAndOr = new JLabel();
        txtStartsWith = new JTextField();
        txtLocatedIn = new JTextField();
        // The list offers exactly the two strings AND and OR, and these are the only values the
        // combo can hand to setValProgAndOr.
        cboAndOr = new JComboBox<>(new String[]{"AND", "OR"});

        // Each label is linked to its control with setLabelFor, so pressing the label's mnemonic
        // focuses the field or combo. The mnemonic comes from the marker in the bundle text.
        lblStartsWith.setLabelFor(txtStartsWith);
        Mnemonics.setLocalizedText(lblStartsWith, NbBundle.getMessage(ValProgramPanel.class, "ValProgramPanel.lblStartsWith.text")); // NOI18N
        lblLocatedIn.setLabelFor(txtLocatedIn);
        Mnemonics.setLocalizedText(lblLocatedIn, NbBundle.getMessage(ValProgramPanel.class, "ValProgramPanel.lblLocatedIn.text")); // NOI18N
        lblAndOr.setLabelFor(cboAndOr);
        Mnemonics.setLocalizedText(lblAndOr, NbBundle.getMessage(ValProgramPanel.class, "ValProgramPanel.lblAndOr.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Two columns: labels, then controls. The text fields stretch with the panel, while the
        // combo stays at its preferred width.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup()
                .addComponent(lblStartsWith)
                .addComponent(lblLocatedIn)
                .addComponent(lblAndOr))
            .addGroup(layout.createParallelGroup()
                .addComponent(txtStartsWith)
                .addComponent(txtLocatedIn)
                .addComponent(cboAndOr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // Each of the three rows aligns its label and control on the baseline, with the controls
        // fixed at preferred height.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblStartsWith)
                .addComponent(txtStartsWith, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblLocatedIn)
                .addComponent(txtLocatedIn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblAndOr)
                .addComponent(cboAndOr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
    }
}
