/*
 * Runs a SAS macro that computes frequency counts over one or more columns of a dataset, then
 * opens the result in a table tab. The column names are joined into a crossing list and the macro
 * is called through the IOM connection. On success the output dataset is looked up in the WORK
 * library and shown once the window system is ready. A failed call shows a warning instead of
 * opening anything.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.FrequencyCountColumnAction")
@ActionRegistration(displayName = "#CTL_FrequencyCountColumnAction")
public final class FrequencyCountColumnAction implements ActionListener {

    /**
     * Columns to cross. Only the first one supplies the library and dataset names, so the list
     * must not be empty.
     */
    private final List<Column> columns;
    /**
     * Set when the output dataset is found, and read later by the UI runnable.
     */
    private Dataset data;

    public FrequencyCountColumnAction(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String tableStr = "";
        // Building variable list
        for (Column column : columns) {
            // For columns A, B and C the loop yields " A * B * C": the first name gets a leading
            // space, and the rest are joined with asterisks.
            if (tableStr.isEmpty()) {
                tableStr = tableStr + " " + column.getColumnName();
            } else {
                tableStr = tableStr + " * " + column.getColumnName();
            }
        }
        String indata = columns.get(0).getLibrary().getName() + "." + columns.get(0).getDataset().getName();
        // For input dataset DS the output is DS_FREQ. That is the name later searched for in WORK,
        // matched without regard to case.
        String outdata = columns.get(0).getDataset().getName() + "_FREQ";
        String label = "Frequency Counts and Percentages for dataset " + indata;
        // Launch SAS Workspace Macro for frequency counts
        boolean ret = IOMConnection.executeSASStatement("%ezGetFrequency(indata=" + indata + ", " + "tableStr=" + tableStr + ", " + "outdata=" + outdata + ", " + "label= " + label + ");");
        // If success, open the output dataset
        if (ret) {
            // Iterate libraries to get the WORK library
            List<Library> libraries = LibraryFactory.getLibraries();
            Library work = null;
            for (Library library : libraries) {
                if (library.getName().equalsIgnoreCase("WORK")) {
                    work = library;
                    break;
                }
            }
            // Get all datasets and find the output one
            List<Dataset> datasets = work.getDatasets();
            for (Dataset d : datasets) {
                if (d.getName().equalsIgnoreCase(outdata)) {
                    data = d;
                    break;
                }
            }
            // Tab work runs through invokeWhenUIReady. An open tab named LIB.NAME for the output
            // is reused and activated; otherwise a new one is created, loaded and opened.
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                    TableTopComponent tableComponent = null;
                    for (TopComponent topComponent : topComponents) {
                        if (topComponent.getDisplayName() == null ? data.getLibrary().getName() + "." + data.getName() == null : topComponent.getDisplayName().equals(data.getLibrary().getName() + "." + data.getName())) {
                            tableComponent = (TableTopComponent) topComponent;
                        }
                    }
                    if (tableComponent == null) {
                        tableComponent = new TableTopComponent();
                        tableComponent.setData(data);
                        tableComponent.open();
                    }
                    tableComponent.requestActive();
                }
            });
        } else {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while getting frequencies for dataset " + indata + ".\nFrequencies may not be calculated!", NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
        }
    }
}
