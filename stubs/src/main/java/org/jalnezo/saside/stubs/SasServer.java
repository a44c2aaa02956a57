// Stand-in for the SAS Workspace server (see README.md, "Stand-ins"): an H2 TCP server holding the
// libraries as schemas and the data sets as tables, with the dictionary and SASHELP views.
package org.jalnezo.saside.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.stream.Stream;
import org.h2.tools.Server;

/**
 * The stand-in SAS server: {@code java -cp stubs.jar:h2.jar org.jalnezo.saside.stubs.SasServer [port [user
 * [password]]]} (defaults 5307, sas, sas; or the SAS_PORT, SAS_USER, SAS_PASSWORD environment variables).
 * In a test: {@code SasServer s = SasServer.start(0, "u", "p"); ... s.getPort() ... s.stop();}.
 */
public final class SasServer {

    public static final int DEFAULT_PORT = 5307;

    private final Server tcp;
    private final Connection keeper;
    private final Path home;

    private SasServer(Server tcp, Connection keeper, Path home) {
        this.tcp = tcp;
        this.keeper = keeper;
        this.home = home;
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : env("SAS_PORT", String.valueOf(DEFAULT_PORT));
        String user = args.length > 1 ? args[1] : env("SAS_USER", "sas");
        String password = args.length > 2 ? args[2] : env("SAS_PASSWORD", "sas");
        SasServer server = start(Integer.parseInt(port), user, password);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("SAS stand-in server listening on port " + server.getPort() + " for user " + user);
        Thread.currentThread().join();
    }

    private static String env(String name, String otherwise) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /** Starts a server on {@code port} (0: a free one) that lets in only {@code user} with {@code password}. */
    public static SasServer start(int port, String user, String password) throws SQLException, IOException {
        Server tcp = Server.createTcpServer("-tcpPort", String.valueOf(port), "-tcpDaemon").start();
        int actual = tcp.getPort();
        Path home = Files.createTempDirectory("sas-standin-" + actual + "-");
        Connection keeper = DriverManager.getConnection("jdbc:h2:mem:" + database(actual).substring(4) + ";NON_KEYWORDS=VALUE",
                user, password);
        try (Statement s = keeper.createStatement()) {
            for (String sql : SETUP) {
                s.execute(sql);
            }
            for (String lib : new String[]{"WORK", "SASHELP", "SASUSER"}) {
                File dir = Files.createDirectory(home.resolve(lib.toLowerCase())).toFile();
                s.execute("CREATE SCHEMA " + lib);
                s.execute("INSERT INTO STANDIN.LIBREFS VALUES ('" + lib + "', 'V9', '" + dir.getPath().replace("'", "''") + "', '"
                        + (lib.equals("SASHELP") ? "yes" : "no") + "', '" + (lib.equals("WORK") ? "yes" : "no") + "', TRUE)");
            }
            for (String sql : VIEWS) {
                s.execute(sql);
            }
        }
        return new SasServer(tcp, keeper, home);
    }

    public int getPort() {
        return tcp.getPort();
    }

    /** Stops the server; its data are gone. */
    public void stop() {
        tcp.stop();
        try {
            keeper.close();
        } catch (SQLException ex) {
            // the in-memory database goes with the server anyway
        }
        try (Stream<Path> files = Files.walk(home)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ex) {
            // a temporary directory left behind
        }
    }

    /** The H2 database name of the server on {@code port}. */
    static String database(int port) {
        return "mem:sas_" + port;
    }

