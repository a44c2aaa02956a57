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
 * Represents a sas library.
 */
public class Library implements Lookup.Provider {

    private final String name;
    private final MVAConnection connection;
    private final IDataService iDataService;
    private final InstanceContent content;
    private final Lookup lookup;
    private int datasetCount;
    private List<Info> infos;

    /**
     * Constructor.
     *
     * @param iDataService iom iDataService
     * @param con The connection
     * @param name library name
     */
    public Library(IDataService iDataService, MVAConnection con, String name) {
        this.connection = con;
        this.iDataService = iDataService;
        this.name = name;
        this.content = new InstanceContent();
        this.lookup = new AbstractLookup(content);
        this.infos = new ArrayList<>();
    }

    /**
     * Return library name.
     *
     * @return library name
     */
    public String getName() {
        return name;
    }

    /**
     * Return an array list containing datasets inside this library.
     *
     * @return datasets inside this library
     */
    public List<Dataset> getDatasets() {
        datasetCount = 0;
        List<Dataset> datasets = new ArrayList<>();
        try (MVAResultSet rs = (MVAResultSet) ((MVADatabaseMetaData) connection.getMetaData()).getTables(null, name, null, null)) {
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

    /**
     * Return MVAConnection.
     *
     * @return iom connection
     */
    public MVAConnection getConnection() {
        return connection;
    }

    /**
     * Return the lookup.
     *
     * @return lookup
     */
    @Override
    public Lookup getLookup() {
        return this.lookup;
    }

    /**
     * Refresh action was applied.
     */
    public void refresh() {
        content.set(Arrays.asList(new LibraryEvent(LibraryEvent.LIBRARY, this)), null);
    }
    
    /**
     * Publishes the update event if it concerns this library.
     *
     * @param event dataset update event
     */
    public void openedDataRefresh(DatasetUpdateEvent event) {
        if (event.getLibrary().trim().equalsIgnoreCase(name)) {
            content.set(Arrays.asList(event), null);
        }
    }

    /**
     * Return iom iDataService.
     *
     * @return iom iDataService
     */
    public IDataService getiDataService() {
        return iDataService;
    }

    /**
     * Return number of datasets.
     *
     * @return number of datasets
     */
    public int getDatasetCount() {
        return datasetCount;
    }

    /**
     * Returns library info.
     *
     * @return library info
     */
    public List<Info> getLibraryInfos() {
        if (!infos.isEmpty()){
            return this.infos;
        }
        
        MVAStatement stmt = new MVAStatement(getConnection());

        try {
            MVAResultSet result = (MVAResultSet) stmt.getTable("SASHELP", "VLIBNAM");

            int count = 1;
            while (result.next()) {
                if (result.getString(1).trim().equalsIgnoreCase(getName())) {
                    String str = "Library: " + result.getString(1).trim() + "\n"
                            + "Path: " + result.getString(3).trim() + "\n"
                            + "Engine: " + result.getString(2).trim() + "\n"
                            + "Read Only: " + result.getString(6).trim() + "\n"
                            + "Temporary: " + result.getString(11).trim() + "\n"
                            + "Sequential: " + result.getString(7).trim() + "\n"
                            + "Default file format: " + result.getString(5).trim() + "\n"
                            + "Concatenation Level: " + result.getString(4).trim() + "\n"
                            + "System Information{" + "\n"
                            + "     Description: " + result.getString(8).trim() + "\n"
                            + "     Name: " + result.getString(9).trim()+ "\n"
                            + "     Value: " + result.getString(10).trim() + "\n"
                            + "}";

                    infos.add(new Info("Mapping " +count,str));
                    count++;
                }
            }
            
            result.close();
        } catch (SQLException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } finally {
            // Closing the statement closes its result set too, also after an error.
            try {
                stmt.close();
            } catch (SQLException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
        return infos;
    }

    /**
     * Library inner information.
     */
    public class Info {

        private final String name;
        private final String info;

        /**
         * Constructor.
         *
         * @param name Info name
         * @param info Info itself
         */
        public Info(String name, String info) {
            this.name = name;
            this.info = info;
        }

        /**
         * Returns info's name.
         *
         * @return info's name
         */
        public String getName() {
            return name;
        }

        /**
         * Returns info itself.
         *
         * @return info itself
         */
        public String getInfo() {
            return info;
        }
    }
}
