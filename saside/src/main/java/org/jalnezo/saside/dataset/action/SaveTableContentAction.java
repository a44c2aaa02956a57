/*
 * Runs a SAS subset macro on the dataset shown in a SASTable, then opens the resulting dataset in
 * a table window. The source dataset comes from the first cell's column and the filter from the
 * table's current condition. Once executeSASStatement returns true, the output is looked up by
 * name in the WORK library. The window is then opened on the window system's UI thread, reusing an
 * open window whose title matches the library-qualified name.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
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

/**
 * Registered as a context-aware NetBeans action, so NetBeans builds it with the SASTable found in
 * the current selection context.
 */
@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.SaveTableContentAction")
@ActionRegistration(displayName = "#CTL_SaveTableContentAction")
public final class SaveTableContentAction implements ActionListener {

    private final SASTable context;
    private final TableModel tableModel;
    /**
     * Set during actionPerformed to the created output dataset so that the Runnable posted to the
     * UI can read it.
     */
    private Dataset data;

    public SaveTableContentAction(SASTable context) {
        this.context = context;
        // The model must be the project's TableModel; any other model type fails this cast when
        // the action is created.
        this.tableModel = (TableModel) context.getModel();

    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        
        // The source dataset is taken from the cell at row 0, column 0, so the table must hold at
        // least one row; an empty table does nothing.
        if (tableModel.getRowCount() == 0) {
            return;
        }
        TableValue value = (TableValue) tableModel.getValueAt(0, 0);
        Dataset dataset  = value.getColumn().getDataset();
        String indata    = dataset.getLibrary().getName() + "." + dataset.getName();
        // A one-level name with _NEW appended, so SALES becomes SALES_NEW; it carries no library,
        // and the result is searched for in WORK below.
        String outdata   = dataset.getName() + "_NEW";
        String condition = context.getTableCondition();
  
        // The three values are pasted into the macro call as they are; a false return leads to the
        // warning branch instead of opening a window.
        boolean ret = IOMConnection.executeSASStatement("%ezSubsetDataset(indata=" + indata + ", "
                                                      + "condition=" + condition + ", "
                                                      + "outdata=" + outdata + ");");
        if (ret) {
            List<Library> libraries = LibraryFactory.getLibraries();
            Library work = null;
            // Library names here and dataset names below are compared ignoring case.
            for(Library library : libraries)
                if(library.getName().equalsIgnoreCase("WORK")){
                    work = library;
                    break;
                }
            List<Dataset> datasets = work.getDatasets();
            for(Dataset d : datasets) {
                if (d.getName().equalsIgnoreCase(outdata)) {
                    data = d;
                    break;
                }
            }   
                
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                public void run() {
                    Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                    TableTopComponent tableComponent = null;
                    for (TopComponent topComponent : topComponents) {

                        // An open window counts as showing the subset when its display name equals
                        // LIB.NAME of the found dataset; the loop has no break, so the last match
                        // wins.
                        if (topComponent.getDisplayName() == null ? (data.getLibrary().getName() + "." + data.getName()) == null : topComponent.getDisplayName().equals((data.getLibrary().getName() + "." + data.getName()))) {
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
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while subsetting dataset " + indata + ".\n" +
                                                                            "Subset will not be created!", NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
        }
        
    }      
}
