package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SAS.IDataService;
import com.sas.rio.MVAConnection;
import com.sas.rio.MVAResultSet;
import com.sas.rio.MVAResultSetMetaData;
import com.sas.rio.MVAStatement;
import com.sas.rio.RIOException;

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

public class Dataset implements Lookup.Provider {

    private final String tableName;
    private final String tableType;
    private final String tableComment;
    private final Library library;
    /**
     * Stays null until the first load, which the single-column lookups use to trigger
     * getColumns().
     */
    private List<Column> columns;
    private final InstanceContent content;
    private final Lookup lookup;
    /**
     * This is only a flag that callers set and read. Nothing in this class reloads data when it
     * changes.
     */
    private boolean outOfSync;
    /**
     * This is a lazy cache for getDatasetInfos(). It stays null until a query returns a row.
     */
    private Info info;

    public Dataset(final Library library, String tableName, String tableType, String tableComment) {
        this.tableName = tableName;
        this.tableType = tableType;
        this.tableComment = tableComment;
        this.library = library;
        this.content = new InstanceContent();
        // The lookup is backed by content, so each refresh publishes its event to the holders of
        // this lookup.
        this.lookup = new AbstractLookup(content);
        this.outOfSync = false;
        this.info = null;
    }

    public final String getName() {
        return tableName;
    }

