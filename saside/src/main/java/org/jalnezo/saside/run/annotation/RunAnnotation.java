/*
 * Editor annotation placed on a line while RunManager submits it and reads back its output;
 * DEFAULT holds one shared instance with the same type.
 */
package org.jalnezo.saside.run.annotation;

import org.openide.text.Annotation;

public class RunAnnotation extends Annotation {

    public static final RunAnnotation DEFAULT = new RunAnnotation();

    @Override
    public String getAnnotationType() {
        return "org-jalnezo-saside-run-annotation-RunAnnotation";
    }

    @Override
    public String getShortDescription() {
        return "This line is running ...";
    }
}
