/*
 * Supplies a dataset's columns as child nodes, one ColumnNode per Column. Each key build fetches
 * the columns anew from Dataset.getColumns(), copies them and sorts the copy by name in the
 * current order. The factory listens on the dataset's lookup for LibraryEvent objects; a DATASET
 * event naming this library and dataset stores its order and rebuilds the keys. The first key
 * build also advises an IDataService listener and keeps its handle, so that registration happens
 * once.
 */
package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SASEvents.IDataServiceMemEventsHelper;
import com.sas.iom.SASIOMDefs.CP_ID;
import com.sas.iom.SASIOMDefs.ConnectionPoint;
import com.sas.iom.SASIOMDefs.ConnectionPointContainer;
import com.sas.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.sas.iom.SASIOMDefs.ConnectionPointHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

class DatasetChildFactory extends ChildFactory<Column> implements LookupListener {

    private final Dataset dataset;
    private final Lookup.Result<LibraryEvent> lookupResult;
    //default order of columns
    private int columnOrder = LibraryEvent.ASCENDING;
    /**
     * The handle of the IDataService listener, null until the first key build advises it.
     */
    private Integer handle;

    /**
     * Full constructor for <code>DatasetChildFactory</code>
     *
     * @param dataset the <code>Dataset</code> that wraps the child columns
     */
    public DatasetChildFactory(Dataset dataset) {
        super();
        // The result is held in a field because an unreferenced Lookup.Result can be garbage
        // collected and stop calling the listener.
        this.lookupResult = dataset.getLookup().lookupResult(LibraryEvent.class);
        this.lookupResult.addLookupListener(this);
        this.dataset = dataset;
    }
    
    @Override
    protected boolean createKeys(List<Column> list) {
        // Runs on every key rebuild (each sort order or refresh event); the IDataService listener
        // is advised on the first one only.
        if (handle == null) {
            setupDataServiceEvents();
        }
        // Dataset.getColumns() replaces its list and queries the server on every call, so each
        // rebuild reflects current metadata.
        List<Column> incolumns = this.dataset.getColumns();
        //create a sortable reference

        List<Column> columns = new ArrayList<>(incolumns);
            // Sorting works on the copy, so the dataset's own list keeps server order. Names
            // compare case-sensitively, so ascending puts "Zed" before "age"; an order that is
            // neither constant leaves server order.
            if (columnOrder == LibraryEvent.ASCENDING) {
                Collections.sort(columns, new AscendingComparator());
            }
                if (columnOrder == LibraryEvent.DESCENDING) {
                    Collections.sort(columns, new DescendingComparator());
                }
        for (Column column : columns) {
            list.add(column);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(Column key) {
        return new ColumnNode(key);
    }

    @Override
    public void resultChanged(LookupEvent le) {
        Lookup.Result result = (Lookup.Result) le.getSource();
        Collection instances = result.allInstances();
        for (Object object : instances) {
            if (object instanceof LibraryEvent) {
                // Names compare ignoring case, so an event for WORK.CARS matches a dataset named
                // work.cars.
                if ((((LibraryEvent) object).getType() == LibraryEvent.DATASET) && ((LibraryEvent) object)
                        .getLibrary().getName().equalsIgnoreCase(dataset.getLibrary().getName()) && ((LibraryEvent) object)
                        .getDataset().getName().equalsIgnoreCase(dataset.getName())) {
                    columnOrder = ((LibraryEvent) object).getOrder();
                    // refresh(true) rebuilds the keys on the calling thread, which reruns
                    // createKeys with the new order.
                    refresh(true);
                }
            }
        }
    }

    /**
     * This method configures the listener related to events from IDataService.
     */
    private void setupDataServiceEvents() {
        //this is an internal identifier of the API
        String cpidString = IDataServiceMemEventsHelper.id();
        //cpidString must be parsed into GUID layout
        int data1 = (int) Long.parseLong(cpidString.substring(4, 12), 16);
        // After the first four characters, fields are read as hex at fixed offsets, skipping one
        // separator between them. The casts keep the bits, so a value above the signed range, such
        // as eight hex digits starting with F, becomes negative.
        short data2 = (short) Integer.parseInt(cpidString.substring(13, 17), 16);
        short data3 = (short) Integer.parseInt(cpidString.substring(18, 22), 16);
        byte[] data4 = new byte[8];
        for (int i = 0; i < 2; i++) {
            data4[i] = (byte) Short.parseShort(cpidString.substring(23 + i * 2, 25 + i * 2), 16);
        }
        for (int i = 0; i < 6; i++) {
            // Bytes two to seven come from twelve hex digits after another separator; (byte) turns
            // "FF" into -1.
            data4[i + 2] = (byte) Short.parseShort(cpidString.substring(28 + i * 2, 30 + i * 2), 16);
        }
        CP_ID cpid = new CP_ID(data1, data2, data3, data4);
        //connection container for the IDataService to capture events
        ConnectionPointContainer cpContainer = ConnectionPointContainerHelper.narrow(dataset.getiDataService());
        ConnectionPointHolder cpHolder = new ConnectionPointHolder();
        cpContainer.FindConnectionPoint(cpid, cpHolder);
        ConnectionPoint cp = cpHolder.value;
        IDataServiceColumnEventsListener iDataServiceMemEventsListener = new IDataServiceColumnEventsListener(dataset);
        IntHolder handleHolder = new IntHolder();
        // Advise fills the holder with the handle; storing it makes handle non-null, so later key
        // builds skip this setup.
        cp.Advise(iDataServiceMemEventsListener, handleHolder);
        handle = handleHolder.value;
    }

    /**
     * Orders columns by name with String.compareTo; DescendingComparator swaps the arguments to
     * reverse it.
     */
    public class AscendingComparator implements Comparator<Column> {

        @Override
        public int compare(Column o1, Column o2) {
            return o1.getColumnName().compareTo(o2.getColumnName());
        }
    }

    public class DescendingComparator implements Comparator<Column> {

        @Override
        public int compare(Column o1, Column o2) {
            return o2.getColumnName().compareTo(o1.getColumnName());
        }
    }
}
