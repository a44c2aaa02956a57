package org.jalnezo.saside.dataset.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.dataset.table.SASTable;

/**
 * Copies the table's current filter condition text to the system clipboard.
 */
public final class CopyTableConditionAction implements ActionListener {

    private final SASTable context;

    public CopyTableConditionAction(SASTable context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        StringSelection ss = new StringSelection(this.context.getTableCondition());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(ss, null);

    }
}
