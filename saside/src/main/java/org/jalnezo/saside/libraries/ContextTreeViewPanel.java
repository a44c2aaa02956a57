/*
 * Lays out two explorer views side by side in a JSplitPane: a ContextTreeView in the left pane and
 * a ListView in the right, each filling a BorderLayout panel. The constructor must run
 * initComponents before adding the views, because initComponents creates the split pane and both
 * panes.
 */
package org.jalnezo.saside.libraries;

import java.awt.BorderLayout;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.openide.explorer.view.ContextTreeView;
import org.openide.explorer.view.ListView;

public class ContextTreeViewPanel extends JPanel {

    private JSplitPane splitPane;
    private JPanel leftPane;
    private JPanel rightPane;
    
    public ContextTreeViewPanel() {
        // initComponents creates leftPane and rightPane, so calling it first keeps the two add
        // calls below from dereferencing null fields.
        initComponents();
        
        final ContextTreeView tree = new ContextTreeView();
        final ListView view = new ListView();
        // Shows the root node itself at the top of the left tree, not only its children.
        tree.setRootVisible(true);
        
        leftPane.add(tree, BorderLayout.CENTER);
        rightPane.add(view, BorderLayout.CENTER);
    }
        
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        splitPane = new JSplitPane();
        leftPane = new JPanel();
        rightPane = new JPanel();

        splitPane.setBorder(null);
        // The left pane starts 150 pixels wide, and the one-touch arrows let the user collapse
        // either side.
        splitPane.setDividerLocation(150);
        splitPane.setDividerSize(6);
        splitPane.setOneTouchExpandable(true);

        leftPane.setLayout(new BorderLayout());
        splitPane.setLeftComponent(leftPane);

        rightPane.setLayout(new BorderLayout());
        splitPane.setRightComponent(rightPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The split pane fills the whole panel, starting from 310 by 415 and growing without an
        // upper limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
