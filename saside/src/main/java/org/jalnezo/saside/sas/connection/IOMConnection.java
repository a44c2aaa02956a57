/*
 * Keeps one SAS IOM workspace connection in static fields and hands out its language, file and ODS
 * services on demand, each created once and cached until closeWorkspace clears them.
 * createWorkspace must return a workspace before any service getter is called, since the getters
 * all dereference the cached workspace. The first language-service request also registers
 * listeners for language and ODS file events and submits bundled utility macros through
 * executeSASStatement. Macro variables and system options are read over a pooled SQL connection
 * and pushed into their IDE windows. A one-slot deque serves as a lock that closeWorkspace waits
 * on, so teardown waits until whoever took it with getLock releases it.
 */
package org.jalnezo.saside.sas.connection;

import com.sas.iom.SAS.IFileService;
import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.sas.iom.SAS.ILanguageServicePackage.LineType;
import com.sas.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.sas.iom.SAS.IODS;
import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SAS.IWorkspaceHelper;
import com.sas.iom.SASEvents.ILanguageEventsHelper;
import com.sas.iom.SASEvents.IODSFileEventsHelper;
import com.sas.iom.SASIOMDefs.CP_ID;
import com.sas.iom.SASIOMDefs.ConnectionPoint;
import com.sas.iom.SASIOMDefs.ConnectionPointContainer;
import com.sas.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.sas.iom.SASIOMDefs.ConnectionPointHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.rio.MVAConnection;
import com.sas.services.connection.BridgeServer;
import com.sas.services.connection.ConnectionFactoryConfiguration;
import com.sas.services.connection.ConnectionFactoryException;
import com.sas.services.connection.ConnectionFactoryInterface;
import com.sas.services.connection.ConnectionFactoryManager;
import com.sas.services.connection.ConnectionInterface;
import com.sas.services.connection.ManualConnectionFactoryConfiguration;
import com.sas.services.connection.Server;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.sas.feature.OptionsTopComponent;
import org.jalnezo.saside.sas.feature.VARTopComponent;
import org.jalnezo.saside.sas.listener.IODSFileEventsListener;
import org.jalnezo.saside.sas.listener.LanguageEventsListener;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.sas.option.ServerPanel;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;
import org.netbeans.api.keyring.Keyring;
import org.omg.CORBA.IntHolder;
import org.openide.awt.Actions;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;

public class IOMConnection {

    /**
     * All state is static, so the whole IDE shares one workspace and one set of services; null
     * means not yet created or already closed.
     */
    private static IWorkspace iWorkspace;
    private static ILanguageService iLanguageService;
    private static IFileService iFileService;
    private static IODS iODS;
    private static ConnectionInterface cx;
    private static LanguageEventsListener sasLanguageEventsListener;
    private static IODSFileEventsListener sasIODSFileEventsListener;
    /**
     * Credentials picked from the server registry by getCredentials and used for the connection
     * attempt.
     */
    private static String host;
    private static int port;
    private static String userName;
    private static String password;
    /**
     * Credentials from the older preferences and keyring storage, read only to decide whether the
     * user is prompted to set up a server.
     */
    private static String oldhost;
    private static int oldport;
    private static String olduserName;
    private static String oldpassword;
    /**
     * Plain holder set and read through setEditorName and getEditorName; nothing else in this
     * class uses it.
     */
    private static String editorName;

    /**
     * Reads the values saved under ServerPanel, defaulting to localhost and port 5307, plus the
     * keyring entry; a missing keyring entry leaves oldpassword empty rather than null, so
     * createWorkspace can call isEmpty on it.
     */
    private static void getOldCredentials() {
        oldhost = NbPreferences.forModule(ServerPanel.class).get("Server", "localhost");
        oldport = Integer.parseInt(NbPreferences.forModule(ServerPanel.class).get("Port", "5307"));
        olduserName = NbPreferences.forModule(ServerPanel.class).get("Username", "");
        //get password from keyring
        char[] key = Keyring.read("pass");
        //convert char[] to String
        String pass = "";
        if (key != null) {
            pass = new String(key);
        }
        oldpassword = pass;
    }

