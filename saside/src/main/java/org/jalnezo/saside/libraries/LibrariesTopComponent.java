/*
 * A window in the explorer mode that shows the library tree in a BeanTreeView, rooted at a
 * LibrariesRootNode built over a new LibraryFactory. The ExplorerManager drives the tree, and the
 * clipboard and delete actions work on that manager's selection through the window's lookup. While
 * the window is open, it listens to the global action context for LibraryFactory, Library, Dataset
 * and Column objects and keeps the last instance of each in a field. componentOpened must run
 * before componentClosed, because closing removes listeners from the results that opening creates.
 */
package org.jalnezo.saside.libraries;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;

import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.LibrariesRootNode;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * Top component which displays something.
 */
@ConvertAsProperties(dtd = "-//org.jalnezo.saside.libraries//Libraries//EN",
        autostore = false)
@TopComponent.Description(preferredID = "LibrariesTopComponent",
        iconBase = "org/jalnezo/saside/libraries/resource/library.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "explorer", openAtStartup = true, position = 333)
@ActionID(category = "Window", id = "org.jalnezo.saside.libraries.LibrariesTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 333),
    @ActionReference(path = "Shortcuts", name = "M-L")
})
@TopComponent.OpenActionRegistration(displayName = "#CTL_LibrariesAction",
preferredID = "LibrariesTopComponent")
public final class LibrariesTopComponent extends TopComponent implements ExplorerManager.Provider, LookupListener {

    // The BeanTreeView and the copy, cut, paste and delete actions all share this one manager. The
    // view finds it through getExplorerManager.
    private final ExplorerManager mgr = new ExplorerManager();
    // Each of the four results stays null until componentOpened, which replaces it on every open.
    private Lookup.Result<LibraryFactory> libraryFactoryResult = null;
    private Lookup.Result<Library> libraryResult = null;
    private Lookup.Result<Dataset> datasetResult = null;
    private Lookup.Result<Column> columnResult = null;
    // The last instance seen of each type. It is kept after that type leaves the context, because
    // resultChanged only assigns when a result is non-empty.
    private LibraryFactory libraryFactory = null;
    private Library library = null;
    private Dataset dataset = null;
    private Column column = null;

    public LibrariesTopComponent() {
        initComponents();
        setName(Bundle.CTL_LibrariesTopComponent());
        setToolTipText(Bundle.HINT_LibrariesTopComponent());

        ActionMap map = getActionMap();
        // These are the standard action-map keys, so the global Copy, Cut, Paste and Delete
        // commands act on the nodes selected in this window.
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(mgr));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(mgr));
        map.put("paste-from-clipboard", ExplorerUtils.actionPaste(mgr));
        // Passing false makes delete proceed without a confirmation dialog.
        map.put("delete", ExplorerUtils.actionDelete(mgr, false));
        // The window's lookup carries the selected nodes and this action map, and that lookup
        // feeds the global context other components listen to.
        associateLookup(ExplorerUtils.createLookup(mgr, map));

        // This replaces the GroupLayout set by initComponents, so its 400 by 300 gaps no longer
        // apply and the tree fills the window.
        setLayout(new BorderLayout());
        BeanTreeView tree = new BeanTreeView();
        add(tree, BorderLayout.CENTER);
        mgr.setRootContext(new LibrariesRootNode(new LibraryFactory()));
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void componentOpened() {
        // Each result follows the global selection context, so it fires when focus or selection
        // changes in any window, including this one.
        libraryFactoryResult = Utilities.actionsGlobalContext().lookupResult(LibraryFactory.class);
        libraryFactoryResult.addLookupListener(this);
        libraryResult = Utilities.actionsGlobalContext().lookupResult(Library.class);
        libraryResult.addLookupListener(this);
        datasetResult = Utilities.actionsGlobalContext().lookupResult(Dataset.class);
        datasetResult.addLookupListener(this);
        columnResult = Utilities.actionsGlobalContext().lookupResult(Column.class);
        columnResult.addLookupListener(this);
    }

    @Override
    public void componentClosed() {
        // Relies on componentOpened having already assigned all four results.
        libraryFactoryResult.removeLookupListener(this);
        libraryResult.removeLookupListener(this);
        datasetResult.removeLookupListener(this);
        columnResult.removeLookupListener(this);
    }

    void writeProperties(java.util.Properties p) {
        // Only a version marker is written; no window state goes into the properties.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // This runs when any of the four results changes, and it re-reads all four each time, not
        // only the one that fired.
        Collection<? extends LibraryFactory> lf = libraryFactoryResult.allInstances();

        if (!lf.isEmpty()) {
            // The loop leaves the field holding the last element in iteration order. For example,
            // with libraries A and B selected in that order, library becomes B.
            Iterator i = lf.iterator();
            while (i.hasNext()) {
                libraryFactory = (LibraryFactory) i.next();
            }
        }

        Collection<? extends Library> l = libraryResult.allInstances();

        if (!l.isEmpty()) {
            Iterator i = l.iterator();
            while (i.hasNext()) {
                library = (Library) i.next();
            }
        }

        Collection<? extends Dataset> d = datasetResult.allInstances();

        if (!d.isEmpty()) {
            Iterator i = d.iterator();
            while (i.hasNext()) {
                dataset = (Dataset) i.next();
            }
        }

        Collection<? extends Column> c = columnResult.allInstances();

        if (!c.isEmpty()) {
            Iterator i = c.iterator();
            while (i.hasNext()) {
                column = (Column) i.next();
            }
        }
    }
}
