package org.jalnezo.saside.libraries.nodes;

import java.util.Collection;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * The object in charge of loading the Library objects from the SAS workspace before creating the Library nodes from them.
 * Does not initialize the Library objects, only the objects themselves are retrieved from the SAS workspace and stored in this
 * ChildFactory.
 */
class LibrariesRootChildFactory extends ChildFactory<Library> implements LookupListener {
    /**
     * This listens on the lookup of a newly created LibraryFactory, not on the instance given to
     * the constructor. It only receives events if that lookup is shared between instances.
     */
    private final Lookup.Result<LibraryEvent> lookupResult = (new LibraryFactory()).getLookup().lookupResult(LibraryEvent.class);
    private final LibraryFactory libraryFactory;

    
    public LibrariesRootChildFactory(final LibraryFactory libraryFactory) {
        lookupResult.addLookupListener(this);
        
        this.libraryFactory = libraryFactory;
    }
    
    /**
     * {@inheritDoc }
     */
    @Override
    protected boolean createKeys(final List<Library> list) {
        List<Library> libraries = this.libraryFactory.getLibraries();
        
        // Removing elements from the list while iterating over it with for-each can throw
        // ConcurrentModificationException whenever the list is not empty.
        for (Library library : list) {
            list.remove(library);
        }

        for (Library library : libraries) {
            list.add(library);
        }

        // Returning true tells ChildFactory that the key list is complete, so no further pass is
        // needed.
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected Node createNodeForKey(final Library key) {
        return new LibraryNode(key);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void resultChanged(final LookupEvent le) {
        Lookup.Result r = (Lookup.Result) le.getSource();
        Collection c = r.allInstances();
        
        // All current instances are scanned, and any LibraryEvent of type ROOT triggers a refresh.
        // The argument true requests an immediate refresh.
        for (Object object : c) {
            if (object instanceof LibraryEvent) {
                if (((LibraryEvent)object).getType() == LibraryEvent.ROOT)
                    refresh(true);
            }
        }
    }
}
