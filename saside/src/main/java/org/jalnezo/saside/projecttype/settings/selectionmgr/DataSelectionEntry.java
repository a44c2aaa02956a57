/*
 * Holds one selection for a dataset in a library, with the selected rows and columns kept as plain
 * strings. JAXB reads and writes the four values as XML attributes through the getters and the
 * protected setters. Equality and the hash code use only library and dataset, ignoring case, so
 * two entries that differ only in their selected rows or columns count as the same.
 */
package org.jalnezo.saside.projecttype.settings.selectionmgr;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a data selection entry.
 */
@XmlType(name = "selection")
public class DataSelectionEntry {

    private String library;

    private String dataset;

    private String selectedRows;

    private String selectedColumns;

    /**
     * Used by JAXB.
     */
    protected DataSelectionEntry() {
    }

    /**
     * No argument is checked, so nulls are stored as given, and in equals a null matches only
     * another null.
     */
    public DataSelectionEntry(String library, String dataset, String selectedRows, String selectedColumns) {
        this.library = library;
        this.dataset = dataset;
        this.selectedRows = selectedRows;
        this.selectedColumns = selectedColumns;
    }

    @XmlAttribute
    public String getLibrary() {
        return library;
    }

    protected void setLibrary(String library) {
        this.library = library;
    }

    @XmlAttribute
    public String getDataset() {
        return dataset;
    }

    protected void setDataset(String dataset) {
        this.dataset = dataset;
    }

    @XmlAttribute
    public String getSelectedRows() {
        return selectedRows;
    }

    protected void setSelectedRows(String selectedRows) {
        this.selectedRows = selectedRows;
    }

    @XmlAttribute
    public String getSelectedColumns() {
        return selectedColumns;
    }

    protected void setSelectedColumns(String selectedColumns) {
        this.selectedColumns = selectedColumns;
    }

    @Override
    public String toString() {
        return "DataSelectionEntry{" + "library=" + library + ", dataset=" + dataset + ", selected rows=" + selectedRows + ", selected columns=" + selectedColumns + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DataSelectionEntry other = (DataSelectionEntry) obj;
        // A null field matches only null; otherwise the lowercase forms must be equal, so "Test"
        // and "TEST" match.
        if (this.library == null ? other.library != null : other.library == null || !this.library.toLowerCase().equals(other.library.toLowerCase())) {
            return false;
        }
        if (this.dataset == null ? other.dataset != null : other.dataset == null || !this.dataset.toLowerCase().equals(other.dataset.toLowerCase())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Lowercasing here mirrors equals, so equal entries hash alike. The two hashes are added,
        // so swapping the library and dataset values gives the same result.
        hash = 37 * hash + (this.library != null ? this.library.toLowerCase().hashCode() : 0)
                + (this.dataset != null ? this.dataset.toLowerCase().hashCode() : 0);
        return hash;
    }
}