    /**
     * Resets all four fields first, so an empty registry leaves host empty, port -1 and password
     * empty. Example: servers A, B (default), C yield B because the loop breaks there; with no
     * default server, C, the last one, is kept.
     */
    private static void getCredentials() {
        //set values to default value
        host = "";
        port = -1;
        userName = "";
        password = "";

        //load SASServers; the default server wins, otherwise the last one
        List<SASServer> servers = SASServerRegistry.getSASServers();
        for (SASServer server : servers) {
            host = server.getName();
            port = (int) server.getPort();
            userName = server.getUsername();
            password = new String(server.getPassword());
            //check it is default server
            if (server.isDefaultServer()) {
                break;
            }
        }
    }

    /**
     * Returns the cached workspace if there is one; otherwise it may prompt the user, then
     * connects with the registry credentials. On ConnectionFactoryException the failure is logged,
     * null is returned and iWorkspace stays null, so the next call tries again.
     */
    public static IWorkspace createWorkspace() {
        if (iWorkspace != null) {
            return iWorkspace;
        }

        //get older saved credintials if exist
        getOldCredentials();
        // A non-empty legacy password brings up a warning whose click runs OpenSASOptions, and the
        // same action is also run directly.
        if (!oldpassword.isEmpty()) {
            //notify users of new changes(i.e. new server registration)
            NotifyUtil.show("JalneZo now supports multiple SAS Servers. Service window is now the place to add more servers",
                    "Click here to import/configure",
                    MessageType.WARNING,
                    new OpenSASOptions(),
                    false);
            // Deferred to the event dispatch thread because it runs a Swing action, found by the
            // ID that OpenSASOptions registers. The action gets an ActionEvent built here with a
            // fresh button as its source.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Action action = Actions.forID("SAS", "org.jalnezo.saside.sas.connection.OpenSASOptions");
                    ActionEvent e = new ActionEvent(new JButton(), 1234, "CommandToPerform");
                    action.actionPerformed(e);
                }
            });
        }
        
        //get credentials
        getCredentials();

        //check if password not set, launch ServicePanel
        if (password.isEmpty() && oldpassword.isEmpty()) {
            //notify user that no server has been configured
            //and at service window SAS Server should be added
            NotifyUtil.show("No SAS Server has been configured. Please add a SAS Server",
                    "Click here to configure",
                    MessageType.WARNING,
                    new OpenSASOptions(),
                    false);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Action action = Actions.forID("SAS", "org.jalnezo.saside.sas.connection.OpenSASOptions");
                    ActionEvent e = new ActionEvent(new JButton(), 1234, "CommandToPerform");
                    action.actionPerformed(e);
                }
            });
        }

        //create new iWorkspace
        try {
            // initialize server information.
            String classID = "440196d4-90f0-11d0-9f41-00a024bb830c";
            // BridgeServer takes the class ID together with the chosen host and port, and
            // ManualConnectionFactoryConfiguration wraps it so the manager returns a factory for
            // this one server.
            Server server = new BridgeServer(classID, host, port);
            ConnectionFactoryConfiguration cxfConfig = new ManualConnectionFactoryConfiguration(server);
            ConnectionFactoryManager cxfManager = new ConnectionFactoryManager();
            ConnectionFactoryInterface cxf = cxfManager.getFactory(cxfConfig);
            // get the connection
            cx = cxf.getConnection(userName, password);
            iWorkspace = IWorkspaceHelper.narrow(cx.getObject());
        } catch (ConnectionFactoryException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return null;
        }
        return iWorkspace;
    }

    /**
     * Takes the lock with waitForLock, which blocks while another caller holds it from getLock. It
     * then cancels any running submission and closes the connection and the workspace. Errors are
     * logged and the fields are cleared anyway, so the next createWorkspace builds a fresh
     * connection; the lock is released at the end.
     */
    public static void closeWorkspace() {
        waitForLock();
        if (iWorkspace != null) {
            try {
                if (iLanguageService != null) {
                    iLanguageService.Cancel();
                }
                if (cx != null) {
                    cx.close();
                }
                iWorkspace.Close();
            } catch (GenericError ex) {
                Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (Exception ex) {
                Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
        if (cx != null) cx.close();
        iWorkspace = null;
        cx = null;
        if (iLanguageService != null) {
            iLanguageService = null;
        }
        // The services of the closed workspace go with it, so the next connection gets its own.
        iFileService = null;
        iODS = null;
        releaseLock();
    }

    /**
     * Requires a workspace from createWorkspace. The field is set before setupLanguageEvents runs,
     * so that method's call back into getILanguageService gets this cached service and does not
     * recurse.
     */
    public static ILanguageService getILanguageService() {
        if (iLanguageService != null) {
            return iLanguageService;
        }
        iLanguageService = iWorkspace.LanguageService();
        setupLanguageEvents();
        // getIODSService makes the ODS service and advises its one file-event listener;
        // setupODSFileEvents goes through getIODSService, so calling it here advised two.
        getIODSService();
        // Runs last, after the field is set, because executeSASStatement calls
        // getILanguageService. When the first request comes from executeSASStatement itself, the
        // nested call re-enters the same class monitor, which Java allows on the same thread.
        setupUtilityMacros();
        return iLanguageService;
    }

    public static IFileService getIFileService() {
        if (iFileService != null) {
            return iFileService;
        }
        // Requires a workspace from createWorkspace; the service is fetched once and reused until
        // closeWorkspace clears it.
        iFileService = iWorkspace.FileService();
        return iFileService;
    }

    public static LanguageEventsListener getLanguageEventsListener() {
        return sasLanguageEventsListener;
    }

    /**
     * Builds a CP_ID from the interface ID string, finds the matching connection point on the
     * language service and advises a new LanguageEventsListener on it, which
     * getLanguageEventsListener then returns.
     */
    private static void setupLanguageEvents() {
        String cpidString = ILanguageEventsHelper.id();

        //Use the values in the IID of ILanguageEvents
        //to instantiate a cpid that identifies the interface
        int data1 = (int) Long.parseLong(cpidString.substring(4, 12), 16);
        short data2 = (short) Integer.parseInt(cpidString.substring(13, 17), 16);
        short data3 = (short) Integer.parseInt(cpidString.substring(18, 22), 16);

        // data4 takes eight bytes, two hex digits each: two from the group starting at 23 and six
        // from the group starting at 28. Each is parsed as a short and cast, so ff gives 255 and
        // then the byte -1.
        byte[] data4 = new byte[8];

        for (int i = 0; i < 2; i++) {
            data4[i] = (byte) Short.parseShort(cpidString.substring(23 + i * 2, 25 + i * 2), 16);
        }

        for (int i = 0; i < 6; i++) {
            data4[i + 2] = (byte) Short.parseShort(cpidString.substring(28 + i * 2, 30 + i * 2), 16);
        }

        CP_ID cpid = new CP_ID(data1, data2, data3, data4);

        //Get the ConnectionPointContainer interface on the
        //Language Service. Be sure to use
        //the ConnectionPointContainerHelper.narrow method.
        ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(getILanguageService());

        //Get the ConnectionPoint that corresponds to 
        //the interface, requesting by cpid.
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();
        // The connection point comes back through the holder's value field, the CORBA
        // out-parameter style.
        cpContainer.FindConnectionPoint(cpid, cpHolder);
        ConnectionPoint cp = cpHolder.value;

        //Instantiate an ILanguageEvents event sink and pass it to the
        //Advise method to register it. The returned handle identifies
        //the connection for a later call to the Unadvise method.
        sasLanguageEventsListener = new LanguageEventsListener();
        IntHolder handleHolder = new IntHolder();
        cp.Advise(sasLanguageEventsListener, handleHolder);
    }

    /**
     * Requires a workspace from createWorkspace. iODS is set before setupODSFileEvents runs, so
     * that method's call back into getIODSService returns it rather than recursing.
     */
    public static IODS getIODSService() {
        if (iODS != null) {
            return iODS;
        }
        iODS = iWorkspace.ODS();
        setupODSFileEvents();
        return iODS;
    }

    public static IODSFileEventsListener getIODSFileEventsListener() {
        return sasIODSFileEventsListener;
    }

    /**
     * Same CP_ID construction as setupLanguageEvents, using the ODS file events interface ID, then
     * advises a new IODSFileEventsListener on the ODS service's connection point.
     */
    private static void setupODSFileEvents() {
        String cpidString = IODSFileEventsHelper.id();

        //Use the values in the IID of IODSFileEvents
        //to instantiate a cpid that identifies the interface
        int data1 = (int) Long.parseLong(cpidString.substring(4, 12), 16);
        short data2 = (short) Integer.parseInt(cpidString.substring(13, 17), 16);
        short data3 = (short) Integer.parseInt(cpidString.substring(18, 22), 16);

        byte[] data4 = new byte[8];

        for (int i = 0; i < 2; i++) {
            data4[i] = (byte) Short.parseShort(cpidString.substring(23 + i * 2, 25 + i * 2), 16);
        }

        for (int i = 0; i < 6; i++) {
            data4[i + 2] = (byte) Short.parseShort(cpidString.substring(28 + i * 2, 30 + i * 2), 16);
        }

        CP_ID cpid = new CP_ID(data1, data2, data3, data4);

        //Get the ConnectionPointContainer interface on the
        //ODS Service. Be sure to use
        //the ConnectionPointContainerHelper.narrow method.
        ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(getIODSService());

        //Get the ConnectionPoint that corresponds to 
        //the interface, requesting by cpid.
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();
        cpContainer.FindConnectionPoint(cpid, cpHolder);
        ConnectionPoint cp = cpHolder.value;

        //Instantiate an IODSFileEvents event sink and pass it to the
        //Advise method to register it. The returned handle identifies
        //the connection for a later call to the Unadvise method.
        sasIODSFileEventsListener = new IODSFileEventsListener();
        IntHolder handleHolder = new IntHolder();
        cp.Advise(sasIODSFileEventsListener, handleHolder);
    }

    /**
     * Synchronized on the class, so one caller's submit and log flush cannot interleave with
     * another's. Returns false if the flushed log has any line whose type value is 6 or 7, which
     * the code treats as errors, or if GenericError is thrown; otherwise it returns true.
     */
    public static synchronized boolean executeSASStatement(String sasStatments) {
        try {
            // chomp drops one trailing line break. The first call may itself create the language
            // service and submit the utility macros before this submit.
            getILanguageService().Submit(StringUtils.chomp(sasStatments));
            //get logs
            StringSeqHolder logHldr = new StringSeqHolder();
            LineTypeSeqHolder logLineTypeSeqHolder = new LineTypeSeqHolder();
            // Asking for Integer.MAX_VALUE lines drains the whole pending log, so the next call's
            // check does not see this submit's lines.
            iLanguageService.FlushLogLines(Integer.MAX_VALUE,
                    new CarriageControlSeqHolder(),
                    logLineTypeSeqHolder,
                    logHldr);

            LineType[] logLineTypes = logLineTypeSeqHolder.value;

            for (LineType lineType : logLineTypes) {
                //there are error messages
                if (lineType.value() == 6 || lineType.value() == 7) {
                    return false;
                }
            }
            return true;
        } catch (GenericError ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        return false;
    }

    /**
     * Reads the bundled macros.sas from the class path into a string and submits it. If reading
     * fails, the failure is logged and whatever text was copied is still submitted.
     */
    private static void setupUtilityMacros() {
        InputStream inputStream = IOMConnection.class.getClassLoader().
                getResourceAsStream("org/jalnezo/saside/sas/resource/macros.sas");
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copy(inputStream, writer);
        } catch (IOException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        String sasMacros = writer.toString();
        executeSASStatement(sasMacros);
    }

    public static void setEditorName(String name) {
        editorName = name;
    }

    public static String getEditorName() {
        return editorName;
    }

    public static void loadVariablesOptions() {
        loadMacroVariables();
        loadSASOptions();
    }

    /**
     * Queries SASHELP.VMACRO over a pooled connection, trims every column and copies the rows into
     * a scope, name, value array for the SAS Variables window. On SQLException or
     * ClassNotFoundException the window is left unchanged, and the connection is released after
     * either outcome.
     */
    public static void loadMacroVariables() {
        String[][] variables = new String[][]{};
        List<String[]> list = new ArrayList<>();
        MVAConnection con = null;
        try {
            con = DataSource.getConnection();
            Statement stat = con.createStatement();
            final String query = "select distinct scope, name, value from SASHELP.VMACRO order by scope descending";
            ResultSet result = stat.executeQuery(query);
            while (result.next()) {
                String strs[] = new String[3];
                strs[0] = result.getString(1).trim();
                strs[1] = result.getString(2).trim();
                strs[2] = result.getString(3).trim();
                list.add(strs);
            }
            // The list is needed because the row count is known only once the result set is
            // exhausted; it then sizes the array exactly.
            int size = list.size();
            variables = new String[size][3];
            int count = 0;
            for (String[] item : list) {
                variables[count][0] = item[0];
                variables[count][1] = item[1];
                variables[count][2] = item[2];
                count++;
            }
            
            //show the variables in the SAS Variables window
            VARTopComponent varTopComponent = null;
            // Reuses an open window whose name matches case-insensitively; if several match, the
            // last one seen wins. Only when none is open is the instance from getInstance opened.
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            for (TopComponent topComponent : topComponents) {
                if (topComponent != null){
                    String name = topComponent.getName();
                    if (name != null && name.equalsIgnoreCase("SAS Variables")) {
                        varTopComponent = (VARTopComponent) topComponent;
                    }
                }
            }
            if (varTopComponent == null){
                varTopComponent = VARTopComponent.getInstance();
                varTopComponent.open();
            }
            varTopComponent.setVariables(variables);
        } catch (SQLException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        DataSource.releaseConnection(con);
    }

    /**
     * Same flow as loadMacroVariables, but reads SASHELP.VOPTION with four columns per row (name,
     * type, setting, description) and fills the SAS Options window.
     */
    public static void loadSASOptions() {
        String[][] variables = new String[][]{};
        List<String[]> list = new ArrayList<>();
        MVAConnection con = null;
        try {
            con = DataSource.getConnection();
            Statement stat = con.createStatement();
            final String query = "select distinct optname, opttype, setting, optdesc from SASHELP.VOPTION";
            ResultSet result = stat.executeQuery(query);
            while (result.next()) {
                String strs[] = new String[4];
                strs[0] = result.getString(1).trim();
                strs[1] = result.getString(2).trim();
                strs[2] = result.getString(3).trim();
                strs[3] = result.getString(4).trim();
                list.add(strs);
            }
            int size = list.size();
            variables = new String[size][4];
            int count = 0;
            for (String[] item : list) {
                variables[count][0] = item[0];
                variables[count][1] = item[1];
                variables[count][2] = item[2];
                variables[count][3] = item[3];
                count++;
            }
            
            //show the options in the SAS Options window
            OptionsTopComponent optionsTopComponent = null;
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            for (TopComponent topComponent : topComponents) {
                if (topComponent != null){
                    String name = topComponent.getName();
                    if (name != null && topComponent.getName().equalsIgnoreCase("SAS Options")) {
                        optionsTopComponent = (OptionsTopComponent) topComponent;
                    }
                }
            }
            if (optionsTopComponent == null){
                optionsTopComponent = OptionsTopComponent.getInstance();
                optionsTopComponent.open();
            }
            optionsTopComponent.setVariables(variables);
        } catch (SQLException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        DataSource.releaseConnection(con);
    }
    /**
     * The deque acts as a flag. An empty deque means free, and its one element means held.
     */
    private static final BlockingDeque<Boolean> lock = new LinkedBlockingDeque<>(1);

    /**
     * Non-blocking attempt: marks the lock held and returns true when it was free, or returns
     * false at once when it is already held.
     */
    public static boolean getLock() {
        if (lock.peek() == null) {
            lock.offer(true);
            return true;
        }
        return false;
    }

    /**
     * The deque holds one element, so put blocks until the holder releases the lock.
     */
    public static void waitForLock() {
        try {
            lock.put(false);
        } catch (InterruptedException ex) {
            Logger.getLogger(IOMConnection.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }

    /**
     * Frees the lock whether getLock or waitForLock took it; on a free lock it does nothing.
     */
    public static void releaseLock() {
        if (lock.peek() != null) {
            lock.poll();
        }
    }
}
