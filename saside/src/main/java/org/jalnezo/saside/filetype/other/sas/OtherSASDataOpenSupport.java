/*
 * Opens a SAS data file in a table window by first copying it into the WORK library of the
 * connected SAS session. open maps the file extension to a short kind and calls opendata, which
 * looks in WORK for an earlier copy named after the file and that kind. If there is none, it
 * submits SAS code that assigns a temporary libref, runs the %ezSubsetDataset macro into WORK and
 * clears the libref, then calls open again so the new copy is found. The copy is shown on the UI
 * thread, in an open TableTopComponent with a matching name or else in a new one.
 */
package org.jalnezo.saside.filetype.other.sas;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class OtherSASDataOpenSupport implements OpenCookie {

    private final File f;
    private DataObject dObj;
    /**
     * Set by opendata and read later by the UI runnable, which sees the field's value at the time
     * it runs rather than when it was scheduled.
     */
    private Dataset data;
    private final FileObject fileObject;

    public OtherSASDataOpenSupport(File f) {
        this.f = f;
        fileObject = FileUtil.toFileObject(f);
        try {
            dObj = DataObject.find(FileUtil.toFileObject(f));
        } catch (DataObjectNotFoundException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }

    public OtherSASDataOpenSupport(DataObject dObj) {
        this.dObj = dObj;
        this.f = FileUtil.toFile(dObj.getPrimaryFile());
        fileObject = FileUtil.toFileObject(f);
    }

    @Override
    public void open() {
        // Each branch maps two extensions to one kind; for example, both .sas7bdat and .sd7 become
        // sd7. A file with any other extension is ignored.
        String ext = fileObject.getExt().toLowerCase();
        if (ext.equalsIgnoreCase("xpt") || ext.equalsIgnoreCase("stx")) {
            opendata("xpt");
        }
        if (fileObject.getExt().equalsIgnoreCase("sas7bdat") || fileObject.getExt().equalsIgnoreCase("sd7")) {
            opendata("sd7");
        }
        if (fileObject.getExt().equalsIgnoreCase("sas7bvew") || fileObject.getExt().equalsIgnoreCase("sv7")) {
            opendata("sv7");
        }
    }

    /**
     * A name passes when it starts with a letter or underscore, followed by letters, digits or
     * underscores. So cars_sd7 passes, while my-cars_sd7 and 1cars_sd7 fail; length is not
     * checked.
     */
    private static boolean isSasName(String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    private void opendata(String ext) {
        List<Library> libraries = LibraryFactory.getLibraries();
        Library work = null;
        for (Library library : libraries) {
            if (library.getName().equalsIgnoreCase("WORK")) {
                work = library;
                break;
            }
        }
        if (work == null) {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message(
                    "No WORK library is listed (is a SAS server connected?), so " + fileObject.getNameExt()
                    + " cannot be copied into it.\n"
                    + "Dataset may not be opened!", NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
            return;
        }

        // The copy found by an earlier open may be gone (deleted, or a new workspace): look again.
        data = null;
        List<Dataset> datasets = work.getDatasets();
        for (Dataset d : datasets) {
            // The copy's name is the file's base name plus the kind, so cars.sas7bdat is looked
            // for as cars_sd7, with case ignored.
            if (d.getName().equalsIgnoreCase(fileObject.getName().trim() + "_" + ext)) {
                data = d;
                break;
            }
        }

        if (data == null) {
            // This name serves as the output dataset name and, cut to SAS's 8 characters, as the
            // libref below, so it must pass the SAS name check.
            String outdata = fileObject.getName().trim() + "_" + ext;
            // For customers.xpt, outdata is customers_xpt and libref is its first eight
            // characters, customer; cars_sd7 is exactly eight and is kept whole. Because libref is
            // a non-empty prefix of outdata, passing the name check below also makes libref a
            // valid SAS name.
            String libref = outdata.length() > 8 ? outdata.substring(0, 8) : outdata;
            if (!isSasName(outdata)) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message(
                        "File name " + fileObject.getNameExt() + " is not a valid SAS name.\n"
                        + "Dataset may not be opened!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                return;
            }
            String indata = libref + "." + fileObject.getName().trim();
            String condition = "";
            String stat = "";
            // single quotes inside a SAS quoted string are escaped by doubling them
            if (ext.equalsIgnoreCase("xpt")) {
                // A transport file is assigned with the xport engine on the file itself, while a
                // dataset or view is assigned on its parent folder, where the member is read by
                // the file's base name.
                stat = "libname " + libref + " xport '" + fileObject.getPath().replace("'", "''") + "';";
            } else {
                stat = "libname " + libref + " '" + fileObject.getParent().getPath().replace("'", "''") + "';";
            }
            stat += "\n" + "%ezSubsetDataset("
                    + "indata=" + indata + ", "
                    + "condition=" + condition + ", "
                    + "outdata=" + outdata
                    + ");";

            // Removes the temporary libref assignment from the SAS session once the copy has been
            // made.
            stat += "\nlibname " + libref + " clear;";
            boolean ret = IOMConnection.executeSASStatement(stat);
            if (!ret) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message(
                        "SAS reported some issues while opening dataset " + outdata + ".\n"
                        + "Dataset may not be opened!", NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
                return;
            }
            // Runs the whole lookup again, so the new copy in WORK is found and shown through the
            // same path as an existing copy.
            open();
        }

        if (data != null) {

            // invokeWhenUIReady delays the window work until the main window is shown and then
            // runs it on the event thread.
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {

                    //find if dataset is already opened
                    Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                    TableTopComponent tableComponent = null;
                    for (TopComponent topComponent : topComponents) {
                        // Windows are matched by the display name LIBRARY.DATASET, and the last
                        // match wins. A window with a null display name never matches, because the
                        // concatenated name is never null.
                        if (topComponent.getDisplayName() == null ? data.getLibrary().getName() + "." + data.getName() == null : topComponent.getDisplayName().equals(data.getLibrary().getName() + "." + data.getName())) {
                            tableComponent = (TableTopComponent) topComponent;
                        }
                    }
                    // Without a match, a new table window is created and given the dataset before
                    // it opens; in either case requestActive brings the window to the front.
                    if (tableComponent == null) {
                        tableComponent = new TableTopComponent();
                        tableComponent.setData(data);
                        tableComponent.open();
                    }
                    tableComponent.requestActive();

                }
            });

        }
    }
}