    public List<Column> getColumns() {
        // A fresh list is built on every call and replaces the cached one, so the single-column
        // lookups below also see the latest reload.
        this.columns = new ArrayList<>();
        // A table with zero variables skips both server round trips and returns an empty list. The
        // first call also loads and caches the dictionary info.
        if (getDatasetInfos().getNumberOfVariables() != 0) {
            MVAStatement stmt = new MVAStatement(getConnection());
            try {
                // The table is addressed by library name and member name, and only its metadata is
                // read here.
                MVAResultSet result = (MVAResultSet) stmt.getTable(getLibrary().getName(), getName());
                MVAResultSetMetaData meta = new MVAResultSetMetaData(result);
                // Result set metadata is 1-based, so i runs from 1 to the column count inclusive.
                // The same i is stored in the Column as its position.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Column column = new Column(this,
                            meta.getColumnName(i),
                            meta.getColumnType(i),
                            meta.getColumnFormatName(i),
                            meta.getColumnDisplaySize(i),
                            meta.getColumnLabel(i),
                            i,
                            meta.getColumnFormatDecimal(i),
                            meta.getColumnFormatLength(i),
                            meta.getColumnFormatWidth(i),
                            meta.getColumnInformatDecimal(i),
                            meta.getColumnInformatLength(i),
                            meta.getColumnInformatName(i),
                            meta.getColumnInformatWidth(i),
                            meta.getColumnTypeName(i)
                    );
                    columns.add(column);
                }
                // The result and statement are closed only on the success path. A thrown exception
                // is logged, and any columns read before it stay in the list.
                result.close();
                stmt.close();
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (RIOException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
            try {
                // Column sizes come from a second metadata query and are matched to the list by
                // position only. This relies on both queries returning the same columns in the
                // same order, and on this query returning no more rows than the list already
                // holds.
                final ResultSet rs = getConnection().getMetaData().getColumns(null, getLibraryName(), tableName, null);
                int index = 0;
                while (rs.next()) {
                    // The rows are matched by position: the first row updates the first Column,
                    // and so on. No column name is compared.
                    Column column = columns.get(index);
                    // Column 7 of the standard JDBC getColumns result is COLUMN_SIZE.
                    column.setColumnSize(rs.getInt(7));
                    index++;
                }
                rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
        return columns;
    }

    /**
     * Loads the columns only if they have never been read. After that, the cached list is used
     * until getColumns() is called again. colIndex is a 0-based index into that list.
     */
    public Column getColumns(int colIndex) {
        if (this.columns == null) {
            getColumns();
        }
        return this.columns.get(colIndex);
    }

    /**
     * Matching is exact and case-sensitive. Returns null when no column has that name.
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
        return library;
    }

    public String getType() {
        return tableType;
    }

    public String getComment() {
        return tableComment;
    }

    public MVAConnection getConnection() {
        return this.library.getConnection();
    }

    public String getLibraryName() {
        return library.getName();
    }

    /**
     * The default icon is used for any type other than TABLE or VIEW, which are compared
     * case-insensitively. This calls getType() and needs a non-null type.
     */
    public String getIconResource() {
        String loc = "org/jalnezo/saside/libraries/resource/dataDefault.png";
        if (this.getType().equalsIgnoreCase("TABLE")) {
            loc = "org/jalnezo/saside/libraries/resource/dataset.gif";
        }
        if (this.getType().equalsIgnoreCase("VIEW")) {
            loc = "org/jalnezo/saside/libraries/resource/dataView.png";
        }
        return loc;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * Replaces the lookup content with a single dataset event, so listeners on the lookup see a
     * change for this dataset.
     */
    public void refresh() {
        content.set(Arrays.asList(
                new LibraryEvent(LibraryEvent.DATASET, this)
        ), null);
    }

    /**
     * Same as refresh(), but the event also carries the given order value.
     */
    public void refresh(int order) {
        content.set(Arrays.asList(
                new LibraryEvent(LibraryEvent.DATASET, this, order)
        ), null);
    }

    public IDataService getiDataService() {
        return this.getLibrary().getiDataService();
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeLiteral(final String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Reads the dataset's row from dictionary.tables once and caches it. Returns null if no row
     * matches or the query fails, and a failed attempt is retried on the next call.
     */
    public Info getDatasetInfos() {
        if (this.info != null) {
            return info;
        }
        try {
            Statement stmt = getConnection().createStatement();
            // Library and member names are embedded in quoted literals, so any single quote in
            // them is doubled first.
            final String query = "select * from dictionary.tables where libname = '" + escapeLiteral(this.getLibraryName()) + "' and memname = '" + escapeLiteral(this.getName()) + "'";
            ResultSet result = stmt.executeQuery(query);
            // Only the first matching row is used. The 41 columns are read by position, so the
            // Info constructor arguments must stay in the dictionary column order.
            if (result.next()) {
                this.info = new Info(result.getString(1).trim(),
                        result.getString(2).trim(),
                        result.getString(3).trim(),
                        result.getString(4).trim(),
                        result.getString(5).trim(),
                        result.getString(6).trim(),
                        result.getDate(7),
                        result.getDate(8),
                        result.getInt(9),
                        result.getInt(10),
                        result.getInt(11),
                        result.getString(12).trim(),
                        result.getString(13).trim(),
                        result.getString(14).trim(),
                        result.getInt(15),
                        result.getInt(16),
                        result.getInt(17),
                        result.getString(18).trim(),
                        result.getInt(19),
                        result.getInt(20),
                        result.getInt(21),
                        result.getInt(22),
                        result.getInt(23),
                        result.getInt(24),
                        result.getInt(25),
                        result.getString(26).trim(),
                        result.getString(27).trim(),
                        result.getString(28).trim(),
                        result.getString(29).trim(),
                        result.getString(30).trim(),
                        result.getString(31).trim(),
                        result.getString(32).trim(),
                        result.getString(33).trim(),
                        result.getString(34).trim(),
                        result.getString(35).trim(),
                        result.getString(36).trim(),
                        result.getString(37).trim(),
                        result.getString(38).trim(),
                        result.getString(39).trim(),
                        result.getInt(40),
                        result.getInt(41)
                );
            }
            result.close();
            stmt.close();
        } catch (SQLException ex) {
            Logger.getLogger(Dataset.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            // Failures are logged and also shown to the user as an info notification, and no
            // exception reaches the caller.
            NotifyUtil.show("Dataset " + this.getLibrary().getName() + "." + this.getName() + " reported some issues while opening. Try opening again!", "", MessageType.INFO, true);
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
     * Holds one row of dictionary.tables for this dataset. Numeric columns are stored as Double,
     * dates as java.sql.Date, and everything else as String. Each field may be null.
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
         * The parameters take Object so that each value can be converted by the helpers below.
         * Their order must match the column order read in getDatasetInfos.
         */
        public Info(Object library,
                Object name,
                Object type,
                Object dbmsType,
                Object label,
                Object datasetType,
                Object dateCreated,
                Object dateModified,
                Object numberOfPgysicalObs,
                Object obsLength,
                Object numberOfVariables,
                Object typeOfPassword,
                Object compressionRoutine,
                Object encryption,
                Object numberOfPages,
                Object fileSize,
                Object percentCompression,
                Object reuseSpace,
                Object bufferSize,
                Object deletedObs,
                Object numberOfLogicalObs,
                Object longestVariableName,
                Object longestLabel,
                Object maxNumOfGeneration,
                Object generationNumber,
                Object dataAttributes,
                Object indexes,
                Object representation,
                Object sortName,
                Object sortType,
                Object sortCharaset,
                Object requirementVector,
                Object dataRepresentation,
                Object encoding,
                Object auditActive,
                Object auditBeforeImage,
                Object auditAdminImage,
                Object auditErrorImage,
                Object auditDataImage,
                Object numberOfCharacterVariables,
                Object numberOfNumericVariables
        ) {
            this.library = getString(library);
            this.name = getString(name);
            this.type = getString(type);
            this.dbmsType = getString(dbmsType);
            this.label = getString(label);
            this.datasetType = getString(datasetType);
            this.dateCreated = getDate(dateCreated);
            this.dateModified = getDate(dateModified);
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

        public String getLibrary() {
            return library;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDbmsType() {
            return dbmsType;
        }

        public String getLabel() {
            return label;
        }

        public String getDatasetType() {
            return datasetType;
        }

        public Date getDateCreated() {
            return dateCreated;
        }

        public Date getDateModified() {
            return dateModified;
        }

        public Double getNumberOfPgysicalObs() {
            return numberOfPgysicalObs;
        }

        public Double getObsLength() {
            return obsLength;
        }

        public Double getNumberOfVariables() {
            return numberOfVariables;
        }

        public String getTypeOfPassword() {
            return typeOfPassword;
        }

        public String getCompressionRoutine() {
            return compressionRoutine;
        }

        public String getEncryption() {
            return encryption;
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

        /**
         * Uses toString on any non-null value and passes null through unchanged.
         */
        private String getString(final Object object) {
            if (object != null) {
                return object.toString();
            }
            return null;
        }

        /**
         * Parses the value's trimmed text. For example, " 12 " becomes 12.0. Null input, or text
         * that is not a number, gives null, and a parse failure is logged.
         */
        private Double getDouble(final Object object) {
            if (object != null) {
                try {
                    return Double.valueOf(object.toString().trim());
                } catch (NumberFormatException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    return null;
                }
            }
            return null;
        }

        /**
         * A non-null value is cast directly to java.sql.Date and is not parsed.
         */
        private Date getDate(final Object object) {
            if (object != null) {
                try {
                    final Date d = (Date) object;
                    return d;
                } catch (NumberFormatException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    return null;
                }
            }
            return null;
        }
    }
}
