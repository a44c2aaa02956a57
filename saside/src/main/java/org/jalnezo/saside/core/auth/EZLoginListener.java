/*
 * Receives login lifecycle events from the service. Every callback body is empty, so these events
 * trigger nothing here, and the pane passed in is only stored.
 */
package org.jalnezo.saside.core.auth;

import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.LoginEvent;
import org.jdesktop.swingx.auth.LoginListener;

public class EZLoginListener implements LoginListener {

  private JXLoginPane panel;

  public EZLoginListener(JXLoginPane panel) {
    this.panel = panel;
  }

  @Override
  public void loginFailed(LoginEvent source) {
  }

  @Override
  public void loginStarted(LoginEvent source) {
  }

  @Override
  public void loginCanceled(LoginEvent source) {
  }

  @Override
  public void loginSucceeded(LoginEvent source) {
  }
}
