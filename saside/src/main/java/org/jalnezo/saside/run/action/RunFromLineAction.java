/*
 * Runs the SAS code from the caret to the end of the document in the first open editor pane.
 * actionPerformed opens a workspace through IOMConnection. Only when one is returned does
 * runProcess pass the caret offset and document length to a RunManager. Pane and document are
 * fixed at construction.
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

@ActionID(category = "SAS", id = "org.jalnezo.saside.run.action.RunFromLineAction")
@ActionRegistration(displayName = "#CTL_RunFromLineAction", iconBase = "org/jalnezo/saside/run/action/runFromLine.png")
@ActionReferences({
    // Third (position 300) in the Run toolbar and editor popup, with a separator after it in the
    // popup.
    @ActionReference(path = "Toolbars/Run", position = 300),
    @ActionReference(path = "Editors/text/x-sas/Popup", position = 300, separatorAfter = 350)
})
public final class RunFromLineAction implements ActionListener {

    private final EditorCookie context;
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    public RunFromLineAction(SASDataObject data) {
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
        // A new workspace is requested on every invocation; null means nothing runs.
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            this.runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            // The start is the caret's character offset, not the start of its line: caret 50 in a
            // 200-character document gives runCode(50, 200). Any selection is ignored.
            int selectionStart = editor.getCaretPosition();
            int selectionEnd = doc.getLength();
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
