/*
 * Inserts text into an open SAS source editor when something is dropped on it: a library name, a
 * dataset as library.name, a column name, or the quoted path of the first dropped file. Both
 * canDrop variants find the enclosing JEditorPane, require the document's file to have MIME type
 * text/x-sas, and then require one of six accepted flavors; the drag-over variant also moves the
 * caret to the end of the hovered row and focuses the pane. handleDrop splits a multi-transfer
 * into its parts and sends each through handleOneDrop, which picks a handler by flavor. Each
 * handler that obtains its data passes the text to insertDocumentText, which writes it at the end
 * of the row under the drop point.
 */
package org.jalnezo.saside.filetype;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.SASColumnFlavor;
import org.jalnezo.saside.libraries.nodes.SASDatasetFlavor;
import org.jalnezo.saside.libraries.nodes.SASLibraryFlavor;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.modules.csl.api.DataLoadersBridge;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.ExternalDropHandler;

/**
 * Comes before the platform's file-opening drop handler (position 1000), which takes the drops
 * this one refuses.
 */
@ServiceProvider(service = ExternalDropHandler.class, position = 500)
public class SASExternalDropHandler extends ExternalDropHandler {

    /**
     * Built on first use by getUriListDataFlavor and, being static, shared by every instance of
     * the handler.
     */
    private static DataFlavor uriListDataFlavor;

    /**
     * The decision rests only on the MIME type of the file behind the document: true for
     * text/x-sas and false for any other type.
     */
    private boolean containsLanguageAtOffset(Document document,
            int offset) {
        FileObject current = DataLoadersBridge.getDefault().getFileObject(document);
        String mimeType = current.getMIMEType();
        switch (mimeType) {
            case "text/x-sas":
                return true;
        }
        return false;
    }

