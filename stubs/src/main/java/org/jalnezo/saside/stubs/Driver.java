// Part of the stand-in for the SAS Workspace server and its Java client (see README.md, "Stand-ins"):
// the JDBC side (com.sas.rio), handing out H2's JDBC objects behind the SAS types.
package org.jalnezo.saside.stubs;

import com.sas.rio.MVAConnection;
import com.sas.rio.MVADatabaseMetaData;
import com.sas.rio.MVAResultSet;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The JDBC side behind {@link com.sas.rio.MVADriver}: connections to the stand-in server, as
 * {@link MVAConnection}s. Statements take SAS SQL (see SqlText); the metadata lists the assigned
 * librefs as schemas and data sets as TABLE or VIEW.
 */
public final class Driver {

    private Driver() {
    }

    /** A plain H2 connection to the server at host:port, in the WORK schema. */
    public static Connection open(String host, int port, String user, String password) throws SQLException {
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", password);
        Connection c = new org.h2.Driver().connect("jdbc:h2:tcp://" + host + ":" + port + "/" + SasServer.database(port)
                + ";NON_KEYWORDS=VALUE", props);
        try (Statement s = c.createStatement()) {
            s.execute("SET SCHEMA WORK");
        }
        return c;
    }

    public static MVAConnection wrap(Connection h2) {
        return proxy(MVAConnection.class, h2, null, false);
    }

    /**
     * Wraps a JDBC object of H2 so that what it hands out is wrapped too; {@code owner} is the wrapping
     * parent, {@code columns} marks the result of getColumns.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Object target, Object owner, boolean columns) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method m, Object[] args) throws Throwable {
                String name = m.getName();
                if (target instanceof DatabaseMetaData) {
                    Connection c = ((DatabaseMetaData) target).getConnection();
                    switch (name) {
                        case "getSchemas":
                            return query(c, owner, "select libname table_schem, cast(null as varchar) table_catalog"
                                    + " from standin.librefs where assigned order by libname");
                        case "getTables":
                            return query(c, owner, "select table_catalog table_cat, table_schema table_schem, table_name,"
                                    + " case table_type when 'BASE TABLE' then 'TABLE' else table_type end table_type,"
                                    + " coalesce(remarks, '') remarks from information_schema.tables"
                                    + " where table_schema like ? and table_name like ?"
                                    + " and table_schema in (select libname from standin.librefs where assigned)"
                                    + " order by table_schema, table_name",
                                    args[1] == null ? "%" : (String) args[1], args[2] == null ? "%" : (String) args[2]);
                        case "getConnection":
                            return owner;
                        default:
                    }
                }
                if (target instanceof Statement && name.matches("execute.*|addBatch") && args != null && args.length > 0
                        && args[0] instanceof String) {
                    args[0] = SqlText.rewrite((String) args[0]);
                }
                if (name.equals("prepareStatement") || name.equals("prepareCall")) {
                    args[0] = SqlText.rewrite((String) args[0]);
                }
                if ((name.equals("getConnection") || name.equals("getStatement")) && owner != null) {
                    return owner;
                }
                if (columns && name.matches("get(Int|Long|String|Object)") && (Integer.valueOf(7).equals(args[0]) || "COLUMN_SIZE".equals(args[0]))
                        && !((ResultSet) target).getString("TYPE_NAME").startsWith("CHARACTER")) {
                    // getColumns: a number is 8 bytes long in SAS (H2 says 53 bits for DOUBLE)
                    return name.equals("getString") ? "8" : name.equals("getLong") ? (Object) 8L : (Object) 8;
                }
                Object result;
                try {
                    result = m.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                if (result instanceof ResultSet && !(result instanceof MVAResultSet)) {
                    return proxy(MVAResultSet.class, result, target instanceof Statement ? self : null, name.equals("getColumns"));
                }
                if (result instanceof DatabaseMetaData) {
                    return proxy(MVADatabaseMetaData.class, result, self, false);
                }
                if (result instanceof Statement && !Proxy.isProxyClass(result.getClass())) {
                    Class<?> kind = result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
                    return proxy(kind, result, self, false);
                }
                return result;
            }
        };
        return (T) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static MVAResultSet query(Connection c, Object owner, String sql, String... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        ps.closeOnCompletion();
        return proxy(MVAResultSet.class, ps.executeQuery(), null, false);
    }
}
