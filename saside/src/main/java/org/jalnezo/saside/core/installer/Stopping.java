/*
 * Logs one INFO record, "OnStop", under this class's canonical name when the NetBeans platform
 * runs its OnStop handlers at shutdown.
 */
package org.jalnezo.saside.core.installer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.modules.OnStop;

/**
 * Stopping class logs the application stop
 */
@OnStop
public class Stopping implements Runnable {
    @Override
    public void run() {
        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.INFO,"OnStop");        
    }
}
