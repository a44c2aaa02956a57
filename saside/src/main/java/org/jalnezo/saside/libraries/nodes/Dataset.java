package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SAS.IDataService;
import com.sas.rio.MVAConnection;
import com.sas.rio.MVAResultSet;
import com.sas.rio.MVAResultSetMetaData;
import com.sas.rio.MVAStatement;
import com.sas.rio.RIOException;

import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Node-side view of one table or view in a library. Its Lookup carries LibraryEvent instances so
 * listeners such as DatasetChildFactory can refresh when refresh() is called.
 */
public class Dataset implements Lookup.Provider {

    private final String tableName;
    private final String tableType;
    private final String tableComment;
    private final Library library;
    /**
     * Stays null until getColumns() runs. The indexed and named getColumns overloads use that null
     * to trigger the first load.
     */
    private List<Column> columns;
    private final InstanceContent content;
    private final Lookup lookup;
    /**
     * Only stored and returned here. Nothing in this class sets it to true on its own.
     */
    private boolean outOfSync;
    /**
     * The row that getDatasetInfos() read last. It is null when that query failed or found no row.
     */
    private Info info;

       /**
     * Full constructor for <code>Dataset</code>
     *
     * @param library The Library object
     * @param tableName The table name
     * @param tableType The table type
     * @param tableComment The table comment
     */
    public Dataset(Library library,String tableName, String tableType, String tableComment) {
        super();
        this.tableName = tableName;
        this.tableType = tableType;
        this.tableComment = tableComment;
        this.library = library;
        this.content = new InstanceContent();
        this.lookup = new AbstractLookup(this.content);
        this.outOfSync = false;
        this.info = null;
    }

    /**
     * Get the table name
     *
     * @return The table name
     */
    public final String getName() {
        return this.tableName;
    }

