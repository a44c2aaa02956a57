/*
 * Holds the fixed metadata of one column of a Dataset, set once by the constructor, with only the
 * column size and the cached Info able to change later. getSASType turns the java.sql.Types code
 * into a SAS kind, and the icon, format, informat and data type text are all derived from that
 * kind. getColumnInfos uses the dataset's connection to query dictionary.columns for this column
 * and keeps the first matching row as an Info. Every later call returns that cached Info without
 * querying again.
 */
package org.jalnezo.saside.libraries.nodes;

import com.sas.rio.MVAConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;

/**
 * Library, connection and dataset name are reached through the owning Dataset, so a Column built
 * with a null dataset throws NullPointerException from getLibrary, getConnection and
 * getColumnInfos.
 */
public class Column {

    private final String columnName;
    private final int columnType;
    private final String columnFormatName;
    private final int columnDisplaySize;
    private final String columnLabel;
    private final int columnIndex;
    private final int columnFormatDecimal;
    private final int columnFormatLength;
    private final int columnFormatWidth;
    private final int columnInformatDecimal;
    private final int columnInformatLength;
    private final String columnInformatName;
    private final int columnInformatWidth;
    private final String columnTypeName;
    /**
     * Not set by the constructor, so it reads 0 until setColumnSize is called.
     */
    private int columnSize;
    private final Dataset dataset;
    /**
     * Cache for getColumnInfos. It stays null after a failed or empty lookup, so the next call
     * runs the query again.
     */
    private Info info;
    
    /**
     * Inner (non-static) class holding one row of dictionary.columns, with its 18 values kept in
     * result set column order.
     */
    public class Info{
        
        private final String library;
        private final String dataset;
        private final String datasetType;
        private final String columnName;
        private final String columnType;
        private final Double length;
        private final Double position;
        private final Double index;
        private final String label;
        private final String format;
        private final String informat;
        private final String indexType;
        private final Double orderSequence;
        private final String extendedType;
        private final String notNull;
        private final Double precision;
        private final Double scale;
        private final String transcode;

        /**
         * Arguments must follow result set columns 1 to 18 as getColumnInfos passes them. Numeric
         * columns go through getDouble and the rest through getString, and a null value stays null
         * in both cases.
         */
        public Info(Object library, Object dataset, Object datasetType, Object columnName, Object columnType, Object length, Object position, Object index, Object label, Object format, Object informat, Object indexType, Object orderSequence, Object extendedType, Object notNull, Object precision, Object scale, Object transcode) {
            this.library = getString(library);
            this.dataset = getString(dataset);
            this.datasetType = getString(datasetType);
            this.columnName = getString(columnName);
            this.columnType = getString(columnType);
            this.length = getDouble(length);
            this.position = getDouble(position);
            this.index = getDouble(index);
            this.label = getString(label);
            this.format = getString(format);
            this.informat = getString(informat);
            this.indexType = getString(indexType);
            this.orderSequence = getDouble(orderSequence);
            this.extendedType = getString(extendedType);
            this.notNull = getString(notNull);
            this.precision = getDouble(precision);
            this.scale = getDouble(scale);
            this.transcode = getString(transcode);
        }

        public String getLibrary() {
            return library;
        }

        public String getDataset() {
            return dataset;
        }

        public String getDatasetType() {
            return datasetType;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getColumnType() {
            return columnType;
        }

        public Double getLength() {
            return length;
        }

        public Double getPosition() {
            return position;
        }

        public Double getIndex() {
            return index;
        }

        public String getLabel() {
            return label;
        }

        public String getFormat() {
            return format;
        }

        public String getInformat() {
            return informat;
        }

        public String getIndexType() {
            return indexType;
        }

        public Double getOrderSequence() {
            return orderSequence;
        }

        public String getExtendedType() {
            return extendedType;
        }

        public String getNotNull() {
            return notNull;
        }

        public Double getPrecision() {
            return precision;
        }

        public Double getScale() {
            return scale;
        }

        public String getTranscode() {
            return transcode;
        }
        
        /**
         * Returns the driver object's toString text, or null for a null object.
         */
        private String getString(Object object){
            if(object != null)
                return object.toString();
            return null;
        }
        
        /**
         * Parses the text form after trimming, so " 8 " gives 8.0. Unparseable text logs a warning
         * and yields null instead of throwing, so one bad value does not stop the Info from being
         * built.
         */
        private Double getDouble(Object object){
            if(object != null){
                try{
                    return Double.valueOf(object.toString().trim()); 
                }
                catch(NumberFormatException ex){
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    return null;
                }
            }
            return null;
        }
        
    }

