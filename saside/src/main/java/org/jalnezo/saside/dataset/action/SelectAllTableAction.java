/*
 * Selects every cell of the SASTable it is created with by calling the table's selectAll when the
 * action fires; NetBeans supplies the table as the action's context.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.dataset.table.SASTable;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.SelectAllTableAction")
@ActionRegistration(displayName = "#CTL_SelectAllTableAction")
public final class SelectAllTableAction implements ActionListener {

    private final SASTable context;

    public SelectAllTableAction(SASTable context) {
        this.context = context;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        context.selectAll();
    }
}
