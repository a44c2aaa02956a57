package org.jalnezo.saside.run.action;

import com.sas.iom.SAS.IWorkspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.text.StyledDocument;

import org.jalnezo.saside.run.annotation.RunManager;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.cookies.EditorCookie;

public final class RunAction implements ActionListener {

    private final EditorCookie context;
    private IWorkspace sasWorkspace;
    private final JEditorPane editor;
    private final StyledDocument doc;

    /**
     * Run SAS Program Action.
     *
     * @param context cookie of the editor whose code is run.
     */
    public RunAction(EditorCookie context) {
        this.context = context;
        // Only the first opened pane is used, so the pane array must not be empty when the action
        // is built.
        editor = context.getOpenedPanes()[0];
        doc = context.getDocument();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A fresh workspace is requested on every invocation; when none is returned the run is
        // silently skipped.
        sasWorkspace = IOMConnection.createWorkspace();
        if (sasWorkspace != null) {
            runProcess();
        }
    }

    private void runProcess() {
        if (editor != null && doc != null) {
            int selectionStart = editor.getSelectionStart();
            int selectionEnd = editor.getSelectionEnd();
            // With no selection the whole document runs, from offset 0 to its length.
            if (editor.getSelectedText() == null) {
                selectionStart = 0;
                selectionEnd = doc.getLength();
            }
            // A new RunManager per run, so each run gets its own single-thread processor and
            // progress handle.
            RunManager runManager = new RunManager(sasWorkspace, editor, doc, context);
            runManager.runCode(selectionStart, selectionEnd);
        }
    }
}
