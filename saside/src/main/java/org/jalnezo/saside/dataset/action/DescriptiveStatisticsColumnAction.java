/*
 * Runs a SAS macro on the selected columns to get descriptive statistics, then shows the resulting
 * dataset in a table window. The last selected column is the analysis variable and must be
 * numeric; all earlier columns form the class list. After a successful call, the code looks up the
 * WORK library and finds the output dataset there by name. On the UI thread it then reactivates an
 * open window that shows that dataset, or opens a new one.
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

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.DescriptiveStatisticsColumnAction")
@ActionRegistration(displayName = "#CTL_DescriptiveStatisticsColumnAction")
public final class DescriptiveStatisticsColumnAction implements ActionListener {

    private final List<Column> columns;
    /**
     * It is assigned inside a loop, so the Runnable could not capture it as a local; as a field it
     * keeps the last output dataset found.
     */
    private Dataset data;

    public DescriptiveStatisticsColumnAction(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String classStr = "";
        String varStr = "";
        int count = 0;
        for (Column column : columns) {
            // List order decides the roles: for columns A, B, X the class string is " A B" and the
            // variable is X. A non-numeric last column stops the action with a warning before
            // anything runs.
            if (count == columns.size() - 1) { //If last field
                     //then it should be numeric
                if (!column.getSASType().equalsIgnoreCase("NUMERIC")) {
                     NotifyDescriptor.Message message = new NotifyDescriptor.Message("Could not get the descriptive statistics. The last column selected should be numeric!" , NotifyDescriptor.WARNING_MESSAGE);
                     DialogDisplayer.getDefault().notify(message);
                     return;
                }
                varStr = column.getColumnName();
            } else {
                classStr += " " + column.getColumnName();
            }
            count++;
        }
        String indata = columns.get(0).getLibrary().getName() + "." + columns.get(0).getDataset().getName();
        // The output name has no library prefix, e.g. dataset SALES gives SALES_DESC; the code
        // below looks for it in WORK.
        String outdata = columns.get(0).getDataset().getName() + "_DESC";
        String label = "Descriptive statistics for dataset " + indata;
        // The macro call is one statement with parameters indata, classStr, varStr, outdata and
        // label. Its boolean result decides whether the output is shown or a warning is raised.
        boolean ret = IOMConnection.executeSASStatement("%ezGetDescriptiveStatistics(indata=" + indata + ", " + "classStr=" + classStr + ", " + "varStr =" + varStr + ", " + "outdata=" + outdata + "," + "label= " + label + ");");
         if (ret) {
                // Library names are compared case-insensitively, and the first one named WORK is
                // taken.
                List<Library> libraries = LibraryFactory.getLibraries();
                Library work = null;
                for (Library library : libraries) {  //Get the SAS library work
                    if (library.getName().equalsIgnoreCase("WORK")) {
                        work = library;
                        break;
                    }
                }
                 //Got   SAS library work
                List<Dataset> datasets = work.getDatasets();
                // The output dataset is matched case-insensitively; if several match, the first
                // one found is used.
                for (Dataset d : datasets) {
                    if (d.getName().equalsIgnoreCase(outdata)) {
                        data = d;
                        break;
                    }
                }
                
                // Window lookup and opening wait until the window system is ready, and run with
                // whatever data holds at that time.
                WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
     
                            @Override
                            public void run() {
                                 Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                               TableTopComponent tableComponent = null;
                                for (TopComponent topComponent : topComponents) {
                                    // Windows are matched by the display name "LIBRARY.DATASET".
                                    // The null branch compares a concatenated string with null,
                                    // which never holds, so a window without a display name never
                                    // matches. The last match wins, because the loop does not
                                    // break.
                                    if ((topComponent.getDisplayName() == null ? data.getLibrary().getName() + "." + data.getName() == null : topComponent.getDisplayName().equals(data.getLibrary().getName() + "." + data.getName()))) {
                                        tableComponent = (TableTopComponent) topComponent;
                                    }
                                }
                                // No open window shows this dataset, so a new one is created,
                                // given the dataset and opened before it is activated.
                                if (tableComponent == null) {
                                    tableComponent = new TableTopComponent();
                                    tableComponent.setData(data);
                                    tableComponent.open();
                                }
                                tableComponent.requestActive();
                            }
                        });
            } else {
              // A false result from the statement leads here, and no window is opened.
              NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while getting descriptive statistics for dataset " + indata + ".\nStatistics may not be calculated!" , NotifyDescriptor.WARNING_MESSAGE);
              DialogDisplayer.getDefault().notify(message);  
         }
    }
}
