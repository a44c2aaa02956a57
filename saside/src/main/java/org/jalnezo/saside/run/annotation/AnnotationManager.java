/*
 * Records, per file path, the error and warning editor annotations attached after a run, so that a
 * later run can detach them before it adds new ones. RunManager.displayLog adds each annotation
 * once it is attached, and RunManager.executeCode calls the two remove methods for the file at the
 * start of every run. The record is static, so it is shared by all editors and runs in the
 * process.
 */
package org.jalnezo.saside.run.annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationManager {

    /**
     * Keyed by the file path string that RunManager gets from the document's FileObject, so the
     * same file always maps to the same list.
     */
    private static Map<String, List<ErrorAnnotation>> errorAnnotations = new HashMap<String, List<ErrorAnnotation>>();
    private static Map<String, List<WarningAnnotation>> warningAnnotations = new HashMap<String, List<WarningAnnotation>>();

    public static void addErrorAnnotation(String fileName, ErrorAnnotation annotation) {
        // The first add for a path creates and registers its list, and later adds for that path
        // append to the same list.
        List<ErrorAnnotation> annotations = errorAnnotations.get(fileName);
        if (annotations == null) {
            annotations = new ArrayList<ErrorAnnotation>();
            errorAnnotations.put(fileName, annotations);
        }
        annotations.add(annotation);
    }

    public static void addWarningAnnotation(String fileName, WarningAnnotation annotation) {
        List<WarningAnnotation> annotations = warningAnnotations.get(fileName);
        if (annotations == null) {
            annotations = new ArrayList<WarningAnnotation>();
            warningAnnotations.put(fileName, annotations);
        }
        annotations.add(annotation);
    }

    public static void removeErrorAnnotation(String fileName) {
        // A path with nothing recorded is a no-op; otherwise every stored annotation is detached
        // from its editor line.
        List<ErrorAnnotation> annotations = errorAnnotations.get(fileName);
        if (annotations != null) {
            for (ErrorAnnotation anno : annotations) {
                anno.detach();
            }
        }
    }

    public static void removeWarningAnnotation(String fileName) {
        List<WarningAnnotation> annotations = warningAnnotations.get(fileName);
        if (annotations != null) {
            for (WarningAnnotation anno : annotations) {
                anno.detach();
            }
        }
    }
}