    /**
     * Get the columns included in the table. This method initialize the columns group as well.
     *
     * @return columns A list of <code>Column</code>
     */
    public List<Column> getColumns() {
        // The list is rebuilt on every call, so each call goes back to the server. Existing Column
        // objects are replaced, not updated.
        this.columns = new ArrayList<>();
        // Skips the metadata queries when the table reports zero variables. If getDatasetInfos()
        // returns null, because the dictionary query failed or matched no row, the metadata
        // queries run all the same.
        Info datasetInfo = getDatasetInfos();
        if (datasetInfo == null || datasetInfo.getNumberOfVariables() != 0d) {
            MVAStatement stmt = new MVAStatement(getConnection());
            try {
                // Opens the member through the MVA driver, using library name and table name as
                // two separate arguments, so no SQL text is built here.
                MVAResultSet result = (MVAResultSet) stmt.getTable(getLibrary().getName(), this.getName());
                MVAResultSetMetaData meta = new MVAResultSetMetaData(result);
                // JDBC metadata columns are 1-based. The loop index is also passed to Column as
                // its position, so the first column gets position 1.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Column column = new Column(this, meta.getColumnName(i), meta.getColumnType(i), meta.getColumnFormatName(i),
                            meta.getColumnDisplaySize(i), meta.getColumnLabel(i), i, meta.getColumnFormatDecimal(i),
                            meta.getColumnFormatLength(i), meta.getColumnFormatWidth(i), meta.getColumnInformatDecimal(i),
                            meta.getColumnInformatLength(i), meta.getColumnInformatName(i), meta.getColumnInformatWidth(i),
                            meta.getColumnTypeName(i));
                    columns.add(column);
                }
                // The result set is closed here; the statement, and with it the result set, in
                // finally, also when an exception is thrown inside the loop.
                result.close();
            } catch (SQLException ex) {
                // A failure here is only logged. The method goes on with whatever columns were
                // added before the error, possibly none.
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (RIOException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } finally {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }

            // A second pass fills in column size from standard JDBC metadata. It runs even if the
            // first pass failed.
            try {
                DatabaseMetaData meta = this.getConnection().getMetaData();
                // Column 7 of DatabaseMetaData.getColumns is COLUMN_SIZE. Rows are matched to
                // Columns by position, not by name.
                ResultSet rs = meta.getColumns(null, this.getLibraryName(), this.tableName, null);
                int index = 0;
                // Assumes this metadata returns the same columns in the same order as the first
                // pass. Rows past the columns that were built (the first pass failed, or the
                // name, taken as a pattern, matched more tables) are not read.
                while (index < columns.size() && rs.next()) {
                    Column column = columns.get(index);
                    column.setColumnSize(rs.getInt(7));
                    index++;
                }

                rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }

        }
        return this.columns;
    }

    /**
     * Returns by zero-based list index. The Column's own 1-based position is not used. Loads the
     * columns on first use only, so later calls reuse the cached list.
     */
    public Column getColumns(int colIndex) {
        if (this.columns == null) {
            getColumns();
        }
        return this.columns.get(colIndex);
    }

    /**
     * Name match is exact and case-sensitive. Returns null when no column matches.
     */
    public Column getColumns(String colName) {
        if (this.columns == null) {
            getColumns();
        }
        for (Column col : this.columns) {
            if (col.getColumnName().equals(colName)) {
                return col;
            }
        }
        return null;
    }

    public Library getLibrary() {
        return this.library;
    }

    public String getType() {
        return this.tableType;
    }

    public String getComment() {
        return this.tableComment;
    }

    public MVAConnection getConnection() {
        return this.library.getConnection();
    }

    public String getLibraryName() {
        return this.library.getName();
    }

    /**
     * The type comparison ignores case. Any type other than TABLE or VIEW falls back to the
     * default icon. A null type throws NullPointerException.
     */
    public String getIconResource() {
        String loc = "org/jalnezo/saside/libraries/resource/dataDefault.png";
        if (getType().equalsIgnoreCase("TABLE")) {
            loc = "org/jalnezo/saside/libraries/resource/dataset.gif";
        }
        if (getType().equalsIgnoreCase("VIEW")) {
            loc = "org/jalnezo/saside/libraries/resource/dataView.png";
        }
        return loc;
    }

    @Override
    public Lookup getLookup() {
        return this.lookup;
    }
    
    public void refresh() {
        // InstanceContent.set replaces everything in the lookup with a single new event. Because
        // each call makes a new object, listeners see a change even when nothing else differs.
        this.content.set(Arrays.asList(new LibraryEvent(LibraryEvent.DATASET, this)), null);
    }
    
    public void refresh(int order) {
        // Same as refresh(), but the event carries a column order that DatasetChildFactory applies
        // when it re-sorts.
        this.content.set(Arrays.asList(new LibraryEvent(LibraryEvent.DATASET, this, order)), null);
    }

    public IDataService getiDataService() {
        return getLibrary().getiDataService();
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeLiteral(final String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Reads the dataset's row from dictionary.tables on every call, so a reloaded table sees its
     * current counts. Returns null if no row matches or the query fails.
     */
    public Info getDatasetInfos() {
        this.info = null;
        // Closing the statement closes its result set too, also when the query or a read fails.
        try (Statement stmt = this.getConnection().createStatement()) {
            // single quotes are doubled so the names stay inside the SQL string literals
            String query = "select * from dictionary.tables where libname = '" + escapeLiteral(this.getLibraryName())
                    + "' and memname = '" + escapeLiteral(this.getName()) + "'";
            ResultSet result = stmt.executeQuery(query);
            if (result.next()) {
                // Columns are read by position, so this depends on the column order of
                // dictionary.tables. Each trim() on a string column throws NullPointerException if
                // that column is null, and that exception is not caught.
                this.info = new Info(result.getString(1).trim(), result.getString(2).trim(), result.getString(3).trim(),
                        result.getString(4).trim(), result.getString(5).trim(), result.getString(6).trim(), result.getDate(7),
                        result.getDate(8), result.getInt(9), result.getInt(10), result.getInt(11), result.getString(12).trim(),
                        result.getString(13).trim(), result.getString(14).trim(), result.getInt(15), result.getInt(16), result.getInt(17),
                        result.getString(18).trim(), result.getInt(19), result.getInt(20), result.getInt(21), result.getInt(22),
                        result.getInt(23), result.getInt(24), result.getInt(25), result.getString(26).trim(), result.getString(27).trim(),
                        result.getString(28).trim(), result.getString(29).trim(), result.getString(30).trim(), result.getString(31).trim(),
                        result.getString(32).trim(), result.getString(33).trim(), result.getString(34).trim(), result.getString(35).trim(),
                        result.getString(36).trim(), result.getString(37).trim(), result.getString(38).trim(), result.getString(39).trim(),
                        result.getInt(40), result.getInt(41));
            }
            result.close();
        } catch (SQLException ex) {
            Logger.getLogger(Dataset.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            // Only SQLException reaches this path. The user sees an info notification and the
            // method returns null.
            NotifyUtil.show("Dataset " + this.getLibrary().getName() + "." + this.getName() + " reported some issues while opening. Try opening again!",
                    "", MessageType.INFO, true);
        }
        return info;
    }
    
    public boolean isOutOfSync() {
        return outOfSync;
    }
    
    public void setOutOfSync(boolean outOfSync) {
        this.outOfSync = outOfSync;
    }

    /**
     * Holds one dictionary.tables row. Numeric fields are stored as Double and are null when a
     * value cannot be parsed.
     */
    public class Info {

        private final String library;
        private final String name;
        private final String type;
        private final String dbmsType;
        private final String label;
        private final String datasetType;
        private final Date dateCreated;
        private final Date dateModified;
        private final Double numberOfPgysicalObs;
        private final Double obsLength;
        private final Double numberOfVariables;
        private final String typeOfPassword;
        private final String compressionRoutine;
        private final String encryption;
        private final Double numberOfPages;
        private final Double fileSize;
        private final Double percentCompression;
        private final String reuseSpace;
        private final Double bufferSize;
        private final Double deletedObs;
        private final Double numberOfLogicalObs;
        private final Double longestVariableName;
        private final Double longestLabel;
        private final Double maxNumOfGeneration;
        private final Double generationNumber;
        private final String dataAttributes;
        private final String indexes;
        private final String representation;
        private final String sortName;
        private final String sortType;
        private final String sortCharaset;
        private final String requirementVector;
        private final String dataRepresentation;
        private final String encoding;
        private final String auditActive;
        private final String auditBeforeImage;
        private final String auditAdminImage;
        private final String auditErrorImage;
        private final String auditDataImage;
        private final Double numberOfCharacterVariables;
        private final Double numberOfNumericVariables;

        /**
         * Full constructor for Dataset.Info
         *
         * @param library
         * @param name
         * @param type
         * @param dbmsType
         * @param label
         * @param datasetType
         * @param dateCreated
         * @param dateModified
         * @param numberOfPgysicalObs
         * @param obsLength
         * @param numberOfVariables
         * @param typeOfPassword
         * @param compressionRoutine
         * @param encryption
         * @param numberOfPages
         * @param fileSize
         * @param percentCompression
         * @param reuseSpace
         * @param bufferSize
         * @param deletedObs
         * @param numberOfLogicalObs
         * @param longestVariableName
         * @param longestLabel
         * @param maxNumOfGeneration
         * @param generationNumber
         * @param dataAttributes
         * @param indexes
         * @param representation
         * @param sortName
         * @param sortType
         * @param sortCharaset
         * @param requirementVector
         * @param dataRepresentation
         * @param encoding
         * @param auditActive
         * @param auditBeforeImage
         * @param auditAdminImage
         * @param auditErrorImage
         * @param auditDataImage
         * @param numberOfCharacterVariables
         * @param numberOfNumericVariables
         */
        public Info(Object library, Object name, Object type, Object dbmsType, Object label, Object datasetType,
                Object dateCreated, Object dateModified, Object numberOfPgysicalObs, Object obsLength, Object numberOfVariables,
                Object typeOfPassword, Object compressionRoutine, Object encryption, Object numberOfPages, Object fileSize,
                Object percentCompression, Object reuseSpace, Object bufferSize, Object deletedObs, Object numberOfLogicalObs,
                Object longestVariableName, Object longestLabel, Object maxNumOfGeneration, Object generationNumber, Object dataAttributes,
                Object indexes, Object representation, Object sortName, Object sortType, Object sortCharaset, Object requirementVector,
                Object dataRepresentation, Object encoding, Object auditActive, Object auditBeforeImage, Object auditAdminImage,
                Object auditErrorImage, Object auditDataImage, Object numberOfCharacterVariables, Object numberOfNumericVariables) {
            // Each argument goes through a null-tolerant converter, so a missing value becomes a
            // null field instead of an exception.
            this.library = getString(library);
            this.name = getString(name);
            this.type = getString(type);
            this.dbmsType = getString(dbmsType);
            this.label = getString(label);
            this.datasetType = getString(datasetType);
            this.dateCreated = getDate(dateCreated);
            this.dateModified = getDate(dateModified);
            // getInt values arrive boxed as Integer. A value of 12 is stored as 12.0.
            this.numberOfPgysicalObs = getDouble(numberOfPgysicalObs);
            this.obsLength = getDouble(obsLength);
            this.numberOfVariables = getDouble(numberOfVariables);
            this.typeOfPassword = getString(typeOfPassword);
            this.compressionRoutine = getString(compressionRoutine);
            this.encryption = getString(encryption);
            this.numberOfPages = getDouble(numberOfPages);
            this.fileSize = getDouble(fileSize);
            this.percentCompression = getDouble(percentCompression);
            this.reuseSpace = getString(reuseSpace);
            this.bufferSize = getDouble(bufferSize);
            this.deletedObs = getDouble(deletedObs);
            this.numberOfLogicalObs = getDouble(numberOfLogicalObs);
            this.longestVariableName = getDouble(longestVariableName);
            this.longestLabel = getDouble(longestLabel);
            this.maxNumOfGeneration = getDouble(maxNumOfGeneration);
            this.generationNumber = getDouble(generationNumber);
            this.dataAttributes = getString(dataAttributes);
            this.indexes = getString(indexes);
            this.representation = getString(representation);
            this.sortName = getString(sortName);
            this.sortType = getString(sortType);
            this.sortCharaset = getString(sortCharaset);
            this.requirementVector = getString(requirementVector);
            this.dataRepresentation = getString(dataRepresentation);
            this.encoding = getString(encoding);
            this.auditActive = getString(auditActive);
            this.auditBeforeImage = getString(auditBeforeImage);
            this.auditAdminImage = getString(auditAdminImage);
            this.auditErrorImage = getString(auditErrorImage);
            this.auditDataImage = getString(auditDataImage);
            this.numberOfCharacterVariables = getDouble(numberOfCharacterVariables);
            this.numberOfNumericVariables = getDouble(numberOfNumericVariables);
        }

        /**
         * Get the value of library
         *
         * @return the value of library
         */
        public String getLibrary() {
            return this.library;
        }

        /**
         * Get the value of name
         *
         * @return the value of name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Get the value of type
         *
         * @return the value of type
         */
        public String getType() {
            return this.type;
        }

        /**
         * Get the value of dbmsType
         *
         * @return the value of dbmsType
         */
        public String getDbmsType() {
            return this.dbmsType;
        }

        /**
         * Get the value of label
         *
         * @return the value of label
         */
        public String getLabel() {
            return this.label;
        }

        /**
         * Get the value of datasetType
         *
         * @return the value of datasetType
         */
        public String getDatasetType() {
            return this.datasetType;
        }

        /**
         * Get the value of dateCreated
         *
         * @return the value of dateCreated
         */
        public Date getDateCreated() {
            return this.dateCreated;
        }

        /**
         * Get the value of dateModified
         *
         * @return the value of dateModified
         */
        public Date getDateModified() {
            return this.dateModified;
        }

        /**
         * Get the value of numberOfPgysicalObs
         *
         * @return the value of numberOfPgysicalObs
         */
        public Double getNumberOfPgysicalObs() {
            return this.numberOfPgysicalObs;
        }

        /**
         * Get the value of obsLength
         *
         * @return the value of obsLength
         */
        public Double getObsLength() {
            return this.obsLength;
        }

        /**
         * Get the value of numberOfVariables
         *
         * @return the value of numberOfVariables
         */
        public Double getNumberOfVariables() {
            return this.numberOfVariables;
        }

        /**
         * Get the value of typeOfPassword
         *
         * @return the value of typeOfPassword
         */
        public String getTypeOfPassword() {
            return this.typeOfPassword;
        }

        /**
         * Get the value of compressionRoutine
         *
         * @return the value of compressionRoutine
         */
        public String getCompressionRoutine() {
            return this.compressionRoutine;
        }

        /**
         * Get the value of encryption
         *
         * @return the value of encryption
         */
        public String getEncryption() {
            return this.encryption;
        }

        public Double getNumberOfPages() {
            return numberOfPages;
        }

        public Double getFileSize() {
            return fileSize;
        }

        public Double getPercentCompression() {
            return percentCompression;
        }

        public String getReuseSpace() {
            return reuseSpace;
        }

        public Double getBufferSize() {
            return bufferSize;
        }

        public Double getDeletedObs() {
            return deletedObs;
        }

        public Double getNumberOfLogicalObs() {
            return numberOfLogicalObs;
        }

        public Double getLongestVariableName() {
            return longestVariableName;
        }

        public Double getLongestLabel() {
            return longestLabel;
        }

        public Double getMaxNumOfGeneration() {
            return maxNumOfGeneration;
        }

        public Double getGenerationNumber() {
            return generationNumber;
        }

        public String getDataAttributes() {
            return dataAttributes;
        }

        public String getIndexes() {
            return indexes;
        }

        public String getRepresentation() {
            return representation;
        }

        public String getSortName() {
            return sortName;
        }

        public String getSortType() {
            return sortType;
        }

        public String getSortCharaset() {
            return sortCharaset;
        }

        public String getRequirementVector() {
            return requirementVector;
        }

        public String getDataRepresentation() {
            return dataRepresentation;
        }

        public String getEncoding() {
            return encoding;
        }

        public String getAuditActive() {
            return auditActive;
        }

        public String getAuditBeforeImage() {
            return auditBeforeImage;
        }

        public String getAuditAdminImage() {
            return auditAdminImage;
        }

        public String getAuditErrorImage() {
            return auditErrorImage;
        }

        public String getAuditDataImage() {
            return auditDataImage;
        }

        public Double getNumberOfCharacterVariables() {
            return numberOfCharacterVariables;
        }

        public Double getNumberOfNumericVariables() {
            return numberOfNumericVariables;
        }

        private String getString(Object object) {
            if (object != null) {
                return object.toString();
            }
            return null;
        }

        /**
         * Parses the trimmed string form of the value, so " 3 " becomes 3.0. Unparsable text is
         * logged and returns null.
         */
        private Double getDouble(Object object) {
            if (object != null) {
                try {
                    return Double.valueOf(object.toString().trim());
                } catch (NumberFormatException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
                return null;
            } else {
                return null;
            }
        }

        /**
         * The value must already be a java.sql.Date. Any other type throws ClassCastException,
         * which this catch does not handle.
         */
        private Date getDate(Object object) {
            if (object != null) {
                try {
                    return (Date) object;
                } catch (NumberFormatException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
                return null;
            } else {
                return null;
            }
        }

    }

}
