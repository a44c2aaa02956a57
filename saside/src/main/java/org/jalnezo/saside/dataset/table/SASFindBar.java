/*
 * A SwingX find bar bound to a SASTable's searchable, with its own layout and a close button. The
 * constructor replaces the table's find action, so invoking find shows the bar and moves focus
 * past it. build lays out the label, search field and next/previous buttons on the left and the
 * close button on the right. bind wires that button to cancel, which also hides the bar.
 */
package org.jalnezo.saside.dataset.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXFindBar;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.action.AbstractActionExt;
import org.openide.util.ImageUtilities;

public class SASFindBar extends JXFindBar {

    private final SASTable table;
    private final JButton close;
    
    public SASFindBar(SASTable table) {
        super(table.getSearchable());
        this.table = table;
        this.close = new JButton(ImageUtilities.loadImageIcon("org/jalnezo/saside/dataset/resource/close.png",true));
        close.setToolTipText("Close Search/Filter Bar");
        close.setBorder(new EmptyBorder(1, 1, 1, 1));
        
        Action find = new AbstractActionExt() {
            public void actionPerformed(ActionEvent e) {
                SASFindBar.this.setVisible(true);
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(SASFindBar.this);
            }
        };
        // Replaces whatever action the table held under the find key.
        table.getActionMap().put("find", find);
        // Asks SwingX searching on this table to mark matches with a highlighter.
        table.putClientProperty("match.highlighter", Boolean.TRUE);
        setVisible(true);
    }
    
    protected void build() {
        JXPanel pane = new JXPanel();
        pane.setLayout(new FlowLayout(10));
        pane.add(searchLabel);
        pane.add(new JLabel(":"));
        pane.add(new JLabel("  "));
        pane.add(searchField);
        pane.add(findNext);
        pane.add(findPrevious);
        
        JXPanel rightpane = new JXPanel();
        rightpane.setLayout(new FlowLayout(11));
        rightpane.add(close);
        
        BorderLayout layout = new BorderLayout();
        this.setLayout(layout);
        this.add(pane, BorderLayout.WEST);
        this.add(rightpane, BorderLayout.EAST);
    }
    
    public void cancel() {
        // The base cancel runs first, then the bar is hidden; the find action shows it again.
        super.cancel();
        setVisible(false);
    } 
    
    protected void bind() {
        super.bind();
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SASFindBar.this.cancel();
            }
        });
    }
}
