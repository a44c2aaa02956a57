/*
 * Drives a wizard with exactly one step. hasNext and hasPrevious both return false, so the wizard
 * never offers Next or Back. nextPanel and previousPanel throw NoSuchElementException if they are
 * called anyway. Change listeners are ignored because the step list never changes.
 */
package org.jalnezo.saside.sas.wizard;

import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;

/**
 * Steps of the add-server wizard: the one settings panel, NewSASServerWizardPanel3, which is also
 * the panel current at Finish.
 */
public final class NewSASServerWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private final NewSASServerWizardPanel3 panel = new NewSASServerWizardPanel3();

    public NewSASServerWizardIterator() {
        JComponent c = panel.getComponent();
        // These client properties fill the wizard's step list: one entry, the panel component's
        // name, with index 0 marked as the current step.
        c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{c.getName()});
        c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, 0);
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panel;
    }

    @Override
    public String name() {
        // Shown by the wizard as the position of the current step.
        return "1 of 1";
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void nextPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void previousPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