    /** For the views: the number of rows of a table, or null if it can't be read. */
    public static Long nobs(Connection c, String schema, String table) {
        try (Statement s = c.createStatement();
                ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM \"" + schema.replace("\"", "\"\"") + "\".\""
                        + table.replace("\"", "\"\"") + "\"")) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException ex) {
            return null;
        }
    }

    private static final String[] SETUP = {
        "CREATE SCHEMA STANDIN",
        "CREATE SCHEMA DICTIONARY",
        "CREATE TABLE STANDIN.LIBREFS(LIBNAME VARCHAR PRIMARY KEY, ENGINE VARCHAR, PATH VARCHAR, READONLY VARCHAR, TEMP VARCHAR,"
        + " ASSIGNED BOOLEAN)",
        "CREATE TABLE STANDIN.SYMBOLS(SCOPE VARCHAR, NAME VARCHAR, VALUE VARCHAR, PRIMARY KEY(SCOPE, NAME))",
        "CREATE TABLE STANDIN.OPTS(OPTNAME VARCHAR PRIMARY KEY, OPTTYPE VARCHAR, SETTING VARCHAR, OPTDESC VARCHAR)",
        "CREATE TABLE STANDIN.CATALOG(OBJNAME VARCHAR PRIMARY KEY, OBJTYPE VARCHAR, CREATED TIMESTAMP)",
        "CREATE TABLE STANDIN.MEMBERS(LIBNAME VARCHAR, MEMNAME VARCHAR, CRDATE TIMESTAMP, MODATE TIMESTAMP, PRIMARY KEY(LIBNAME, MEMNAME))",
        "CREATE ALIAS STANDIN.NOBS FOR 'org.jalnezo.saside.stubs.SasServer.nobs'",};

    private static final String ASSIGNED = " IN (SELECT LIBNAME FROM STANDIN.LIBREFS WHERE ASSIGNED)";
    private static final String CHAR = "C.DATA_TYPE LIKE 'CHARACTER%'";
    /**
     * Numeric columns always get length 8 here, whereas SAS lets a numeric variable have a length
     * of 3 to 8 bytes; character lengths are capped at 32767, the SAS maximum.
     */
    private static final String LENGTH = "CASE WHEN " + CHAR + " THEN LEAST(C.CHARACTER_MAXIMUM_LENGTH, 32767) ELSE 8 END";
    private static final String MEMTYPE = "CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'DATA' END";
    private static final String LIBNAMES = "SELECT LIBNAME, ENGINE, PATH, 1 LEVEL, CAST('' AS VARCHAR) FILEFORMAT, READONLY, 'no' SEQUENTIAL,"
            + " CAST('' AS VARCHAR) SYSDESC, CAST('' AS VARCHAR) SYSNAME, CAST('' AS VARCHAR) SYSVALUE, TEMP FROM STANDIN.LIBREFS WHERE ASSIGNED";
    private static final String MACROS = "SELECT SCOPE, NAME, 0 \"OFFSET\", VALUE FROM STANDIN.SYMBOLS";
    private static final String OPTIONS = "SELECT OPTNAME, OPTTYPE, SETTING, OPTDESC FROM STANDIN.OPTS";
    /**
     * These views fill several columns with fixed values where SAS reads them from the actual
     * files: DICTIONARY.TABLES always gives 0 for NPAGE, FILESIZE and BUFSIZE and 'utf-8' for
     * ENCODING, and DICTIONARY.CATALOGS puts every row under WORK.SASMACR. Only three SASHELP
     * views are defined, whereas SAS also provides others such as VTABLE and VCOLUMN.
     */
    private static final String[] VIEWS = {
        "CREATE VIEW DICTIONARY.LIBNAMES AS " + LIBNAMES,
        "CREATE VIEW SASHELP.VLIBNAM AS " + LIBNAMES,
        "CREATE VIEW DICTIONARY.MACROS AS " + MACROS,
        "CREATE VIEW SASHELP.VMACRO AS " + MACROS,
        "CREATE VIEW DICTIONARY.OPTIONS AS " + OPTIONS,
        "CREATE VIEW SASHELP.VOPTION AS " + OPTIONS,
        "CREATE VIEW DICTIONARY.CATALOGS AS SELECT 'WORK' LIBNAME, 'SASMACR' MEMNAME, 'CATALOG' MEMTYPE, OBJNAME, OBJTYPE,"
        + " CAST('' AS VARCHAR) OBJDESC, CREATED, CREATED MODIFIED, CAST('' AS VARCHAR) ALIAS FROM STANDIN.CATALOG",
        "CREATE VIEW DICTIONARY.COLUMNS AS SELECT C.TABLE_SCHEMA LIBNAME, C.TABLE_NAME MEMNAME, " + MEMTYPE + " MEMTYPE,"
        + " C.COLUMN_NAME NAME, CASE WHEN " + CHAR + " THEN 'char' ELSE 'num' END TYPE, " + LENGTH + " LENGTH,"
        + " SUM(" + LENGTH + ") OVER (PARTITION BY C.TABLE_SCHEMA, C.TABLE_NAME ORDER BY C.ORDINAL_POSITION) - " + LENGTH + " NPOS,"
        + " C.ORDINAL_POSITION VARNUM, COALESCE(C.REMARKS, '') LABEL,"
        + " CASE C.DATA_TYPE WHEN 'DATE' THEN 'DATE9.' WHEN 'TIMESTAMP' THEN 'DATETIME19.' WHEN 'TIME' THEN 'TIME8.' ELSE '' END FORMAT,"
        + " CAST('' AS VARCHAR) INFORMAT, CAST('' AS VARCHAR) IDXUSAGE, 0 SORTEDBY, CAST('' AS VARCHAR) XTYPE, CASE C.IS_NULLABLE WHEN 'NO' THEN 'yes' ELSE 'no' END NOTNULL,"
        + " 0 PRECISION, 0 SCALE, 'yes' TRANSCODE"
        + " FROM INFORMATION_SCHEMA.COLUMNS C JOIN INFORMATION_SCHEMA.TABLES T"
        + " ON T.TABLE_SCHEMA = C.TABLE_SCHEMA AND T.TABLE_NAME = C.TABLE_NAME WHERE C.TABLE_SCHEMA" + ASSIGNED,
        "CREATE VIEW DICTIONARY.TABLES AS SELECT T.TABLE_SCHEMA LIBNAME, T.TABLE_NAME MEMNAME, " + MEMTYPE + " MEMTYPE,"
        + " CAST('' AS VARCHAR) DBMS_MEMTYPE, COALESCE(T.REMARKS, '') MEMLABEL, CAST('' AS VARCHAR) TYPEMEM, M.CRDATE, M.MODATE,"
        + " STANDIN.NOBS(T.TABLE_SCHEMA, T.TABLE_NAME) NOBS, (SELECT SUM(" + LENGTH + ") FROM INFORMATION_SCHEMA.COLUMNS C"
        + " WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND C.TABLE_NAME = T.TABLE_NAME) OBSLEN,"
        + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND C.TABLE_NAME = T.TABLE_NAME) NVAR,"
        + " CAST('' AS VARCHAR) PROTECT, 'NO' COMPRESS, 'NO' ENCRYPT, 0 NPAGE, 0 FILESIZE, 0 PCOMPRESS, 'no' REUSE, 0 BUFSIZE, 0 DELOBS,"
        + " STANDIN.NOBS(T.TABLE_SCHEMA, T.TABLE_NAME) NLOBS,"
        + " (SELECT MAX(LENGTH(C.COLUMN_NAME)) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA"
        + " AND C.TABLE_NAME = T.TABLE_NAME) MAXVAR,"
        + " (SELECT COALESCE(MAX(LENGTH(C.REMARKS)), 0) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA"
        + " AND C.TABLE_NAME = T.TABLE_NAME) MAXLABEL, 0 MAXGEN, 0 GEN, CAST('' AS VARCHAR) ATTR, CAST('' AS VARCHAR) INDXTYPE, 'NATIVE' DATAREP, CAST('' AS VARCHAR) SORTNAME,"
        + " CAST('' AS VARCHAR) SORTTYPE, CAST('' AS VARCHAR) SORTCHAR, CAST('' AS VARCHAR) REQVECTOR, CAST('' AS VARCHAR) DATAREPNAME, 'utf-8' ENCODING, CAST('' AS VARCHAR) AUDIT, CAST('' AS VARCHAR) AUDIT_BEFORE, CAST('' AS VARCHAR) AUDIT_ADMIN,"
        + " CAST('' AS VARCHAR) AUDIT_ERROR, CAST('' AS VARCHAR) AUDIT_DATA,"
        + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND C.TABLE_NAME = T.TABLE_NAME"
        + " AND " + CHAR + ") NUM_CHARACTER,"
        + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND C.TABLE_NAME = T.TABLE_NAME"
        + " AND NOT " + CHAR + ") NUM_NUMERIC"
        + " FROM INFORMATION_SCHEMA.TABLES T LEFT JOIN STANDIN.MEMBERS M ON M.LIBNAME = T.TABLE_SCHEMA AND M.MEMNAME = T.TABLE_NAME"
        + " WHERE T.TABLE_SCHEMA" + ASSIGNED,};
}
