/*
 * Tools-menu action that adds a server through a wizard. Each invocation builds a fresh iterator
 * and wizard. Only when the wizard ends with Finish are the values on its current panel turned
 * into a new server record and added to the registry. An entry stored in the NetBeans keyring
 * under the key "pass" is then deleted.
 */
package org.jalnezo.saside.sas.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.sas.wizard.NewSASServerWizardIterator;
import org.jalnezo.saside.sas.wizard.NewSASServerWizardPanel3;
import org.netbeans.api.keyring.Keyring;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReference;

@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.NewMenuSASServerAction")
@ActionRegistration(displayName = "#CTL_NewMenuSASServerAction")
@ActionReference(path = "Menu/Tools", position = 1333)
public final class NewMenuSASServerAction implements ActionListener {

    /**
     * Kept in a field so its current panel can still be read after the modal wizard returns.
     */
    private NewSASServerWizardIterator newSASServerWizardIterator;

    @Override
    public void actionPerformed(ActionEvent e) {

        newSASServerWizardIterator = new NewSASServerWizardIterator();
        WizardDescriptor wiz = new WizardDescriptor(newSASServerWizardIterator);
// {0} will be replaced by WizardDescriptor.Panel.getComponent().getName()
// {1} will be replaced by WizardDescriptor.Iterator.name()
        wiz.setTitleFormat(new MessageFormat("{0} ({1})"));
        wiz.setTitle("Add SAS Server");
        if (DialogDisplayer.getDefault().notify(wiz) == WizardDescriptor.FINISH_OPTION) {
            // Finish is expected only on the third panel; if the iterator's current panel is
            // another type, this cast throws ClassCastException.
            NewSASServerWizardPanel3 finishPanel = (NewSASServerWizardPanel3) newSASServerWizardIterator.current();
            
            SASServer server = new SASServer(finishPanel.getComponent().getId(), finishPanel.getComponent().getServerName(), finishPanel.getComponent().getDescription(), finishPanel.getComponent().getPort(), finishPanel.getComponent().getUsername(), finishPanel.getComponent().getPassword(), finishPanel.getComponent().isDefaultServer(), finishPanel.getComponent().isServerChecked());
            SASServerRegistry.addSASServer(server);
            
            //remove key from the keyring
            char [] key = Keyring.read("pass");
            
            // Keyring.read gives null when no entry exists; a null or empty entry is left in
            // place.
            if (key != null && key.length > 0)
                Keyring.delete("pass");

        }
    }
}
