package org.jalnezo.saside.core.installer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.modules.OnStart;

/**
 * Runs at module start and logs it; the login dialog is shown once, by Started, when the main
 * window shows.
 */
@OnStart
public class Starting implements Runnable {
    
    @Override
    public void run() {
        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.INFO,"OnStart - Start");        
        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.INFO,"OnStart - End");        
    }
    
}
