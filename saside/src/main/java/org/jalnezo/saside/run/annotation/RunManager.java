/*
 * Sends the editor's SAS code to the SAS language service one document line at a time on a
 * background thread, and shows what SAS returns. runCode stores the selection and creates a
 * single-thread task and a cancellable progress handle, and performTask then schedules the task.
 * run calls executeCode, which clears old annotations and passes each selected line to runLine
 * while holding the connection lock, then refreshes filerefs and variables. runLine marks the line
 * as running, submits it, and flushes the log and listing lines into two output tabs; displayLog
 * also attaches warning and error annotations to the line. Cancelling through the progress handle
 * stops the loop after the line that is currently running.
 */
package org.jalnezo.saside.run.annotation;

import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.sas.iom.SAS.ILanguageServicePackage.LineType;
import com.sas.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.StringSeqHolder;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.feature.SASFileSearcher;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.listener.LanguageEventsListener;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.modules.editor.NbEditorUtilities;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.Line;
import org.openide.util.Cancellable;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.IOColorPrint;
import org.openide.windows.IOContainer;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputEvent;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;

public class RunManager implements Runnable {

    private final JEditorPane editor;
    private final StyledDocument doc;
    private final EditorCookie context;
    /**
     * Editor lines in the same order as the document's root elements, rebuilt at the start of each
     * run; runLine, displayLog and LogOutListener look lines up by element index.
     */
    private List<? extends Line> lines;
    private final IWorkspace sasWorkspace;
    private final ILanguageService sasLanguage;
    //Log output
    private final InputOutput lio;
    private final OutputWriter loutputWriter;
    //List output
    private final InputOutput oio;
    private final OutputWriter ooutputWriter;
    /**
     * A new pool with throughput 1 is created by each runCode call.
     */
    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;
    private ProgressHandle ph;
    /**
     * Offsets handed from runCode to run, because Runnable.run takes no arguments; a selectEnd of
     * 0 means the whole document runs.
     */
    private int selectStart;
    private int selectEnd;
    /**
     * Set when the user cancels and checked after each line is submitted, so the line in progress
     * still completes.
     */
    private boolean interrupted;

    public RunManager(IWorkspace sasWorkspace, JEditorPane editor, StyledDocument doc, EditorCookie context) {
        this.editor = editor;
        this.doc = doc;
        this.context = context;
        this.sasWorkspace = sasWorkspace;

        // The language service comes from the shared connection, not from sasWorkspace.
        this.sasLanguage = IOMConnection.getILanguageService();

        // The document must be backed by a DataObject, or this cast fails.
        IOMConnection.setEditorName(((DataObject) doc.getProperty(Document.StreamDescriptionProperty)).getPrimaryFile().getName());
        DataObject dataObject = NbEditorUtilities.getDataObject(doc);

        // With newIO false, IOProvider reuses an existing tab of the same name, so repeated runs
        // of one file write into the same log tab.
        this.lio = IOProvider.getDefault().getIO(dataObject.getName() + ".log", false, new Action[]{}, IOContainer.getDefault() );
        this.loutputWriter = lio.getOut();
        lio.setOutputVisible(false);

        this.oio = IOProvider.getDefault().getIO(dataObject.getName() + ".lst", false);
        this.ooutputWriter = oio.getOut();
        oio.setOutputVisible(false);

        // The shared listener is pointed at this file's tabs, so SAS output that arrives through
        // language events goes to the same tabs as the flushed lines.
        LanguageEventsListener sasLanguageEventsListener = IOMConnection.getLanguageEventsListener();
        sasLanguageEventsListener.setLogIO(lio);
        sasLanguageEventsListener.setOutputIO(oio);
    }

    @Override
    public void run() {
        // Thread.interrupted also clears the flag; if the thread was interrupted before the task
        // started, nothing is submitted.
        if (Thread.interrupted()) {
            return;
        }
        executeCode(selectStart, selectEnd);
    }

    /**
     * Accepts the cancel and sets interrupted once runCode has created the task; before that it
     * refuses and returns false.
     */
    private boolean handleCancel() {
        if (null == task) {
            interrupted = false;
            return interrupted;
        } else {
            interrupted = true;
            return interrupted;
        }
    }

