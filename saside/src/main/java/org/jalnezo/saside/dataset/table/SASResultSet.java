/*
 * Loads a SAS dataset into memory as rows of TableValue objects for table display, using a pooled
 * connection. The constructor runs select * on LIB.NAME and records each column's SQL type, name
 * and dataset Column. It then schedules a one-thread background task that reads every row into
 * resultArray. Reads may start before loading ends, because getValueAt waits in short slices for a
 * row that is still missing. The statement and connection stay open until the load finishes, then
 * are closed and returned to the pool. Cells cannot be edited and row changes are ignored, but
 * setValueAt replaces a stored value.
 */
package org.jalnezo.saside.dataset.table;

import com.sas.rio.MVAConnection;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;

public final class SASResultSet implements ResultSet, Runnable{

    private final Dataset dataset;

    /**
     * The query's result, its metadata and its statement stay open across threads until
     * loadResultArray closes them.
     */
    private java.sql.ResultSet result;
    private ResultSetMetaData meta;
    private Statement stmt;
    
    // Filled by the background load while the table reads it, so access is synchronized.
    private final List<List<TableValue>> resultArray   = Collections.synchronizedList(new ArrayList<List<TableValue>>());
    /**
     * Filled once in the constructor before the load task is scheduled and only read afterwards,
     * so a plain list is used.
     */
    private final List<ResultColumn> resultColumns     = new ArrayList<ResultColumn>();
    
    private final int rowCount;
    private MVAConnection con;
    /**
     * Each instance owns a processor with a throughput of one, so its single load task never runs
     * twice at the same time.
     */
    private final RequestProcessor RUN_THREAD_POOL = new RequestProcessor("SAS Data Processor", 1);
    private final RequestProcessor.Task task = RUN_THREAD_POOL.create(this);
    private final ProgressHandle ph;
    
    public SASResultSet(Dataset dataset){
        
        this.ph = ProgressHandleFactory.createHandle("Loading " + dataset.getLibraryName() + "." + dataset.getName() + " ...");
        
        this.dataset     = dataset;
        // The row count comes from the dataset's stored observation count, not from the rows read,
        // so rows may be asked for before loading puts them there; getValueAt waits for them.
        this.rowCount    = dataset.getDatasetInfos().getNumberOfPgysicalObs().intValue();
        
        // Order matters: the metadata must exist before the columns are read, and the columns
        // before the load starts, since each row value takes its Column from resultColumns. If any
        // step throws, the rest are skipped, the error is logged and no load is scheduled.
        try {
            con = DataSource.getConnection();
            stmt = con.createStatement();
            String query = "select * from " + dataset.getLibraryName() + "." + dataset.getName();
            result = stmt.executeQuery(query);
            meta = result.getMetaData();
            loadResultColumns();
            performTask();
        } catch (SQLException ex) {
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }  
    }
    
