/*
 * A Swing panel keeps a read-only two-column table of server file names and full paths, with the
 * newest entry first. When the user presses a row, that file is copied from the SAS server into
 * the local cache directory, and the copy opens in the desktop's default application.
 * setCreatedFile fills the table, and initODSTable links the mouse press to copyData. copyData
 * streams the remote file over IOM into a local file. Column 1 of the table model is the shared
 * state, because it holds the exact path string that copyData receives.
 */
package org.jalnezo.saside.sas.feature;

import com.sas.iom.SAS.IBinaryStream;
import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFileref;
import com.sas.iom.SAS.StreamOpenMode;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.OctetSeqHolder;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.omg.CORBA.StringHolder;
import org.openide.modules.Places;

public class ODSPanel extends javax.swing.JPanel {

    /**
     * Creates new form ODSPanel
     */
    public ODSPanel() {
        // initComponents must run first, because initODSTable attaches its listener to the table
        // that initComponents creates.
        initComponents();
        initODSTable();
    }

    /**
     * Adds a path unless the same string is already in column 1. The check is exact, so paths that
     * differ only in separators count as distinct entries.
     */
    public void setCreatedFile(String filePath) {
        boolean exist = false;
        DefaultTableModel listModel = (DefaultTableModel) ODSTable.getModel();
        // Check existence
        int rowCount = listModel.getRowCount();
        for(int i = 0; i < rowCount; i++){
            if(filePath.equals(listModel.getValueAt(i,1))){
                exist = true;
                break;
            }
        }
        if(!exist){
            String[] rowData = new String[2];
            // The display name is the last path segment, so "/work/out/report.html" gives the row
            // ("report.html", "/work/out/report.html").
            rowData[0] = FilenameUtils.getName(FilenameUtils.separatorsToSystem(filePath));
            rowData[1] = filePath;
            // Inserting at index 0 keeps the newest file at the top.
            listModel.insertRow(0, rowData);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        ODSScrollPane = new javax.swing.JScrollPane();
        ODSTable = new javax.swing.JTable();

        ODSTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Filename", "Path"
            }
        ) {
            // Both columns report String and refuse editing, so a press never starts a cell editor
            // and always reaches the mouse listener.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        ODSScrollPane.setViewportView(ODSTable);
        // The headers from the resource bundle replace the literal column names given to the
        // model.
        if (ODSTable.getColumnModel().getColumnCount() > 0) {
            ODSTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            ODSTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(ODSPanel.class, "ODSPanel.ODSTable.columnModel.title0")); // NOI18N
            ODSTable.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(ODSPanel.class, "ODSPanel.ODSTable.columnModel.title1")); // NOI18N
        }

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(ODSScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(ODSScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void initODSTable() {
        ODSTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        ODSTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                // The view row is used directly as a model index, which matches here because no
                // sorter or filter is installed.
                int row = table.rowAtPoint(p);

                // rowAtPoint returns -1 when the press falls below the last row, and getValueAt
                // would then throw.
                String inFile = (String) ODSTable.getModel().getValueAt(row, 1);
                File outFile;

                // Both failure types are only logged as warnings with their stack trace, and the
                // user sees nothing.
                try {
                    outFile = copyData(inFile);
                    Desktop.getDesktop().open(outFile);
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (GenericError ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        });
    }

    /**
     * The local target is named after the last segment of the remote path. Two remote files with
     * the same name, such as "/a/x.html" and "/b/x.html", therefore share one cache file, and the
     * later press overwrites it.
     */
    private File copyData(String filename) throws GenericError, IOException {
        File destinationFile = Places.getCacheSubfile(FilenameUtils.getName((FilenameUtils.separatorsToSystem(filename))));
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        FileOutputStream fos = new FileOutputStream(destinationFile);
        try {
            IFileService fileService = IOMConnection.getIFileService();
            // Assigns the remote path on the DISK device, and the StringHolder output is ignored.
            IFileref fileRef = fileService.AssignFileref("", "DISK", filename, "", new StringHolder());

            IBinaryStream fis = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
            try {
                boolean readMore = true;
                OctetSeqHolder tempData = new OctetSeqHolder();
                // Each call reads up to 1024 bytes, and an empty chunk ends the loop. A 2500-byte
                // file takes reads of 1024, 1024 and 452 bytes, then one empty read.
                while (readMore) {
                    fis.Read(1024, tempData);
                    if (tempData.value.length == 0) {
                        readMore = false;
                    } else {
                        fos.write(tempData.value);
                    }
                }
            } finally {
                // Closed on a failed read too.
                fis.Close();
            }
        } finally {
            // The local stream closes even when the assignment, open or read fails, and any
            // partial file stays in the cache.
            fos.close();
        }
        return destinationFile;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane ODSScrollPane;
    /**
     * Column 0 holds the display name and column 1 holds the server path used for copying.
     */
    private javax.swing.JTable ODSTable;
    // End of variables declaration//GEN-END:variables
}
