/*
 * Builds the customizer's General page, which shows the project's source path and name as
 * read-only fields and its description as an editable text area. The constructor builds the
 * widgets first, then fills them from the shared SASProjectProperties, and only then attaches the
 * listener. This order means the initial setText calls do not count as edits. After that, each
 * change to the description is copied into the properties object as a pending value. Nothing is
 * written to disk here, because persisting is left to SASProjectProperties.storeData.
 */
package org.jalnezo.saside.projecttype.customizer;

import java.awt.Insets;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class GeneralPanel extends JPanel {

    private final SASProjectProperties uiProperties;
    private final ProjectCustomizer.Category category;

    private JLabel lblProjectDesc;
    private JLabel lblProjectName;
    private JLabel lblProjectSource;
    private JScrollPane scrollPaneDesc;
    private JTextArea txtProjectDesc;
    private JTextField txtProjectName;
    private JTextField txtProjectSource;

    public GeneralPanel(ProjectCustomizer.Category cat, SASProjectProperties props) {

        this.category = cat;
        this.uiProperties = props;

        // initComponents must run first, because init dereferences the text fields, which are null
        // until they are created here.
        initComponents();

        // This replaces the placeholder texts that initComponents loaded from the bundle with the
        // project's real values.
        init();

        //setup listeners
        initListeners();
    }

    private void init() {
        txtProjectSource.setText(uiProperties.getProjectSource());
        txtProjectName.setText(uiProperties.getProjectName());
        txtProjectDesc.setText(uiProperties.getProjectDesc());
    }

    private void initListeners() {

        // Only the description gets a listener, since the source and name fields are not editable.
        DocumentListener documentListener = new DefaultDocumentListener();
        txtProjectDesc.getDocument().addDocumentListener(documentListener);
    }

    private void storeData() {
        // The whole current text is copied on every keystroke; an empty area gives an empty
        // string, not null, so storeData will still write the key.
        uiProperties.setProjectDesc(txtProjectDesc.getText());
    }

    /**
     * All three document events lead to the same handler, so typing, deleting and attribute
     * changes each resync the pending description.
     */
    private final class DefaultDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            processChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            processChange();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            processChange();
        }

        private void processChange() {
            storeData();
        }
    }

    private void initComponents() {

        lblProjectSource = new JLabel();
        txtProjectSource = new JTextField();
        txtProjectName = new JTextField();
        lblProjectName = new JLabel();
        lblProjectDesc = new JLabel();
        scrollPaneDesc = new JScrollPane();
        txtProjectDesc = new JTextArea();

        lblProjectSource.setLabelFor(txtProjectSource);
        Mnemonics.setLocalizedText(lblProjectSource, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectSource.text")); // NOI18N
        lblProjectSource.setToolTipText(NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectSource.toolTipText")); // NOI18N

        // The field is read-only, and its bundle text is only a placeholder that init overwrites.
        txtProjectSource.setEditable(false);
        txtProjectSource.setText(NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.txtProjectSource.text")); // NOI18N

        // The name field is also read-only, so the name cannot be changed from this page.
        txtProjectName.setEditable(false);
        txtProjectName.setText(NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.txtProjectName.text")); // NOI18N

        lblProjectName.setLabelFor(txtProjectName);
        Mnemonics.setLocalizedText(lblProjectName, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectName.text")); // NOI18N
        lblProjectName.setToolTipText(NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectName.toolTipText")); // NOI18N

        lblProjectDesc.setLabelFor(txtProjectDesc);
        Mnemonics.setLocalizedText(lblProjectDesc, NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectDesc.text")); // NOI18N
        lblProjectDesc.setToolTipText(NbBundle.getMessage(GeneralPanel.class, "GeneralPanel.lblProjectDesc.toolTipText")); // NOI18N

        // The area is sized to 20 columns by 5 rows with a 5-pixel inner margin; the scroll pane
        // around it handles longer text.
        txtProjectDesc.setColumns(20);
        txtProjectDesc.setRows(5);
        txtProjectDesc.setMargin(new Insets(5, 5, 5, 5));
        scrollPaneDesc.setViewportView(txtProjectDesc);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the source and name labels share one column and their fields another, with
        // an 18-pixel gap between them. The description scroll pane spans the full width, with a
        // preferred width of 376 that can grow without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPaneDesc, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblProjectSource)
                            .addComponent(lblProjectName))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtProjectName)
                            .addComponent(txtProjectSource)))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(lblProjectDesc)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, each label sits on its field's baseline, and the scroll pane is fixed at 120
        // pixels high. The bottom gap is at least 69 pixels and takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProjectSource)
                    .addComponent(txtProjectSource, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblProjectName)
                    .addComponent(txtProjectName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lblProjectDesc)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPaneDesc, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(69, Short.MAX_VALUE))
        );
    }
}
