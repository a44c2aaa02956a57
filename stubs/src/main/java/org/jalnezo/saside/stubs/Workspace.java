// Stand-in for a SAS Workspace server session (see README.md, "Stand-ins"): the object that
// IWorkspaceHelper.narrow(connection.getObject()) gives, with its services and their events.
package org.jalnezo.saside.stubs;

import com.sas.iom.SAS.IDataService;
import com.sas.iom.SAS.IDataServicePackage.InvalidEngine;
import com.sas.iom.SAS.IDataServicePackage.LibraryInUse;
import com.sas.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.IFormatService;
import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.IODS;
import com.sas.iom.SAS.IUtilities;
import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SAS.InvalidLName;
import com.sas.iom.SAS.LNameNoAssign;
import com.sas.iom.SASEvents.IDataServiceEventsHelper;
import com.sas.iom.SASEvents.IDataServiceMemEventsHelper;
import com.sas.iom.SASEvents.IODSFileEventsHelper;
import com.sas.iom.SASEvents._IDataServiceEventsImplBase;
import com.sas.iom.SASEvents._IDataServiceMemEventsImplBase;
import com.sas.iom.SASIOMDefs.CP_ID;
import com.sas.iom.SASIOMDefs.ConnectionPoint;
import com.sas.iom.SASIOMDefs.ConnectionPointContainer;
import com.sas.iom.SASIOMDefs.ConnectionPointHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A workspace session: one H2 connection, the interpreter's state, and the services of IWorkspace. */
public final class Workspace implements IWorkspace, IUtilities {

    /** The class id of a workspace server, as clients name it. */
    static final String WORKSPACE_CLASS = "440196d4-90f0-11d0-9f41-00a024bb830c";

