/*
 * Builds the top node of a library tree whose children come from LibrariesRootChildFactory and
 * whose lookup carries the given LibraryFactory. createSheet reads that factory back from the
 * lookup and shows its library count as a read-only property, and the popup menu offers one
 * registered action.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

@SuppressWarnings("unchecked")
public class LibrariesRootNode extends AbstractNode implements PropertyChangeListener{

    private final LibraryFactory libraryFactory;

    public LibrariesRootNode(LibraryFactory libraryFactory) {
        // The true flag makes the child factory compute its keys asynchronously, so this node can
        // appear before the libraries are listed. Putting the factory in the lookup is what lets
        // createSheet find it later.
        super(Children.create(new LibrariesRootChildFactory(libraryFactory), true), Lookups.singleton(libraryFactory));
        setDisplayName("Libraries");
        setShortDescription("Contains all assigned libraries");
        this.libraryFactory = libraryFactory;

    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("org/jalnezo/saside/libraries/resource/host.png");
    }

    @Override
    public Image getOpenedIcon(int i) {
        // The opened and closed states share one icon.
        return getIcon(i);
    }

    @Override
    public Action[] getActions(boolean popup) {
        Action[] actions = new Action[1];
        actions[0] = Actions.forID("File", "org.jalnezo.saside.libraries.action.NewLibraryAction");
        return actions;
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        LibraryFactory factory = getLookup().lookup(LibraryFactory.class);

        try {
            // Reflection calls the public getLibraryCount getter on each read, and the null setter
            // name makes the property read-only, so renaming that getter breaks this property.
            Node.Property index = new PropertySupport.Reflection(factory, Integer.class, "getLibraryCount", null);
            index.setName("Libraries");
            set.put(index);
        } catch (NoSuchMethodException ex) {
            // This is thrown only if the getter cannot be found; the sheet is then still returned,
            // just without the count property.
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        sheet.put(set);
        return sheet;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }

}
