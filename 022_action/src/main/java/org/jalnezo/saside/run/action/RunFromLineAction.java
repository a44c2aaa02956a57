package org.jalnezo.saside.run.action;

import com.sas.iom.SAS.IWorkspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.text.StyledDocument;

import org.jalnezo.saside.filetype.SASDataObject;
import org.jalnezo.saside.run.annotation.RunManager;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.cookies.EditorCookie;

/**
 * Runs SAS code from the caret to the end of the document, in a new workspace created on each
 * action.
 */
public final class RunFromLineAction implements ActionListener {

    private final EditorCookie context;
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    public RunFromLineAction(SASDataObject data) {
        context = data.getCookie(EditorCookie.class);
        // Takes the first opened pane, so an editor must already be open when this is constructed.
        editor = context.getOpenedPanes()[0];
        doc = context.getDocument();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            this.runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            // The caret offset is the start, so code before the caret on its line is skipped; any
            // selection is ignored.
            int selectionStart = editor.getCaretPosition();
            int selectionEnd = doc.getLength();
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