    /** Library and member events reach their sinks in order on this thread, after the change is done. */
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SAS stand-in events");
        t.setDaemon(true);
        return t;
    });

    final Connection connection;
    final String user;
    final Map<String, String> filerefs = Collections.synchronizedMap(new LinkedHashMap<>());
    private final LanguageService language;
    private final DataService data = new DataService();
    private final Ods ods = new Ods();
    private final Files files = new Files(this);
    private final Formats formats = new Formats();
    private boolean closed;

    private Workspace(Connection connection, String user) {
        this.connection = connection;
        this.user = user;
        this.language = new LanguageService(this);
    }

    /** Logs on to the stand-in server at host:port; fails like a real connection on a wrong address or login. */
    public static Workspace connect(String classID, String host, int port, String user, String password) throws SQLException {
        if (!WORKSPACE_CLASS.equalsIgnoreCase(classID)) {
            throw new SQLException("The server class " + classID + " is not served at " + host + ":" + port);
        }
        return new Workspace(Driver.open(host, port, user, password), user);
    }

    @Override
    public ILanguageService LanguageService() {
        return language;
    }

    @Override
    public IFileService FileService() {
        return files;
    }

    @Override
    public IODS ODS() {
        return ods;
    }

    @Override
    public IDataService DataService() {
        return data;
    }

    @Override
    public IUtilities Utilities() {
        return this;
    }

    @Override
    public IFormatService FormatService() {
        return formats;
    }

    @Override
    public synchronized void Close() {
        if (!closed) {
            closed = true;
            try {
                connection.close();
            } catch (SQLException ex) {
                Logger.getLogger(Workspace.class.getName()).log(Level.FINE, null, ex);
            }
        }
    }

    void checkOpen() throws GenericError {
        if (closed) {
            throw new GenericError("The workspace is closed.");
        }
    }

    // ---- libraries -------------------------------------------------------------------------------

    /** Assigns a libref (engine V9/BASE, or XPORT for a transport file); returns false if the path does not exist. */
    boolean assign(String libref, String engine, String path) throws InvalidLName, InvalidEngine, SQLException {
        String ref = libref.toUpperCase();
        if (!ref.matches("[A-Z_][A-Z0-9_]{0,7}")) {
            throw new InvalidLName("Libref " + libref + " is not a valid SAS name of up to 8 characters.");
        }
        String eng = engine == null || engine.isEmpty() ? "V9" : engine.toUpperCase();
        // Only V9, BASE and XPORT are accepted, so a libref for any other engine that SAS itself
        // supports fails here with InvalidEngine.
        if (!eng.matches("V9|BASE|XPORT")) {
            throw new InvalidEngine("The " + eng + " engine cannot be found.");
        }
        if (ref.matches("WORK|SASHELP|SASUSER")) {
            throw new InvalidLName("Libref " + ref + " is reserved.");
        }
        try (Statement s = connection.createStatement()) {
            s.execute("CREATE SCHEMA IF NOT EXISTS \"" + ref + "\"");
        }
        update("MERGE INTO STANDIN.LIBREFS KEY(LIBNAME) VALUES (?, ?, ?, 'no', 'no', TRUE)", ref, eng, path);
        fireLibrary(sink -> sink.LibraryAssign(ref));
        return new File(path).exists();
    }

    void deassign(String libref) throws LNameNoAssign, NoWorkDeassign, LibraryInUse, SQLException {
        String ref = libref.toUpperCase();
        if (ref.equals("WORK")) {
            throw new NoWorkDeassign("Libref WORK cannot be cleared.");
        }
        if (ref.matches("SASHELP|SASUSER")) {
            throw new LibraryInUse("Libref " + ref + " is in use by the system and cannot be cleared.");
        }
        if (!isAssigned(ref)) {
            throw new LNameNoAssign("Libref " + ref + " is not assigned.");
        }
        update("UPDATE STANDIN.LIBREFS SET ASSIGNED = FALSE WHERE LIBNAME = ?", ref);
        fireLibrary(sink -> sink.LibraryDeassign(ref));
    }

    boolean isAssigned(String libref) throws SQLException {
        return !query("SELECT LIBNAME FROM STANDIN.LIBREFS WHERE ASSIGNED AND LIBNAME = ?", libref.toUpperCase()).isEmpty();
    }

    /** The path of a libref or fileref, or "" if there is none. */
    String pathname(String ref) throws SQLException {
        String name = ref.trim().toUpperCase();
        if (filerefs.containsKey(name)) {
            return filerefs.get(name);
        }
        List<String> paths = query("SELECT PATH FROM STANDIN.LIBREFS WHERE ASSIGNED AND LIBNAME = ?", name);
        return paths.isEmpty() ? "" : paths.get(0);
    }

    // ---- members ---------------------------------------------------------------------------------

    /** The kind of member change that member events report. */
    enum Change {
        CREATE, DELETE, REPLACE, RENAME
    }

    /** Records the change of lib.member (in STANDIN.MEMBERS) and fires it to the member sinks. */
    void changed(Change change, String lib, String member, String newName) throws SQLException {
        switch (change) {
            case CREATE:
                update("MERGE INTO STANDIN.MEMBERS KEY(LIBNAME, MEMNAME) VALUES (?, ?, LOCALTIMESTAMP, LOCALTIMESTAMP)", lib, member);
                break;
            case REPLACE:
                update("MERGE INTO STANDIN.MEMBERS KEY(LIBNAME, MEMNAME) VALUES (?, ?, "
                        + "COALESCE((SELECT CRDATE FROM STANDIN.MEMBERS WHERE LIBNAME = ? AND MEMNAME = ?), LOCALTIMESTAMP), LOCALTIMESTAMP)",
                        lib, member, lib, member);
                break;
            case DELETE:
                update("DELETE FROM STANDIN.MEMBERS WHERE LIBNAME = ? AND MEMNAME = ?", lib, member);
                break;
            default:
                update("UPDATE STANDIN.MEMBERS SET MEMNAME = ?, MODATE = LOCALTIMESTAMP WHERE LIBNAME = ? AND MEMNAME = ?",
                        newName, lib, member);
        }
        for (Object sink : data.sinks(IDataServiceMemEventsHelper.id())) {
            _IDataServiceMemEventsImplBase s = (_IDataServiceMemEventsImplBase) sink;
            EVENTS.execute(() -> guard(() -> {
                switch (change) {
                    case CREATE:
                        s.MemberCreate(lib, member);
                        break;
                    case DELETE:
                        s.MemberDelete(lib, member);
                        break;
                    case REPLACE:
                        s.MemberReplace(lib, member);
                        break;
                    default:
                        s.MemberRename(lib, member);
                }
            }));
        }
    }

    private void fireLibrary(Consumer<_IDataServiceEventsImplBase> event) {
        for (Object sink : data.sinks(IDataServiceEventsHelper.id())) {
            EVENTS.execute(() -> guard(() -> event.accept((_IDataServiceEventsImplBase) sink)));
        }
    }

    /** Runs a sink's callback; what the client's sink throws is the client's, the session goes on. */
    static void guard(Runnable callback) {
        try {
            callback.run();
        } catch (RuntimeException ex) {
            Logger.getLogger(Workspace.class.getName()).log(Level.WARNING, "An event sink failed", ex);
        }
    }

    // ---- SQL helpers -----------------------------------------------------------------------------

    int update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    /** The first column of each row. */
    List<String> query(String sql, Object... params) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.add(rs.getString(1));
                }
            }
        }
        return rows;
    }

    // ---- services with events --------------------------------------------------------------------

    /** A service that fires events: one connection point per event interface it supports. */
    abstract static class EventSource implements ConnectionPointContainer {

        private final Map<CP_ID, List<Object>> points = new LinkedHashMap<>();
        private int cookies;

        EventSource(String... interfaceIds) {
            for (String id : interfaceIds) {
                points.put(cpid(id), new CopyOnWriteArrayList<>());
            }
        }

        @Override
        public void FindConnectionPoint(CP_ID id, ConnectionPointHolder point) {
            List<Object> sinks = points.get(id);
            point.value = sinks == null ? null : (ConnectionPoint) (sink, cookie) -> {
                sinks.add(sink);
                synchronized (this) {
                    cookie.value = ++cookies;
                }
            };
        }

        List<Object> sinks(String interfaceId) {
            return points.get(cpid(interfaceId));
        }

        /** The id in an IDL id such as "IDL:0f6a3c11-5b7e-4d2a-9c01-1a2b3c4d5e01:1.0". */
        private static CP_ID cpid(String idlId) {
            String hex = idlId.substring(4, 40).replace("-", "");
            byte[] data4 = new byte[8];
            for (int i = 0; i < 8; i++) {
                data4[i] = (byte) Integer.parseInt(hex.substring(16 + 2 * i, 18 + 2 * i), 16);
            }
            return new CP_ID((int) Long.parseLong(hex.substring(0, 8), 16), (short) Integer.parseInt(hex.substring(8, 12), 16),
                    (short) Integer.parseInt(hex.substring(12, 16), 16), data4);
        }
    }

    /** The data service: assigns and clears librefs, fires library and member events. */
    final class DataService extends EventSource implements IDataService {

        DataService() {
            super(IDataServiceEventsHelper.id(), IDataServiceMemEventsHelper.id());
        }

        @Override
        public void AssignLibref(String libref, String engine, String path, String options)
                throws InvalidLName, InvalidEngine, GenericError {
            checkOpen();
            try {
                // The options argument is ignored, whereas SAS applies the LIBNAME options passed
                // in it, such as ACCESS=READONLY. Whether the path exists, which assign returns,
                // is dropped.
                assign(libref, engine, path);
            } catch (SQLException ex) {
                throw new GenericError(ex.getMessage());
            }
        }

        @Override
        public void DeassignLibref(String libref) throws LNameNoAssign, NoWorkDeassign, LibraryInUse, GenericError {
            checkOpen();
            try {
                deassign(libref);
            } catch (SQLException ex) {
                throw new GenericError(ex.getMessage());
            }
        }
    }

    /** The ODS object: the stand-in writes no ODS output, so its file events never fire. */
    static final class Ods extends EventSource implements IODS {

        Ods() {
            super(IODSFileEventsHelper.id());
        }
    }
}