    /**
     * Builds one Line for each root element, taken from that element's start offset, so index i of
     * the list matches root.getElement(i) in executeCode; a three-line document yields three
     * entries.
     */
    private List<? extends Line> loadLines() {

        List<Line> alllines = new ArrayList<Line>();

        //add line elements
        Element root = doc.getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            Element elem = root.getElement(i);
            Line line = NbEditorUtilities.getLine(doc, elem.getStartOffset(), false);
            alllines.add(line);
        }
        return alllines;
    }

    /**
     * Must run before anything else: it sets the fields that run reads and creates task and ph,
     * which performTask and executeCode use.
     */
    public void runCode(int selectionStart, int selectionEnd) {
        this.selectStart = selectionStart;
        this.selectEnd = selectionEnd;

        RUN_THREAD_POOL = new RequestProcessor("Run File Processor", 1);
        task = RUN_THREAD_POOL.create(this);
        ph = ProgressHandleFactory.createHandle("File Run ...", new Cancellable() {
            @Override
            public boolean cancel() {
                return handleCancel();
            }
        });
        performTask();
    }

    public void performTask() {
        // The handle is finished when the task ends, including the early return on cancel.
        task.addTaskListener(new TaskListener() {
            @Override
            public void taskFinished(Task task) {
                ph.finish();
            }
        });
        ph.start();
        // schedule(0) queues the task on the pool's single thread at once, and the caller returns
        // without waiting.
        task.schedule(0);
    }

    public void executeCode(int selectionStart, int selectionEnd) {

        ph.progress("Preparing to run file ...");

        lines = loadLines();
        ph.progress("Running file ...");

        //Clean the annotations
        AnnotationManager.removeErrorAnnotation(NbEditorUtilities.getFileObject(doc).getPath());
        AnnotationManager.removeWarningAnnotation(NbEditorUtilities.getFileObject(doc).getPath());

        //Row selected
        Element root = doc.getDefaultRootElement();
        // Offsets map to line indices; for lines "a\n" (offsets 0-2) and "bc\n" (offsets 2-5),
        // offsets 1 and 4 give indices 0 and 1.
        int startIndex = root.getElementIndex(selectionStart);
        int endIndex = root.getElementIndex(selectionEnd);

        //If nothing is selected all document must run
        if (selectionEnd == 0) {
            selectionEnd = doc.getLength();
            endIndex = root.getElementIndex(selectionEnd);
        }

        ph.switchToDeterminate(endIndex - startIndex);

        // An empty document leaves selectionEnd at 0, so nothing is submitted, but the fileref
        // search and variable reload still run.
        if (selectionEnd > 0) {
            // One lock for the whole run: a second run (or a reconnect) waits until this one ends,
            // and the lock is released however the run ends.
            IOMConnection.waitForLock();
            try {
                for (int i = startIndex; i <= endIndex; i++) {
                    Element curElement = root.getElement(i);
                    int start = curElement.getStartOffset();
                    int end = curElement.getEndOffset();
                    // Only the selected part of the first and last lines is sent; for a selection
                    // 3..7, element 2..5 sends 3..5 and element 5..9 sends 5..7.
                    if (curElement.getStartOffset() < selectionStart) {
                        start = selectionStart;
                    }
                    if (curElement.getEndOffset() > selectionEnd) {
                        end = selectionEnd;
                    }
                    try {
                        // Element end offsets include the trailing newline, which runLine removes
                        // with chomp before it submits the text.
                        runLine(i, doc.getText(start, end - start));
                        if (interrupted) {
                            // Returning here skips the fileref search and the variable reload
                            // below, and the finally block still releases the lock.
                            return;
                        }
                    } catch (BadLocationException ex) {
                        // A bad offset only logs and skips that line, and progress still advances.
                        Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    }
                    ph.progress(i - startIndex);
                }
            } finally {
                IOMConnection.releaseLock();
            }
        }

        //Search file references
        SASFileSearcher.parseSASFilerefs();

        IOMConnection.loadVariablesOptions();
    }

    /**
     * Marks one line as running for the length of the submit and both flushes; because every
     * exception is caught, the marker is detached in each case.
     */
    private void runLine(int lineNumber, String lineText) {
        RunAnnotation runAnno = new RunAnnotation();
        try {
            runAnno.attach(lines.get(lineNumber));
        } catch (IndexOutOfBoundsException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        try {
            sasLanguage.Submit(StringUtils.chomp(lineText));

            //LOG

            StringSeqHolder logHldr = new StringSeqHolder();
            LineTypeSeqHolder logLineTypeSeqHolder = new LineTypeSeqHolder();
            // Log lines are read before listing lines, each flush asking for up to
            // Integer.MAX_VALUE lines; the carriage control values are discarded, and the line
            // types pair with the texts by index.
            sasLanguage.FlushLogLines(Integer.MAX_VALUE, new CarriageControlSeqHolder(), logLineTypeSeqHolder, logHldr);
            LineType[] logLineTypes = logLineTypeSeqHolder.value;
            String[] logLines = logHldr.value;

            displayLog(lineNumber, lineText, logLines, logLineTypes);

            //LST 

            StringSeqHolder listHldr = new StringSeqHolder();
            LineTypeSeqHolder listLineTypeSeqHolder = new LineTypeSeqHolder();
            sasLanguage.FlushListLines(Integer.MAX_VALUE, new CarriageControlSeqHolder(), listLineTypeSeqHolder, listHldr);

            LineType[] listLineTypes = listLineTypeSeqHolder.value;
            String[] listLines = listHldr.value;

            displayOutput(lineNumber, lineText, listLines, listLineTypes);
        } catch (GenericError ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (Exception ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        runAnno.detach();
    }

    /**
     * Prints each log line in the log tab, colored by its line type, after a linked prefix, and
     * gathers the warning lines and the error lines into one text each for the line's annotations.
     */
    private void displayLog(int lineNumber, String lineText, String[] logLines, LineType[] logLineTypes) throws IOException {
        int count = 0;
        String warningString = "";
        String errorString = "";
        for (final String line : logLines) {
            // Lines containing "The SAS System" and empty lines are not printed, but count
            // advances in both branches so that logLineTypes[count] stays paired with the current
            // line.
            if (!line.contains("The SAS System") && !line.isEmpty()) {
                // line type codes: 8 = note, 7 = warning, 6 = error
                if (logLineTypes[count].value() == 8) {
                    // A non-breaking space is printed as the hyperlink carrying the
                    // LogOutListener, so clicking it jumps to the submitted line; the log text
                    // follows unlinked in its own color.
                    IOColorPrint.print(lio, "\u00a0", new LogOutListener(lineNumber, lineText, logLines), true, Color.WHITE);
                    IOColorPrint.print(lio, line, Color.BLUE);
                    loutputWriter.println();
                } else if (logLineTypes[count].value() == 7) {
                    warningString = warningString + line + "\n";
                    IOColorPrint.print(lio, "\u00a0", new LogOutListener(lineNumber, lineText, logLines), true, Color.WHITE);
                    IOColorPrint.print(lio, line, new Color(51, 102, 0));
                    loutputWriter.println();
                } else if (logLineTypes[count].value() == 6) {
                    errorString = errorString + line + "\n";
                    IOColorPrint.print(lio, "\u00a0", new LogOutListener(lineNumber, lineText, logLines), true, Color.WHITE);
                    IOColorPrint.print(lio, line, Color.RED);
                    loutputWriter.println();
                } else {
                    IOColorPrint.print(lio, "\u00a0", new LogOutListener(lineNumber, lineText, logLines), true, Color.WHITE);
                    IOColorPrint.print(lio, line, Color.BLACK);
                    loutputWriter.println();
                }
                count++;
            } else {
                count++;
            }
        }

        // All warnings from one submitted line become one annotation, and chomp drops the last
        // newline; warning lines "W1" and "W2" give the tooltip "W1\nW2".
        if (!warningString.isEmpty()) {
            final Line curline = lines.get(lineNumber);
            final WarningAnnotation warnAnno = new WarningAnnotation(StringUtils.chomp(warningString));
            warnAnno.attach(lines.get(lineNumber));
            // Recording the annotation under the file path lets the next run of this file detach
            // it.
            AnnotationManager.addWarningAnnotation(NbEditorUtilities.getFileObject(doc).getPath(), warnAnno);
            // The annotation detaches itself on the first text change to that line, or on an event
            // with no property name, and the listener then removes itself so it acts only once.
            curline.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent ev) {
                    String type = ev.getPropertyName();
                    if (type == null || type.equals(Line.PROP_TEXT)) {
                        warnAnno.detach();
                        curline.removePropertyChangeListener(this);
                    }
                }
            });
        }
        if (!errorString.isEmpty()) {
            final Line curline = lines.get(lineNumber);
            final ErrorAnnotation errAnno = new ErrorAnnotation(StringUtils.chomp(errorString));
            errAnno.attach(lines.get(lineNumber));
            AnnotationManager.addErrorAnnotation(NbEditorUtilities.getFileObject(doc).getPath(), errAnno);
            curline.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent ev) {
                    String type = ev.getPropertyName();
                    if (type == null || type.equals(Line.PROP_TEXT)) {
                        errAnno.detach();
                        curline.removePropertyChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Prints every listing line, empty ones included, to the listing tab; types 1 and 3 are
     * printed blue and all others black, with count pairing each line with its type.
     */
    private void displayOutput(int lineNumber, String lineText, String[] lstLines, LineType[] listLineTypes) throws IOException {
        int count = 0;
        for (final String line : lstLines) {
            if (listLineTypes[count].value() == 1 || listLineTypes[count].value() == 3) {
                IOColorPrint.print(oio, "\u00a0", new LogOutListener(lineNumber, lineText, lstLines), true, Color.WHITE);
                IOColorPrint.print(oio, line, Color.BLUE);
                ooutputWriter.println();
            } else {
                IOColorPrint.print(oio, "\u00a0", new LogOutListener(lineNumber, lineText, lstLines), true, Color.WHITE);
                IOColorPrint.print(oio, line, Color.BLACK);
                ooutputWriter.println();
            }
            count++;
        }
    }

    /**
     * Link target for printed output lines; activating a link opens the editor and gives focus to
     * the submitted line.
     */
    private class LogOutListener implements OutputListener {

        private final int lineNumber;
        private final String lineText;
        private final String[] logLines;

        LogOutListener(int lineNumber, String lineText, String[] logLines) {
            this.lineNumber = lineNumber;
            this.lineText = lineText;
            this.logLines = logLines;
        }

        @Override
        public void outputLineSelected(OutputEvent ev) {
        }

        @Override
        public void outputLineAction(OutputEvent ev) {
            // Reads the enclosing RunManager's lines field when the link is clicked, so it indexes
            // the list built by the most recent run.
            Line editorLine = lines.get(lineNumber);
            editorLine.show(Line.ShowOpenType.OPEN, Line.ShowVisibilityType.FOCUS);
        }

        @Override
        public void outputLineCleared(OutputEvent ev) {
        }
    }
}
