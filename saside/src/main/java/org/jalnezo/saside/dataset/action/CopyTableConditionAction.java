/*
 * Puts the SASTable's current table condition text on the system clipboard, replacing what was
 * there before.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.dataset.table.SASTable;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.CopyTableConditionAction")
@ActionRegistration(displayName = "#CTL_CopyTableConditionAction")
public final class CopyTableConditionAction implements ActionListener {

    private final SASTable context;

    public CopyTableConditionAction(SASTable context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The string is copied as the table holds it. Once the clear-filter action has run on this
        // table, that string is empty.
        StringSelection ss = new StringSelection(this.context.getTableCondition());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(ss, null);

    }
}