    /**
     * Leaves info null so the first getColumnInfos call queries the dictionary.
     */
    public Column(Dataset dataset, String columnName, int columnType, String columnFormatName, int columnDisplaySize, String columnLabel, int columnIndex, int columnFormatDecimal, int columnFormatLength, int columnFormatWidth, int columnInformatDecimal, int columnInformatLength, String columnInformatName, int columnInformatWidth, String columnTypeName) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnFormatName = columnFormatName;
        this.columnDisplaySize = columnDisplaySize;
        this.columnLabel = columnLabel;
        this.columnIndex = columnIndex;
        this.columnFormatDecimal = columnFormatDecimal;
        this.columnFormatLength = columnFormatLength;
        this.columnFormatWidth = columnFormatWidth;
        this.columnInformatDecimal = columnInformatDecimal;
        this.columnInformatLength = columnInformatLength;
        this.columnInformatName = columnInformatName;
        this.columnInformatWidth = columnInformatWidth;
        this.columnTypeName = columnTypeName;
        this.dataset = dataset;
        this.info = null;
    }

    public Dataset getDataset(){
        return this.dataset;
    }

    public Library getLibrary(){
        return this.dataset.getLibrary();
    }
    
    public MVAConnection getConnection(){
        return this.dataset.getConnection();
    }
    
    public String getColumnName() {
        return columnName;
    }

    public int getColumnType() {
        return columnType;
    }

    public String getColumnFormatName() {
        return columnFormatName;
    }

