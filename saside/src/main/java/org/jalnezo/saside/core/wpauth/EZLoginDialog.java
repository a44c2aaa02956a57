/*
 * Builds a JXLoginPane-based form tied to one login service and shows it as a platform dialog that
 * is fixed in size and kept on top.
 */
package org.jalnezo.saside.core.wpauth;

import java.awt.Dialog;

import org.openide.DialogDisplayer;

@SuppressWarnings("ResultOfObjectAllocationIgnored")
public class EZLoginDialog {
    
    private final EZLoginService service = new EZLoginService();
    private final EZLoginPane form = new EZLoginPane(service, null, new EZUserNameStore(), null);    
    
    public EZLoginDialog()
    {
        // Registering on the same service the form uses lets the listener receive that form's
        // login events.
        service.addLoginListener(new EZLoginListener(form));
    }  
    
    public void createLoginDialog()
    {        
        Dialog dialog = DialogDisplayer.getDefault().createDialog(form.createLoginDialogDescriptor());
        dialog.setResizable(false);
        dialog.setAlwaysOnTop(true);        
        dialog.setVisible(true);                
    }
}
