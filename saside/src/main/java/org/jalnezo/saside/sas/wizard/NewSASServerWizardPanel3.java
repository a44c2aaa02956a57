/*
 * Provides the wizard step for a server's connection settings: it creates the
 * NewSASServerVisualPanel3 lazily, decides whether the step may advance, and keeps the listeners
 * the wizard registers. The visual panel calls fireChangeEvent on every edit and test result.
 * Listeners then re-query isValid, which reads the form through its getters and reports the first
 * problem as the wizard's warning message.
 */
package org.jalnezo.saside.sas.wizard;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard panel collecting the SAS server connection settings.
 */
public class NewSASServerWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor> {

  /**
   * The visual component that displays this panel. If you need to access the
   * component from this class, just use getComponent().
   */
  private NewSASServerVisualPanel3 component;
  private WizardDescriptor wizardDescriptor;

  // Get the visual component for the panel; it is created lazily on first use.
  @Override
  public NewSASServerVisualPanel3 getComponent() {
    if (component == null) {
      component = new NewSASServerVisualPanel3(this);
    }
    return component;
  }

  @Override
  public HelpCtx getHelp() {
    // Show no Help button for this panel:

    return HelpCtx.DEFAULT_HELP;
  }

  /**
   * Checks run in a fixed order and stop at the first failure, so only one warning shows at a
   * time; for example, an empty host hides a missing password. Both component and wizardDescriptor
   * are dereferenced, so getComponent and readSettings must have run first.
   */
  @Override
  public boolean isValid() {
    
    if (component.getServerName().isEmpty()) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Please specify server name");
      return false;
    }
    
    if (component.getDescription().isEmpty()) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Please specify description");
      return false;
    }
    
    if (component.getPort() <= 0) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Please specify port");
      return false;
    }
    
    if (component.getUsername().isEmpty()) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Please specify user name");
      return false;
    }
    
    if (component.getPassword().length == 0) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Please specify password");
      return false;
    }
    
    if (!component.isServerChecked()) {
      
      wizardDescriptor.putProperty("WizardPanel_warningMessage", "Unverified connection. Please test server connection");
      return false;
    }
    
    // Clearing the message removes a warning left by an earlier failed check.
    wizardDescriptor.putProperty("WizardPanel_warningMessage", null);
    return true;
  }

  /**
   * Guarded by its own monitor in add, remove and fire.
   */
  private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

  @Override
  public void addChangeListener(ChangeListener l) {
    synchronized (listeners) {
      listeners.add(l);
    }
  }

  @Override
  public void removeChangeListener(ChangeListener l) {
    synchronized (listeners) {
      listeners.remove(l);
    }
  }

  protected final void fireChangeEvent() {
    Iterator<ChangeListener> it;
    synchronized (listeners) {
      // Notifies over a copy taken under the lock, so listeners run without holding it and may add
      // or remove listeners during the callback.
      it = new HashSet<ChangeListener>(listeners).iterator();
    }
    ChangeEvent ev = new ChangeEvent(this);
    while (it.hasNext()) {
      it.next().stateChanged(ev);
  }
  }

  @Override
  public void readSettings(WizardDescriptor wiz) {
    
    // Only keeps the descriptor that isValid writes warnings to; nothing is read from it.
    this.wizardDescriptor = wiz;
  }

  @Override
  public void storeSettings(WizardDescriptor wiz) {

    
  }
}
