/*
 * Editor annotation that marks a line whose submission produced SAS error log lines; its tooltip
 * is the collected error text, and its type string selects how the line is drawn.
 */
package org.jalnezo.saside.run.annotation;

import org.openide.text.Annotation;

public class ErrorAnnotation extends Annotation {

    private String errorText;

    public ErrorAnnotation(String errorText) {
        this.errorText = errorText;
    }

    @Override
    public String getAnnotationType() {
        return "org-jalnezo-saside-run-annotation-ErrorAnnotation";
    }

    @Override
    public String getShortDescription() {
        return errorText;
    }
}
