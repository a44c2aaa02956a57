package org.jalnezo.saside.run.action;

import com.sas.iom.SAS.IWorkspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.text.StyledDocument;

import org.jalnezo.saside.run.annotation.RunManager;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.cookies.EditorCookie;

public final class RunFromLineAction implements ActionListener {

    private final EditorCookie context;
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    public RunFromLineAction(EditorCookie context) {
        this.context = context;
        // Only the first opened pane is used, so at least one pane must be open when the action is
        // built.
        editor = context.getOpenedPanes()[0];
        doc = context.getDocument();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Nothing runs when no workspace can be created.
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            // Runs from the caret to the end of the document, ignoring any selection.
            int selectionStart = editor.getCaretPosition();
            int selectionEnd = doc.getLength();
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
