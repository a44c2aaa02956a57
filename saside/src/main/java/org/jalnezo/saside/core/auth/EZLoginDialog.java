/*
 * Wires a login service, a login pane bound to it that remembers user names, and a listener on the
 * service. It then shows the pane in a modal, fixed-size, always-on-top dialog.
 */
package org.jalnezo.saside.core.auth;

import java.awt.Dialog;

import org.jalnezo.saside.core.wpauth.EZUserNameStore;
import org.openide.DialogDisplayer;

public class EZLoginDialog {
    
    private final EZLoginService service;
    private final EZLoginPane form;
    
    public EZLoginDialog() {
        service  = new EZLoginService();
        form     = new EZLoginPane(service, null, new EZUserNameStore(), null);
        service.addLoginListener(new EZLoginListener(form));
    }
    
    public void createLoginDialog() {
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(form.createLoginDialogDescriptor());
        dialog.setResizable(false);
        dialog.setAlwaysOnTop(true);
        // The descriptor is modal, so this call blocks until the dialog is disposed.
        dialog.setVisible(true);
    }
}
