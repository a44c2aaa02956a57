package org.jalnezo.saside.projecttype.settings.selectionmgr;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the data selection, that is the container of the loaded
 * DataSelectionEntry.
 */
@XmlRootElement(name = "DataSelection")
public class DataSelection implements Set<DataSelectionEntry> {

    /**
     * The real storage, written by JAXB as one "selection" element per entry. Every Set method
     * forwards here, so membership follows DataSelectionEntry.equals, which looks only at library
     * and dataset.
     */
    @XmlElement(name = "selection")
    private final Set<DataSelectionEntry> dataSelection = new HashSet<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return dataSelection.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T[] toArray(T[] a) {
        return dataSelection.toArray(a);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        return dataSelection.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return dataSelection.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        return dataSelection.retainAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        return dataSelection.removeAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Object o) {
        return dataSelection.remove(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<DataSelectionEntry> iterator() {
        return dataSelection.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return dataSelection.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return dataSelection.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        return dataSelection.equals(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        return dataSelection.containsAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object o) {
        return dataSelection.contains(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        dataSelection.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends DataSelectionEntry> c) {
        // Goes through add so that each equal entry already present is replaced, not kept. Since
        // add returns true even when it replaces, the result is true whenever c is non-empty.
        boolean changed = false;
        for (DataSelectionEntry entry : c) {
            changed |= add(entry);
        }
        return changed;
    }

    /**
     * Add a new data selection, replacing an equal existing one if needed.
     * @param e The new data selection.
     * @return true if the data selection has been added.
     */
    @Override
    public boolean add(DataSelectionEntry e) {
        // an entry's selection can change; the set only adds it if no equal entry exists.
        boolean result = dataSelection.add(e);
        // HashSet.add keeps the old element when an equal one exists, so without the remove the
        // new rows and columns would be dropped. Example: adding "LIB"/"DS" with new columns
        // replaces a stored "lib"/"ds".
        if (!result) {
            // remove the old, and add the new one.
            dataSelection.remove(e);
            result = dataSelection.add(e);
        }
        return result;
    }
}
