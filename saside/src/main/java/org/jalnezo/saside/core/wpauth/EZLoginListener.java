/*
 * Receives the SwingX login callbacks (started, failed, canceled, succeeded) for the pane it was
 * built with; every callback body is empty, so no event changes any state.
 */
package org.jalnezo.saside.core.wpauth;

import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.LoginEvent;
import org.jdesktop.swingx.auth.LoginListener;

public class EZLoginListener implements LoginListener {

        private JXLoginPane panel;

        public EZLoginListener(JXLoginPane panel) {
            this.panel = panel;
        }

        @Override
        public void loginFailed(LoginEvent source)
        {}

        @Override
        public void loginStarted(LoginEvent source)
        {}

        @Override
        public void loginCanceled(LoginEvent source)
        {}

        @Override
        public void loginSucceeded(LoginEvent source)
        {}
                
    }
