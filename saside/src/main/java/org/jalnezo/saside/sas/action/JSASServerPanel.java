/*
 * Callback through which another object can set a form's connection-tested flag.
 */
package org.jalnezo.saside.sas.action;

public interface JSASServerPanel {

    void setServerChecked(boolean serverChecked);
}
