package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SAS.IDataService;
import com.sas.rio.MVAConnection;
import com.sas.rio.MVADatabaseMetaData;
import com.sas.rio.MVAResultSet;
import com.sas.rio.MVAStatement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * A single SAS libref on a shared connection. Its lookup carries change events that any
 * LibraryChildFactory watching it reacts to.
 */
public class Library implements Lookup.Provider {

    private final InstanceContent content;
    private final Lookup lookup;
    private final MVAConnection connection;
    private final IDataService iDataService;
    private final String name;
    private int datasetCount;

    public Library(IDataService iDataService, MVAConnection con, String name) {
        
        this.connection = con;
        this.iDataService = iDataService;
        this.name = name;
        this.content = new InstanceContent();
        this.lookup = new AbstractLookup(content);

    }

    public String getName() {
        return name;
    }

    /**
     * The dataset count is reset and rebuilt on every call, so getDatasetCount only reflects the
     * most recent listing.
     */
    public List<Dataset> getDatasets() {
        datasetCount = 0;
        List<Dataset> datasets = new ArrayList<>();

        try {
            // Tables are filtered by schema, meaning this library's name. Columns 3, 4 and 5 of
            // the result feed the Dataset constructor.
            MVAResultSet rs = (MVAResultSet) ((MVADatabaseMetaData) connection.getMetaData()).getTables(null, name, null, null);

            while (rs.next()) {

                Dataset dataset = new Dataset(this, rs.getString(3), rs.getString(4), rs.getString(5));

                datasets.add(dataset);
                datasetCount++;
            }

        } catch (SQLException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return datasets;

    }

    public MVAConnection getConnection() {
        return connection;
    }
    

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * content.set replaces whatever event was held before, so the lookup holds one event at a
     * time. Listeners see a change even when the content is equal to what was there.
     */
    public void refresh() {
        content.set(Arrays.asList(new LibraryEvent(LibraryEvent.LIBRARY, this)), null);
    }

    /**
     * Events for other librefs are ignored. The event's library name is trimmed and compared
     * case-insensitively.
     */
    public void openedDataRefresh(DatasetUpdateEvent event) {
        if (event.getLibrary().trim().equalsIgnoreCase(name)) {
            content.set(Arrays.asList(event), null);
        }
    }
    
    public IDataService getiDataService() {
        return iDataService;
    }
    
    public int getDatasetCount(){
        return datasetCount;
    }
    
    /**
     * One Info is produced for each SASHELP.VLIBNAM row that matches this libref. A concatenated
     * library yields several rows, numbered "Mapping 1", "Mapping 2" and so on.
     */
    public List<Info> getLibraryInfos(){
        MVAStatement stmt = new MVAStatement(getConnection());
        List<Info> infos = new ArrayList<>();
        
        try {
            
            MVAResultSet result = (MVAResultSet) stmt.getTable("SASHELP", "VLIBNAM");
            int count = 1;
            
            while (result.next()){
                // The name column is trimmed before a case-insensitive compare.
                if (result.getString(1).trim().equalsIgnoreCase(getName())){
                    String str = "Library: " + result.getString(1).trim() + 
                            "\nPath: " + result.getString(3).trim() + 
                            "\nEngine: " + result.getString(2).trim() + 
                            "\nRead Only: " + result.getString(6).trim()+
                            "\nTemporary: " + result.getString(11).trim()+
                            "\nSequential: " + result.getString(7).trim()+
                            "\nDefault file format: " + result.getString(5).trim()+
                            "\nConcatenation Level: " + result.getString(4).trim()+
                            "\nSystem Information{" +
                            "\n     Description: " + result.getString(8).trim()+
                            "\n     Name: " + result.getString(9).trim() +
                            "\n     Value: " + result.getString(10).trim()+"\n"+
                            "}";
                    
                    infos.add(new Info("Mapping " + count, str));
                    count++;
                }
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        
        
        return infos;
    }

    /**
     * This is an inner (non-static) class, so each Info keeps a reference to its Library.
     */
    public class Info {
        private final String name;
        private final String info;

        public Info(String name, String info) {
            this.name = name;
            this.info = info;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }
        
        
    }
}
