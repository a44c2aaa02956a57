/*
 * Registers with the NetBeans parsing API for text/x-sas documents and returns one new
 * syntax-error highlighting task per snapshot. The snapshot itself is not passed to the task.
 */
package org.jalnezo.saside.editor.feature;

import java.util.Collection;
import java.util.Collections;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.spi.SchedulerTask;
import org.netbeans.modules.parsing.spi.TaskFactory;

/**
 * Starts the syntax error highlighting task for each SAS source.
 */
@MimeRegistration(mimeType = "text/x-sas", service = TaskFactory.class)
public class SASSyntaxErrorsHighlightingTaskFactory extends TaskFactory {

    @Override
    public Collection<? extends SchedulerTask> create(Snapshot snapshot) {
        return Collections.singleton(new SASSyntaxErrorsHighlightingTask());
    }
}