    private void loadResultColumns() {
        if(meta != null){
            try {
                for(int i=0; i<meta.getColumnCount(); i++){
                    // JDBC column numbers start at 1 while the dataset's columns start at 0, so
                    // the first column pairs meta index 1 with getColumns(0).
                    ResultColumn column = new ResultColumn(meta.getColumnType(i+1), meta.getColumnName(i+1), dataset.getColumns(i));
                    this.resultColumns.add(column);
                }
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
    }
    
    private void loadResultArray() {
        if (result != null) {
            try {
                // Each row is added as soon as it is built, letting getValueAt return early rows
                // while later ones are still being read.
                while (result.next()) {
                    int colNum = getColumnCount();
                    List<TableValue> values = new ArrayList<TableValue>();
                    for (int i = 1; i <= colNum; i++) {
                        // Every value starts as NATIVE with an empty second argument; setType can
                        // change the type later.
                        values.add(new TableValue(result.getObject(i), "", resultColumns.get(i - 1).getColumn(), TableValue.NATIVE));
                    }
                    resultArray.add(values);
                }
                // The result, the statement and the connection are released only after every row
                // has been read, and the pool gets the connection back last.
                result.close();
                stmt.close();
                DataSource.releaseConnection(con);
            } catch (SQLException ex) {
                Logger.getLogger(SASResultSet.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                NotifyUtil.show("Dataset " + dataset.getLibrary().getName() + "." + dataset.getName() + " reported some issues while opening. " +
                                "Try opening again!", "", MessageType.INFO, true);
            }
        }
    }

    @Override
    public void run() {
        // Skips the whole load when the worker thread was interrupted before it started;
        // interrupted also clears the flag.
        if (Thread.interrupted()) {
            return;
        }     
        loadResultArray();
    }

    /**
     * The listener is registered before scheduling, so the progress handle, started just before,
     * is finished once the task ends.
     */
    public void performTask() {
        task.addTaskListener( new TaskListener() {
            public void taskFinished(Task task) {
                ph.finish();
            }
        } );
        ph.start();
        task.schedule(0);
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Every cell is read-only to the table.
        return false;
    }

    @Override
    public int findColumn(String colName) {
        // Returns the position plus one on a match; if no name matches it returns -1.
        int pos = 0;
        int colCount = getColumnCount();
        for( ; pos < colCount; pos++) {
            // Names match case-sensitively: for columns [ID, NAME], findColumn("NAME") matches at
            // pos 1 and returns 2.
            if (colName.equals(getColumnName(pos))) {
                return pos + 1;
            }
	}
	return -1;
    }
    
    @Override
    public String getColumnName(int col) {
        return resultColumns.get(col).getColumnName();
    }
    
    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return resultColumns.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // A row the background load has not read yet is waited for while the load runs.
        while (row >= resultArray.size() && meta != null && !task.isFinished()) {
            try {
                // Waits at most 10 ms before the loop checks the row count again; an interrupt
                // ends the wait and the row is read as it stands.
                task.waitFinished(10);
            } catch (InterruptedException ex) {
                break;
            }
        }
        return resultArray.get(row).get(col);
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        // Replaces the stored value in its row list; the value must be a TableValue or the cast
        // throws.
        resultArray.get(row).set(col, (TableValue) value);
    }

    @Override
    public Class getColumnClass(int column) {

        // The column's java.sql.Types code picks a class name, which Class.forName then loads:
        // VARCHAR gives String and NUMERIC gives Number, while ARRAY, NULL and unknown codes
        // return null.
        int type = resultColumns.get(column).getColumnType();
        String cname;
        switch (type)
        {
            case java.sql.Types.CHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.VARCHAR:
                cname = "java.lang.String";
                break;
            case java.sql.Types.NUMERIC:
                cname = "java.lang.Number";
                break;
            case java.sql.Types.DECIMAL:
                cname = "java.math.BigDecimal";
                break;
            case java.sql.Types.BIT:
                cname = "java.lang.Boolean";
                break;
            case java.sql.Types.TINYINT:
                cname = "java.lang.Byte";
                break;
            case java.sql.Types.SMALLINT:
                cname = "java.lang.Short";
                break;
            case java.sql.Types.INTEGER:
                cname = "java.lang.Integer";
                break;
            case java.sql.Types.BIGINT:
                cname = "java.lang.Long";
                break;
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
                cname = "java.lang.Float";
                break;
            case java.sql.Types.DOUBLE:
                cname = "java.lang.Double";
                break;
            case java.sql.Types.DATE:
                cname = "java.sql.Date";
                break;
            case java.sql.Types.TIME:
                cname = "java.sql.Time";
                break;
            case java.sql.Types.TIMESTAMP:
                cname = "java.sql.Timestamp";
                break;
            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
                // binary name of byte[], as accepted by Class.forName
                cname = "[B";
                break;
            case java.sql.Types.CLOB:
                cname = "java.sql.Clob";
                break;
            case java.sql.Types.BLOB:
                cname = "java.sql.Blob";
                break;
            case java.sql.Types.ARRAY:
                return null;
            case java.sql.Types.REF:
                cname = "java.sql.Ref";
                break;
            case java.sql.Types.STRUCT:
                cname = "java.sql.Struct";
                break;
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.OTHER:
                cname = "java.lang.Object";
                break;
            case java.sql.Types.NULL:
            default:
                return null;
        }
        try {
            return Class.forName(cname);
        }
        catch (ClassNotFoundException ex) {
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return null;
        }
    }

    /**
     * Adding, removing and inserting rows do nothing here; rows come only from the query.
     */
    @Override
    public void addRow(Object[] objects) { 
    }

    @Override
    public void removeRow(int index) {
    }

    @Override
    public void insertRow(int index, Object[] objects) {
    }

    @Override
    public void removeRows(int[] indexes) {
    }
    
    /**
     * Pairs one query column's SQL type and name with the dataset's Column at the same position;
     * each loaded TableValue gets that Column.
     */
    private class ResultColumn{
        
        private final int columnType;
        private final String columnName;
        private final Column column;
        
        public ResultColumn(int columnType, String columnName, Column column){
            this.columnType = columnType;
            this.columnName = columnName;
            this.column     = column;
        }
        
        public int getColumnType() {
            return columnType;
        }
        
        public String getColumnName() {
            return columnName;
        }
        
        public Column getColumn(){
            return column;
        }
        
    }
}
