/*
 * Runs SAS code from an open editor pane. On each invocation it opens a workspace through
 * IOMConnection and hands the selected text range, or the whole document when nothing is selected,
 * to a RunManager. The editor cookie, first pane and document are captured once at construction.
 * runProcess relies on them and on a non-null workspace from actionPerformed.
 */
package org.jalnezo.saside.run.action;

import com.sas.iom.SAS.IWorkspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.text.StyledDocument;

import org.jalnezo.saside.filetype.SASDataObject;
import org.jalnezo.saside.run.annotation.RunManager;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.EditorCookie;

/**
 * Listed first (position 100) in the Run toolbar and the SAS editor popup, and bound to the A-F8
 * shortcut.
 */
@ActionID(category = "SAS", id = "org.jalnezo.saside.run.action.RunAction")
@ActionRegistration(displayName = "#CTL_RunAction", iconBase = "org/jalnezo/saside/run/action/run.png")
@ActionReferences({
    @ActionReference(path = "Toolbars/Run", position = 100),
    @ActionReference(path = "Editors/text/x-sas/Popup", position = 100),
    @ActionReference(path = "Shortcuts", name = "A-F8")
})
public final class RunAction implements ActionListener {

    private final EditorCookie context;
    // Replaced on every invocation; it is not reused between runs.
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    public RunAction(SASDataObject data) {
        context = data.getCookie(EditorCookie.class);
        // Uses the first opened pane; with none open (e.g. the file selected in a tree) nothing runs.
        if (context.getOpenedPanes() != null && context.getOpenedPanes().length > 0) {
            editor = context.getOpenedPanes()[0];
        } else {
            editor = null;
        }
        doc = context.getDocument();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A fresh workspace is requested for each run; a null result skips the run entirely.
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            this.runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            int selectionStart = editor.getSelectionStart();
            int selectionEnd = editor.getSelectionEnd();
            // With no selection the range widens to the whole text, e.g. a 120-character document
            // runs as runCode(0, 120).
            if (editor.getSelectedText() == null) {
                selectionStart = 0;
                selectionEnd = doc.getLength();
            }
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
