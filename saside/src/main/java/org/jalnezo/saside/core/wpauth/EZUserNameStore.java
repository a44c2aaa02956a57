package org.jalnezo.saside.core.wpauth;

import org.jdesktop.swingx.auth.DefaultUserNameStore;
import org.openide.util.NbPreferences;

/**
 * The user names the login pane offers, kept in the module's preferences.
 */
public class EZUserNameStore extends DefaultUserNameStore {

    public EZUserNameStore() {
        // Uses this module's NetBeans preferences node, so the saved names outlive a restart.
        setPreferences(NbPreferences.forModule(EZUserNameStore.class));
    }
}
