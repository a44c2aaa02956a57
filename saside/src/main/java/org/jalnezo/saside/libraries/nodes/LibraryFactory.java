/*
 * Keeps one shared, static set of libraries, read from the server over a pooled JDBC connection as
 * the list of schemas. loadLibraries can first rebuild the IOM workspace and subscribe to data
 * service events. It then refills the list and replaces the lookup content with a fresh ROOT event
 * so that listeners reload. Instances only expose the shared lookup and the count, so every
 * instance sees the same state.
 */
package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SAS.IDataService;
import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SASEvents.IDataServiceEventsHelper;
import com.sas.iom.SASIOMDefs.CP_ID;
import com.sas.iom.SASIOMDefs.ConnectionPoint;
import com.sas.iom.SASIOMDefs.ConnectionPointContainer;
import com.sas.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.sas.iom.SASIOMDefs.ConnectionPointHolder;
import com.sas.rio.MVAConnection;
import com.sas.rio.MVADatabaseMetaData;
import com.sas.rio.MVAResultSet;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.omg.CORBA.IntHolder;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class LibraryFactory implements Lookup.Provider {

    /**
     * The lookup holds at most one LibraryEvent at a time, because refresh replaces the whole
     * content.
     */
    private static final InstanceContent content = new InstanceContent();
    private static final Lookup lookup = new AbstractLookup(content);
    /**
     * Copy-on-write lets readers iterate while a reload clears and refills the list.
     */
    private static final List<Library> libraries = new CopyOnWriteArrayList<>();
    
    private static IWorkspace sasWorkspace;
    private static MVAConnection con;
    private static IDataService iDataService;
    private static int libraryCount;

    public static synchronized boolean loadLibraries(boolean createConnection) {

        // The count is reset first, so any early return leaves it at zero even while the list
        // still holds the previous libraries.
        libraryCount = 0;
        
        if (createConnection) {
            // The pool is released only when an earlier workspace exists, and the old workspace is
            // closed before a new one is created.
            if (sasWorkspace != null){
                DataSource.releaseSASConnectionPool();
            }
            IOMConnection.closeWorkspace();
            sasWorkspace = IOMConnection.createWorkspace();
            
            if (sasWorkspace == null) {
                return false;
            }
            
            
            // With createConnection false this block is skipped, and iDataService keeps its value
            // from an earlier call. The first call therefore needs true for libraries to receive a
            // data service.
            iDataService = sasWorkspace.DataService();
            setupDataServiceEvents();
        }
        
        try {
            DataSource.getSASConnectionPool();
            con = DataSource.getConnection();
            
            MVADatabaseMetaData databaseMetaData = (MVADatabaseMetaData) con.getMetaData();
            
            try (MVAResultSet rs = (MVAResultSet) databaseMetaData.getSchemas()) {
            
                // Removing inside this loop works because the copy-on-write iterator walks a
                // snapshot; each removal copies the array.
                for (Library library : libraries){
                    libraries.remove(library);
                }
            
                while (rs.next()) {
                    // Column 1 of the schema result is the schema name, so three schemas give
                    // three libraries and a count of 3.
                    libraries.add(new Library(iDataService, con, rs.getString(1)));
                    libraryCount ++;
                }
            }
            IOMConnection.loadVariablesOptions();
            // The refresh runs only after a full load, so listeners see a new ROOT event only on
            // success.
            refresh();
            return true;

        } catch (SQLException ex) {
            Logger.getLogger(LibraryFactory.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(LibraryFactory.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        // This is reached after either logged exception. If the exception comes during the loop,
        // the list may be partly filled and the count matches what was added.
        return false;
    }
    
    /**
     * Returns the live shared list itself, without a type parameter.
     */
    public static List getLibraries(){
        return libraries;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    private static void refresh() {
        // Each call creates a new event object, so the lookup reports a change even though the
        // previous content was also a ROOT event.
        content.set(Arrays.asList(new LibraryEvent(LibraryEvent.ROOT)), null);
    }

    private static void setupDataServiceEvents() {
        //setting up the CP_ID

        String cpidString = IDataServiceEventsHelper.id();

        // The general data service events id is parsed at the same fixed hex offsets, and each
        // value is narrowed into its signed field type.
        int timeLow = (int) Long.parseLong(cpidString.substring(4, 12), 16);
        short timeMid = (short) Integer.parseInt(cpidString.substring(13, 17), 16);
        short timeHigh = (short) Integer.parseInt(cpidString.substring(18, 22), 16);
        byte[] clockAndNode = new byte[8];

        for (int i = 0; i < 2; i++) {
            clockAndNode[i] = (byte) Short.parseShort(cpidString.substring(23 + (i * 2), 25 + (i * 2)), 16);
        }

        for (int i = 0; i < 6; i++) {
            clockAndNode[i + 2] = (byte) Short.parseShort(cpidString.substring(28 + (i * 2), 30 + (i * 2)), 16);
        }

        CP_ID cpid = new CP_ID(timeLow, timeMid, timeHigh, clockAndNode);

        //finding the connection points
        ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(iDataService);
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();

        cpContainer.FindConnectionPoint(cpid, cpHolder);
        ConnectionPoint cp = cpHolder.value;

        //subscribing
        IDataServiceEventsListener iDataServiceEventsListener = new IDataServiceEventsListener();
        IntHolder handleHolder = new IntHolder();
        // One IDataServiceEventsListener is subscribed each time a new workspace is created.
        cp.Advise(iDataServiceEventsListener, handleHolder);
        
    }
    
    /**
     * An instance method over static state. The root node reads it by reflection under exactly
     * this name.
     */
    public int getLibraryCount(){
        return libraryCount;
    }
}