    /**
     * Converts the pointer position to a model offset and then moves it to the end of that row; if
     * the row lookup throws, the warning is logged and the unadjusted offset is returned.
     */
    private int getLineEndOffset(JEditorPane pane, Point p) {
        int ofs = pane.getUI().viewToModel(pane, p);
        try {
            ofs = Utilities.getRowEnd((BaseDocument) pane.getDocument(), ofs);
        } catch (BadLocationException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return ofs;
    }

    /**
     * Called repeatedly while dragging; placing the caret at the row end shows the user where the
     * dropped text will be inserted, since insertDocumentText uses the same row-end offset.
     */
    @Override
    public boolean canDrop(DropTargetDragEvent e) {
        final JEditorPane pane = findPane(e.getDropTargetContext().getComponent());
        if (pane == null) {
            return false;
        }
        final int ofs = getLineEndOffset(pane, e.getLocation());
        if (!containsLanguageAtOffset(pane.getDocument(), ofs)) {
            return false;
        }
        pane.setCaretPosition(ofs);
        pane.requestFocusInWindow();
        return canDrop(e.getCurrentDataFlavors());
    }

    /**
     * Repeats the pane and MIME checks at drop time but leaves the caret alone.
     */
    @Override
    public boolean canDrop(DropTargetDropEvent e) {
        final JEditorPane pane = findPane(e.getDropTargetContext().getComponent());
        if (pane == null) {
            return false;
        }
        final int ofs = getLineEndOffset(pane, e.getLocation());
        if (!containsLanguageAtOffset(pane.getDocument(), ofs)) {
            return false;
        }
        return canDrop(e.getCurrentDataFlavors());
    }

    /**
     * A null or empty array gives false. The multi flavor is accepted without looking at its
     * parts, so individual parts can still be refused later in handleDrop.
     */
    private boolean canDrop(DataFlavor[] fs) {
        for (int i = 0; null != fs && i < fs.length; i++) {
            if (ExTransferable.multiFlavor.equals(fs[i])) {
                return true;
            }
            if (DataFlavor.javaFileListFlavor.equals(fs[i])) {
                return true;
            }
            if (getUriListDataFlavor().equals(fs[i])) {
                return true;
            }
            if (SASLibraryFlavor.SAS_LIBRARY_FLAVOR.equals(fs[i])) {
                return true;
            }
            if (SASDatasetFlavor.SAS_DATASET_FLAVOR.equals(fs[i])) {
                return true;
            }
            if (SASColumnFlavor.SAS_COLUMN_FLAVOR.equals(fs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null transferable or when the multi object cannot be read, in which case
     * the failure is logged.
     */
    @Override
    public boolean handleDrop(final DropTargetDropEvent e) {
        Transferable trans = e.getTransferable();

        if (null == trans) {
            return false;
        }
        if (trans.isDataFlavorSupported(ExTransferable.multiFlavor)) {
            MultiTransferObject mto;
            try {
                mto = (MultiTransferObject) trans.getTransferData(ExTransferable.multiFlavor);
                int cnt = mto.getCount();
                boolean ret = false;
                Transferable[] t = new Transferable[cnt];
                // Each part is handled on its own; the drop counts as handled if at least one part
                // was, so one refused part does not undo the others.
                for (int i = 0; i < cnt; i++) {
                    t[i] = mto.getTransferableAt(i);
                    // returns true if handled
                    if (handleOneDrop(t[i], e)) {
                        ret = true;
                    }
                }
                return ret;
            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (IOException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        } else {
            return handleOneDrop(trans, e);
        }
        return false;
        
    }

    /**
     * The SAS flavors are checked before files, so a transferable offering both a SAS flavor and a
     * file list is inserted as a SAS name; everything else falls through to file handling, which
     * refuses it if no file list can be read.
     */
    public boolean handleOneDrop(Transferable t, DropTargetDropEvent e) {
        if (null==t) { return false; }
        if (t.isDataFlavorSupported(SASLibraryFlavor.SAS_LIBRARY_FLAVOR)) {
            return handleDropLibrary(t, e);
        }
        if (t.isDataFlavorSupported(SASDatasetFlavor.SAS_DATASET_FLAVOR)) {
            return handleDropDataset(t, e);
        }
        if (t.isDataFlavorSupported(SASColumnFlavor.SAS_COLUMN_FLAVOR)) {
            return handleDropColumn(t, e);
        }
        return handleDropFiles(t, e);

    }

    /**
     * Inserts the library name plus a space, e.g. a library named work gives "work ". If reading
     * the data throws, the error is logged and true is still returned, so the drop counts as
     * handled with nothing inserted.
     */
    boolean handleDropLibrary(Transferable t, final DropTargetDropEvent e) {
        try {
            Library data = (Library) t.getTransferData(SASLibraryFlavor.SAS_LIBRARY_FLAVOR);
            final StringBuilder sb = new StringBuilder();
            sb.append(data.getName()).append(" ");
            return insertDocumentText(e, sb);
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return true;
    }

    /**
     * Library and dataset names are joined with a dot, e.g. library sashelp and dataset class give
     * "sashelp.class ". Read failures are logged and still return true.
     */
    boolean handleDropDataset(Transferable t, final DropTargetDropEvent e) {
        try {
            Dataset data = (Dataset) t.getTransferData(SASDatasetFlavor.SAS_DATASET_FLAVOR);
            final StringBuilder sb = new StringBuilder();
            sb.append(data.getLibraryName()).append(".").append(data.getName()).append(" ");
            return insertDocumentText(e, sb);
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return true;
    }

    /**
     * Inserts only the column name and a space, without library or dataset qualifiers; read
     * failures are logged and return true.
     */
    boolean handleDropColumn(Transferable t, final DropTargetDropEvent e) {
        try {
            Column data = (Column) t.getTransferData(SASColumnFlavor.SAS_COLUMN_FLAVOR);
            final StringBuilder sb = new StringBuilder();
            sb.append(data.getColumnName()).append(" ");
            return insertDocumentText(e, sb);
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return true;
    }

    /**
     * A missing or empty file list returns false, letting the drop go to other handlers.
     */
    boolean handleDropFiles(Transferable t, final  DropTargetDropEvent e) {
        List<File> fileList = getFileList(t);
        if ((fileList == null) || fileList.isEmpty()) {
            return false;
        }

        // Only the first file is used even when several are dropped.
        final File file = fileList.get(0);
        final FileObject target = FileUtil.toFileObject(file);
        
        String absolutePath = target.getPath();
        final StringBuilder sb = new StringBuilder();
        final String mimeType = target.getMIMEType();
        
        // The path is wrapped in double quotes and followed by a space, e.g. /data/a.sas becomes
        // "/data/a.sas" with a trailing space; the MIME type is used only in the log message.
        sb.append("\"").append(absolutePath).append("\"").append(" ");
        Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "Dropping of files with mimetype {0}!", mimeType);
            return insertDocumentText(e, sb);
    }

    /**
     * Handlers receive only the drop event, so the pane and the row-end offset are looked up again
     * here from the event's component and location. Returns false only when no editor pane
     * encloses the drop target; a BadLocationException during insertion is logged and true is
     * still returned.
     */
    private boolean insertDocumentText(final DropTargetDropEvent e, final StringBuilder sb) {
        final JEditorPane pane = findPane(e.getDropTargetContext().getComponent());
        if (pane == null) {
            return false;
        }
        
        final BaseDocument document = (BaseDocument) pane.getDocument();
        final FileObject current = DataLoadersBridge.getDefault().getFileObject(document);
        final int ofs = getLineEndOffset(pane, e.getLocation());
        // Runs under the document's atomic lock so the separating space and the inserted text are
        // applied as one modification.
        document.runAtomic(new Runnable() {

            @Override
            public void run() {
                try {
                    // ofs is the row end. A row with text gets a separating space first: a row
                    // "set" starting at 0 ends at 3, the space goes at 3 and the text at 4.
                    int o = ofs;
                    // A row that is empty or holds only whitespace gets no leading space.
                    if (! Utilities.isRowWhite(document, o)) {
                        document.insertString(o, " ", null);
                        o++;
                    }
                    document.insertString(o, sb.toString(), null);

                    int ofs2 = Utilities.getRowStart(document, o);
                    int ofs3 = Utilities.getRowEnd(document, o);
                } catch (BadLocationException ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        });
        return true;
    }

    /**
     * The drop target component may be the editor pane itself or a component nested inside it, so
     * the parent chain is walked up to the first JEditorPane; null means the drop is not over an
     * editor.
     */
    private JEditorPane findPane(Component c) {
        for (; c != null; c = c.getParent()) {
            if (c instanceof JEditorPane) {
                return (JEditorPane) c;
            }
        }
        return null;
    }

    /**
     * Prefers the Java file-list flavor; if reading it throws InvalidDnDOperationException the
     * URI-list flavor is tried next. Returns null when neither flavor is offered or reading fails,
     * which handleDropFiles treats the same as an empty list.
     */
    private List<File> getFileList(Transferable t) {
        try {
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    return (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
                } catch (InvalidDnDOperationException ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.FINE, ExceptionUtils.getStackTrace(ex));
                }
            }

            if (t.isDataFlavorSupported(getUriListDataFlavor())) {
                final String uriList = (String) t.getTransferData(getUriListDataFlavor());
                return textURIListToFileList(uriList);
            }
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, ExceptionUtils.getStackTrace(ex));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.FINE, ExceptionUtils.getStackTrace(ex));
        }
        return null;
    }

    /**
     * The representation class is java.lang.String, which is always present, so the
     * ClassNotFoundException branch is not expected to run.
     */
    private DataFlavor getUriListDataFlavor() {
        if (null == uriListDataFlavor) {
            try {
                uriListDataFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
            } catch (ClassNotFoundException cnfE) {
                throw new AssertionError(cnfE); // Cannot Happen
            }
        }
        return uriListDataFlavor;
    }

    /**
     * Splits the text on CR, LF and NUL; StringTokenizer drops empty tokens, so blank lines
     * vanish. Lines starting with # are comments in the URI-list format. Example: "#
     * c\r\nfile:/tmp/a.sas\r\n" yields a single file /tmp/a.sas.
     */
    private List<File> textURIListToFileList(String data) {
        List<File> list = new ArrayList<File>(1);
        for (StringTokenizer st = new StringTokenizer(data, "\r\n\0"); st.hasMoreTokens();) {
            String s = st.nextToken();
            if (s.startsWith("#")) {
                continue;
            }
            try {
                URI uri = new URI(s);
                File file = org.openide.util.Utilities.toFile(uri);
                list.add(file);
            } catch (URISyntaxException e) {
                // entries that are not valid URIs are skipped
            } catch (IllegalArgumentException e) {
                // entries that are not file URIs are skipped
            }
        }
        return list;
    }
}
