/*
 * Editor annotation that marks a line whose submission produced SAS warning log lines; its tooltip
 * is the collected warning text, and its type string selects how the line is drawn.
 */
package org.jalnezo.saside.run.annotation;

import org.openide.text.Annotation;

public class WarningAnnotation extends Annotation {

    private String warningText;

    public WarningAnnotation(String warningText) {
        this.warningText = warningText;
    }

    @Override
    public String getAnnotationType() {
        return "org-jalnezo-saside-run-annotation-WarningAnnotation";
    }

    @Override
    public String getShortDescription() {
        return warningText;
    }
}
