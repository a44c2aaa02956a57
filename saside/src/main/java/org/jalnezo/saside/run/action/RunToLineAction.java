/*
 * Runs the SAS code from the start of the document up to the caret in the first open editor pane.
 * actionPerformed requests a workspace from IOMConnection and goes on to runProcess only when it
 * is non-null. runProcess then hands offset 0 and the caret offset to a RunManager. Pane and
 * document are fixed at construction.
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

@ActionID(category = "SAS", id = "org.jalnezo.saside.run.action.RunToLineAction")
@ActionRegistration(displayName = "#CTL_RunToLineAction", iconBase = "org/jalnezo/saside/run/action/runToLine.png")
@ActionReferences({
    // Second (position 200) in the Run toolbar and editor popup, placed between the run and
    // run-from-caret actions.
    @ActionReference(path = "Toolbars/Run", position = 200),
    @ActionReference(path = "Editors/text/x-sas/Popup", position = 200)
})
public final class RunToLineAction implements ActionListener {

    private final EditorCookie context;
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    public RunToLineAction(SASDataObject data) {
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
    public void actionPerformed(ActionEvent e) {
        // A fresh workspace is requested per invocation; null skips the run.
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            this.runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            int selectionStart = 0;
            // The end is the caret's character offset, not the end of its line: caret 75 gives
            // runCode(0, 75). Any selection is ignored.
            int selectionEnd = editor.getCaretPosition();
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
