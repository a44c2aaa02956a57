package org.jalnezo.saside.core.installer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.saside.core.wpauth.EZLoginDialog;

/**
 * Runs at module start and shows the modal login dialog, so the startup log's end line comes only
 * after the dialog closes.
 */
public class Starting implements Runnable {
    
    @Override
    public void run() {
        Level infoLevel = Level.INFO;     
        Logger.getLogger(this.getClass().getCanonicalName()).log(infoLevel,"OnStart - Start");        
        EZLoginDialog login = new EZLoginDialog();
        login.createLoginDialog();
        Logger.getLogger(this.getClass().getCanonicalName()).log(infoLevel,"OnStart - End");        
    }
    
}
