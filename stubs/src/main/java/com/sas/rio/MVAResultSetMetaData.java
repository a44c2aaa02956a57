// Stand-in for the SAS JDBC client type com.sas.rio.MVAResultSetMetaData (see README.md, "Stand-ins").
package com.sas.rio;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a data set with their SAS attributes. Labels are the H2 column comments; formats
 * follow the column type (DATE9., DATETIME19., TIME8., $w. for characters, none for numbers).
 */
public class MVAResultSetMetaData {

    private final ResultSetMetaData meta;
    private final String[] labels;

    public MVAResultSetMetaData(MVAResultSet resultSet) throws SQLException {
        meta = resultSet.getMetaData();
        labels = new String[meta.getColumnCount() + 1];
        try (PreparedStatement ps = resultSet.getStatement().getConnection().prepareStatement(
                "select remarks from information_schema.columns where table_schema = ? and table_name = ? and column_name = ?")) {
            for (int i = 1; i < labels.length; i++) {
                ps.setString(1, meta.getSchemaName(i));
                ps.setString(2, meta.getTableName(i));
                ps.setString(3, meta.getColumnName(i));
                try (ResultSet rs = ps.executeQuery()) {
                    // In this stub a label is the H2 column remark, or blank when there is none,
                    // not a label stored with a SAS data set.
                    labels[i] = rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
                }
            }
        }
    }

    public int getColumnCount() throws SQLException {
        return meta.getColumnCount();
    }

    public String getColumnName(int column) throws SQLException {
        return meta.getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        return meta.getColumnType(column);
    }

    public String getColumnTypeName(int column) throws SQLException {
        return meta.getColumnTypeName(column);
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return isCharacter(column) ? length(column) : 8;
    }

    public String getColumnLabel(int column) {
        return labels[column];
    }

    public String getColumnFormatName(int column) throws SQLException {
        // In this stub the format comes only from the SQL type, so any format stored with a column
        // is not reported.
        switch (meta.getColumnType(column)) {
            case Types.DATE:
                return "DATE";
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.TIME:
                return "TIME";
            default:
                return "";
        }
    }

    public int getColumnFormatLength(int column) throws SQLException {
        switch (meta.getColumnType(column)) {
            case Types.DATE:
                return 9;
            case Types.TIMESTAMP:
                return 19;
            case Types.TIME:
                return 8;
            default:
                return isCharacter(column) ? length(column) : 0;
        }
    }

    public int getColumnFormatWidth(int column) throws SQLException {
        return getColumnFormatLength(column);
    }

    public int getColumnFormatDecimal(int column) {
        // Always 0 in this stub, so a column format with decimals reports none.
        return 0;
    }

    public String getColumnInformatName(int column) {
        return "";
    }

    public int getColumnInformatLength(int column) throws SQLException {
        return isCharacter(column) ? length(column) : 0;
    }

    public int getColumnInformatWidth(int column) throws SQLException {
        return getColumnInformatLength(column);
    }

    public int getColumnInformatDecimal(int column) {
        return 0;
    }

    /** The length of a character column, at most SAS's 32767. */
    private int length(int column) throws SQLException {
        return Math.min(meta.getPrecision(column), 32767);
    }

    private boolean isCharacter(int column) throws SQLException {
        int type = meta.getColumnType(column);
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR;
    }
}