    public int getColumnDisplaySize() {
        return columnDisplaySize;
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
    
    /**
     * Maps the java.sql.Types code to a SAS kind: the character types give CHARACTER, the numeric
     * types NUMERIC, and DATE, TIME and TIMESTAMP give DATE. Any other code returns the empty string,
     * which getIconResource, getFormat and getSASDataType then treat as unknown.
     */
    public String getSASType(){
        String loc = "";
        // The three type sets do not overlap, so at most one of these assignments runs; for
        // example Types.DOUBLE gives "NUMERIC" and Types.BLOB leaves "".
        if((getColumnType() == Types.CHAR) || (getColumnType() == Types.VARCHAR) || (getColumnType() == Types.LONGVARCHAR) || (getColumnType() == Types.NCHAR) || (getColumnType() == Types.NVARCHAR) || (getColumnType() == Types.LONGNVARCHAR)) loc = "CHARACTER";
        if((getColumnType() == Types.BIT) || (getColumnType() == Types.TINYINT) || (getColumnType() == Types.SMALLINT) || (getColumnType() == Types.INTEGER) || (getColumnType() == Types.BIGINT) || (getColumnType() == Types.FLOAT) || (getColumnType() == Types.REAL) || (getColumnType() == Types.DOUBLE) || (getColumnType() == Types.NUMERIC) || (getColumnType() == Types.DECIMAL)) loc = "NUMERIC";
        if((getColumnType() == Types.DATE) || (getColumnType() == Types.TIME) || (getColumnType() == Types.TIMESTAMP)) loc = "DATE";
        return loc;
    }
    
    public String getIconResource(){
        // Kept when getSASType returns the empty string, which is the case for any type code
        // outside the three kinds.
        String loc = "org/jalnezo/saside/libraries/resource/columnDefault.gif";
        if(getSASType().equals("CHARACTER")) loc = "org/jalnezo/saside/libraries/resource/columnCharacter.gif";
        if(getSASType().equals("NUMERIC")) loc = "org/jalnezo/saside/libraries/resource/columnNumeric.gif";
        if(getSASType().equals("DATE")) loc = "org/jalnezo/saside/libraries/resource/columnDate.gif";
        return loc;
    }

    public int getColumnFormatDecimal() {
        return columnFormatDecimal;
    }

    public int getColumnFormatLength() {
        return columnFormatLength;
    }

    public int getColumnFormatWidth() {
        return columnFormatWidth;
    }

    public int getColumnInformatDecimal() {
        return columnInformatDecimal;
    }

    public int getColumnInformatLength() {
        return columnInformatLength;
    }

    public String getColumnInformatName() {
        return columnInformatName;
    }

    public int getColumnInformatWidth() {
        return columnInformatWidth;
    }

    public String getColumnTypeName() {
        return columnTypeName;
    }
    
    /**
     * Builds base name, then length plus a period, then decimals. For example, an empty name on a
     * NUMERIC column with length 8 and decimal 2 gives "BEST8.2", and name "DATE" with length 9
     * and decimal 0 gives "DATE9.". columnFormatName must not be null because isEmpty is called on
     * it.
     */
    public String getFormat(){
        String format = "";
        if(columnFormatName.isEmpty()){
            if(getSASType().equals("NUMERIC")) format = "BEST";
            if(getSASType().equals("CHARACTER")) format = "$";
            if(getSASType().equals("DATE")) format = "BEST";
        }
        else{
            format = this.columnFormatName;
        }
        // A zero or negative length adds nothing, so a CHARACTER column with no name and no length
        // yields just "$".
        if(getColumnFormatLength() > 0) format = format + getColumnFormatLength() + ".";
        if(getColumnFormatDecimal() > 0) format = format + getColumnFormatDecimal();
        return format;
    }
    
    /**
     * Same assembly as getFormat, but NUMERIC and DATE columns get no default name. So a numeric
     * column with length 8 gives "8.", and a character column with length 20 gives "$20.".
     * columnInformatName must not be null.
     */
    public String getInformat(){
        String informat = "";
        if(columnInformatName.isEmpty()){
            if(getSASType().equals("NUMERIC")) informat = "";
            if(getSASType().equals("CHARACTER")) informat = "$";
            if(getSASType().equals("DATE")) informat = "";
        }
        else{
            informat = this.columnInformatName;
        }
        if(getColumnInformatLength() > 0) informat = informat + getColumnInformatLength() + ".";
        if(getColumnInformatDecimal() > 0) informat = informat + getColumnInformatDecimal();
        return informat;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public int getColumnSize() {
        return columnSize;
    }
    
    /**
     * Display text for the derived SAS kind. DATE columns are reported as numeric with a date
     * marker, and an unmatched type code gives "Unknown".
     */
    public String getSASDataType(){
        if(getSASType().equals("NUMERIC")) return "Numeric";
        if(getSASType().equals("CHARACTER")) return "Character";
        if(getSASType().equals("DATE")) return "Numeric(Date)";
        return "Unknown";
    }
    
    /**
     * Returns the cached Info when one exists. Otherwise it looks the column up by library,
     * dataset and column name and caches the first row found. On an SQLException it logs, notifies
     * the user and returns whatever is cached, which is null unless an earlier call succeeded.
     */
    public Info getColumnInfos(){
        if(info != null)
            return info;
        // Closing the statement closes its result set too, also when the query or a read fails.
        try (Statement stmt = this.getConnection().createStatement()) {
            // Each name goes through quote, so a value A'B appears in the query as 'A''B'. A null
            // name becomes the text null through string concatenation.
            String query = "select * from dictionary.columns where libname = '" + quote(getLibrary().getName()) + "' and memname = '" + quote(this.getDataset().getName()) + "' and name = '" + quote(this.getColumnName()) + "'";
            ResultSet result = stmt.executeQuery(query);
            // Only the first row is read. When no row matches, info stays null and null is
            // returned.
            if(result.next())
                info = new Info(result.getObject(1), result.getObject(2), result.getObject(3), result.getObject(4), result.getObject(5), result.getObject(6), result.getObject(7), result.getObject(8), result.getObject(9), result.getObject(10), result.getObject(11), result.getObject(12), result.getObject(13), result.getObject(14), result.getObject(15), result.getObject(16), result.getObject(17), result.getObject(18));
            result.close();
        } 
        catch (SQLException ex) {
            Logger.getLogger(Column.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            // The user only sees an informational notification naming library.dataset, while the
            // stack trace goes to the log.
            NotifyUtil.show("Dataset " + this.getDataset().getLibrary().getName() + "." + this.getDataset().getName() + " reported some issues while opening. Try opening again!", "", MessageType.INFO, true);
        }
        return info;
    }

    // Doubles single quotes so the value stays inside a SQL string literal
    private static String quote(String value){
        // Null passes through unchanged, and the caller then concatenates it as the text null.
        if(value == null)
            return null;
        return value.replace("'", "''");
    }
    
}
