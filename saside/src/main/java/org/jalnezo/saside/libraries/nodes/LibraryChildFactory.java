/*
 * Supplies one DatasetNode per dataset of a single library and keeps that list current. The list
 * reloads when a LIBRARY event naming this library appears in the library's lookup. On
 * construction the factory also subscribes a dataset-events listener for the library to the
 * server's data service through a connection point.
 */
package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SASEvents.IDataServiceMemEventsHelper;
import com.sas.iom.SASIOMDefs.CP_ID;
import com.sas.iom.SASIOMDefs.ConnectionPoint;
import com.sas.iom.SASIOMDefs.ConnectionPointContainer;
import com.sas.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.sas.iom.SASIOMDefs.ConnectionPointHolder;

import java.util.Collection;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

class LibraryChildFactory extends ChildFactory<Dataset> implements LookupListener {

    private final Library library;
    private final Lookup.Result<LibraryEvent> lookupResult;

    public LibraryChildFactory(Library library) {
        this.lookupResult = library.getLookup().lookupResult(LibraryEvent.class);
        lookupResult.addLookupListener(this);
        this.library = library;
        setupDataServiceEvents();
    }

    @Override
    protected boolean createKeys(List<Dataset> list) {
        // Returning true tells the node framework that the key list is complete after this one
        // pass.
        List<Dataset> datasets = library.getDatasets();
        
        for (Dataset dataset : datasets) {
            list.add(dataset);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(Dataset key) {
        return new DatasetNode(key);
    }

    @Override
    public void resultChanged(LookupEvent event) {
        // Every instance in the result is checked. The type test comes first, so getLibrary is
        // read only from LIBRARY events; events built from a type alone carry a null library.
        Lookup.Result result = (Lookup.Result) event.getSource();
        Collection instances = result.allInstances();

        for (Object object : instances) {
            if (object instanceof LibraryEvent) {
                if (((LibraryEvent) object).getType() == LibraryEvent.LIBRARY) {
                    // Names match without regard to case, so an event for "WORK" refreshes a
                    // library named "work". refresh(true) recomputes the keys at once rather than
                    // later.
                    if (((LibraryEvent) object).getLibrary().getName().equalsIgnoreCase(library.getName())) {
                        refresh(true);
                    }
                }
            }
        }
    }
    
    private void setupDataServiceEvents(){
        //setting up the CP_ID
        
        
        String cpidString = IDataServiceMemEventsHelper.id();
        
        // The connection point id is parsed from the helper's id string at fixed offsets. Each
        // field is hex text that is parsed into a wider type and then narrowed, so a value above
        // the signed range wraps; for example, the digits "ff" give 255, which becomes byte -1.
        int timeLow = (int) Long.parseLong(cpidString.substring(4, 12), 16);
        short timeMid = (short)Integer.parseInt(cpidString.substring(13, 17), 16);
        short timeHigh = (short)Integer.parseInt(cpidString.substring(18, 22), 16);
        byte[] clockAndNode = new byte[8];
        
        // Two bytes come from the four hex digits after the third field, and six more come from
        // the twelve digits after one skipped character, which fills all eight bytes.
        for (int i=0; i<2; i++){
            clockAndNode[i]= (byte)Short.parseShort(cpidString.substring(23 + (i*2), 25 + (i*2)),16);
        }
        
        for (int i=0; i<6; i++){
            clockAndNode[i+2]= (byte)Short.parseShort(cpidString.substring(28 + (i*2), 30 + (i*2)),16);
        }
        
        CP_ID cpid = new CP_ID(timeLow, timeMid, timeHigh, clockAndNode);
        
        //finding the connection points
        ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(library.getiDataService());
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();
        
        // The lookup writes the found connection point into the holder, which is read on the next
        // line.
        cpContainer.FindConnectionPoint(cpid, cpHolder);
        ConnectionPoint cp = cpHolder.value;
        
        //subscribing
        IDataServiceDatasetEventsListener iDataServiceMemEventsListener = new IDataServiceDatasetEventsListener(library);
        IntHolder handleHolder = new IntHolder();
        // Advise registers the listener for this library's dataset events, and the returned handle
        // is written into handleHolder.
        cp.Advise(iDataServiceMemEventsListener, handleHolder);
    }

}
