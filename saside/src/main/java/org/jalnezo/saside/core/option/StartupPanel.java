/*
 * Options page for startup behaviour: a text field for a registration title and two checkboxes
 * that choose whether SAS libraries and R environments load at startup. load() copies the
 * StartupPanel module preferences into the widgets, store() writes the widget values back, and
 * valid() accepts every input. Started reads the same keys, Title, LoadSAS and LoadR, when the
 * main window next shows. Key names and default values must therefore stay in step between the two
 * classes.
 */
package org.jalnezo.saside.core.option;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public final class StartupPanel extends JPanel {

    private final StartupOptionsPanelController controller;
    private JPanel StartOptionPanel;
    private JPanel TitlePanel;
    private JCheckBox chkLoadR;
    private JCheckBox chkLoadSAS;
    private JLabel lblTitle;
    private JTextField txtTitle;

    /**
     * Builds all widgets in the constructor; their stored values are filled in later by load().
     */
    StartupPanel(StartupOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    /**
     * Layout built with GroupLayout; Short.MAX_VALUE is used as an unbounded maximum so the gaps
     * and sub-panels can stretch.
     */
    private void initComponents() {

        TitlePanel = new JPanel();
        lblTitle = new JLabel();
        txtTitle = new JTextField();
        StartOptionPanel = new JPanel();
        chkLoadSAS = new JCheckBox();
        chkLoadR = new JCheckBox();

        // Border captions, label texts and initial field text all come from the resource bundle,
        // so they can be localized without code changes.
        TitlePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(StartupPanel.class, "StartupPanel.TitlePanel.border.title"))); // NOI18N

        // Mnemonics picks an ampersand-marked character in the text as the keyboard mnemonic and
        // strips the marker from the display.
        Mnemonics.setLocalizedText(lblTitle, NbBundle.getMessage(StartupPanel.class, "StartupPanel.lblTitle.text")); // NOI18N

        // This bundle text is only the initial content; load() replaces it with the stored Title
        // preference.
        txtTitle.setText(NbBundle.getMessage(StartupPanel.class, "StartupPanel.txtTitle.text")); // NOI18N

        GroupLayout TitlePanelLayout = new GroupLayout(TitlePanel);
        TitlePanel.setLayout(TitlePanelLayout);
        // Label, then a fixed 18-pixel gap, then the text field, which takes the remaining width
        // between container gaps.
        TitlePanelLayout.setHorizontalGroup(TitlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(TitlePanelLayout.createSequentialGroup().addContainerGap().addComponent(lblTitle).addGap(18, 18, 18).addComponent(txtTitle).addContainerGap()));
        // Label and field share a baseline; the field keeps its preferred height, and the gap
        // below may grow to absorb extra space.
        TitlePanelLayout.setVerticalGroup(TitlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(TitlePanelLayout.createSequentialGroup().addContainerGap().addGroup(TitlePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblTitle).addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        StartOptionPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(StartupPanel.class, "StartupPanel.StartOptionPanel.border.title"))); // NOI18N

        // Both checkboxes start selected, the same as the true defaults used by load() and by
        // Started.
        chkLoadSAS.setSelected(true);
        Mnemonics.setLocalizedText(chkLoadSAS, NbBundle.getMessage(StartupPanel.class, "StartupPanel.chkLoadSAS.text")); // NOI18N

        chkLoadR.setSelected(true);
        Mnemonics.setLocalizedText(chkLoadR, NbBundle.getMessage(StartupPanel.class, "StartupPanel.chkLoadR.text")); // NOI18N

        GroupLayout StartOptionPanelLayout = new GroupLayout(StartOptionPanel);
        StartOptionPanel.setLayout(StartOptionPanelLayout);
        // The trailing gap is at least 247 pixels, which keeps the options panel wide even though
        // the checkboxes are short.
        StartOptionPanelLayout.setHorizontalGroup(StartOptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(StartOptionPanelLayout.createSequentialGroup().addContainerGap().addGroup(StartOptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(chkLoadSAS).addComponent(chkLoadR)).addContainerGap(247, Short.MAX_VALUE)));
        StartOptionPanelLayout.setVerticalGroup(StartOptionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(StartOptionPanelLayout.createSequentialGroup().addContainerGap().addComponent(chkLoadSAS).addGap(18, 18, 18).addComponent(chkLoadR).addContainerGap(15, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The non-resizable parallel group with MAX_VALUE components stretches both titled panels
        // to the width of the wider one, so their borders line up.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(TitlePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(StartOptionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(32, Short.MAX_VALUE)));
        // The title panel sits above the options panel, 18 pixels apart, both at preferred height;
        // the bottom gap absorbs extra space.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(TitlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(StartOptionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(30, Short.MAX_VALUE)));
    }

    void load() {

        // Defaults, an empty title and both loads on, apply when nothing has been stored yet.
        txtTitle.setText(NbPreferences.forModule(StartupPanel.class).get("Title", ""));
        chkLoadSAS.setSelected(NbPreferences.forModule(StartupPanel.class).getBoolean("LoadSAS", true));
        chkLoadR.setSelected(NbPreferences.forModule(StartupPanel.class).getBoolean("LoadR", true));
    }

    void store() {

        // The title is saved untrimmed; Started trims it and treats a blank value as no custom
        // title.
        NbPreferences.forModule(StartupPanel.class).put("Title", txtTitle.getText());
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", chkLoadSAS.isSelected());
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadR", chkLoadR.isSelected());

    }

    boolean valid() {

        return true;
    }

}
