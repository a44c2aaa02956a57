/*
 * Shows one data set in a NetBeans window as a sortable, striped table with a row-number header, a
 * find bar below it, a popup menu and Ctrl+C copy. setData must be called after construction: it
 * builds the result set and model, sets the title and tooltip, attaches the mouse and key
 * handlers, and subscribes to DatasetUpdateEvent in the data set's library lookup. A header click
 * selects the whole column. Header clicks and presses in the table put the table into the window's
 * lookup through instanceContent. resultChanged takes the latest update event and, when a REPLACE
 * names this window's data set, marks it out of sync and shows a notification that reopens it.
 */
package org.jalnezo.saside.dataset;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.apache.commons.lang3.StringUtils;
import org.jalnezo.saside.dataset.action.CopySelectedTableContentAction;
import org.jalnezo.saside.dataset.action.OpenDatasetAction;
import org.jalnezo.saside.dataset.table.SASFindBar;
import org.jalnezo.saside.dataset.table.SASResultSet;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableColumnFactory;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.rowheader.JScrollPaneAdjuster;
import org.jalnezo.saside.dataset.table.rowheader.RowTable;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.DatasetUpdateEvent;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.openide.awt.ToolbarPool;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

import sun.swing.SwingUtilities2;

/**
 * PERSISTENCE_NEVER keeps the window out of saved window state, so each window is built through
 * the constructor and setData.
 */
@TopComponent.Description(preferredID = "TableTopComponent",
        iconBase = "org/jalnezo/saside/dataset/resource/table.png", persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class TableTopComponent extends TopComponent implements LookupListener {

    /**
     * Set by setData; until then the table shows the empty placeholder model from initComponents.
     */
    private TableModel tableModel;
    /**
     * Backs the window's lookup; after setInstanceContent it holds just the table, so
     * lookup-driven actions can find it.
     */
    private final InstanceContent instanceContent;
    /**
     * Filled in setData with the actions registered under Actions/SASTable and shown by
     * PopupListener.
     */
    private final JPopupMenu popupMenu;
    /**
     * Set by setData; resultChanged compares its name with the name of the updated data set.
     */
    private Dataset dataset;
    /**
     * Subscription to update events in the library's lookup, made in setData and removed in
     * componentClosed.
     */
    private Lookup.Result<DatasetUpdateEvent> lookupResult;

    private SASFindBar searchPanel;
    private SASTable table;
    private JScrollPane tableScrollPane;

    /**
     * initComponents must run first, since it creates the table and scroll pane that the following
     * lines configure.
     */
    public TableTopComponent() {
        initComponents();
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        // Cell selection with both row and column selection allowed lets the user select
        // rectangular blocks of cells.
        table.setCellSelectionEnabled(true);
        // AUTO_RESIZE_OFF keeps each column at its own width, so a wide data set scrolls
        // horizontally instead of squeezing its columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Row numbers go in the row header, and their header fills the upper-left corner so both
        // header rows line up.
        RowTable tableLineNumber = new RowTable(table);
        tableScrollPane.setRowHeaderView(tableLineNumber);
        tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, tableLineNumber.getTableHeader());

        // The adjuster is not kept in a field; it is created only for its effect on the scroll
        // pane.
        new JScrollPaneAdjuster(tableScrollPane);
        instanceContent = new InstanceContent();
        popupMenu = new JPopupMenu();
        // Binds the window's lookup to instanceContent, so later changes to instanceContent reach
        // lookup listeners.
        associateLookup(new AbstractLookup(instanceContent));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        
        tableScrollPane = new JScrollPane();
        table = new SASTable();
        // The find bar is given the table, so it must be created after the table.
        searchPanel = new SASFindBar(table);

        setLayout(new java.awt.BorderLayout());

        // Placeholder model with four empty rows and no columns, shown until setData installs the
        // real model.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {
                
            }
        ));
        tableScrollPane.setViewportView(table);

        add(tableScrollPane, java.awt.BorderLayout.CENTER);

        // The layout has only gaps, giving a preferred size of 542 by 35 that can stretch to any
        // size.
        GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 542, Short.MAX_VALUE)
        );
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 35, Short.MAX_VALUE)
        );

        // PAGE_END places the find bar below the table.
        add(searchPanel, java.awt.BorderLayout.PAGE_END);
    }

    @Override
    public void componentOpened() {

    }

    @Override
    public void componentClosed() {
        // Removes the listener added in setData, so a closed window stops reacting to update
        // events.
        lookupResult.removeLookupListener(this);
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        // Leaving the window switches back to the standard toolbar; componentActivated switches to
        // the SAS run toolbars.
        ToolbarPool.getDefault().setConfiguration("StandardToolbar");
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        ToolbarPool.getDefault().setConfiguration("SASRunToolbars");
    }

    void writeProperties(java.util.Properties p) {
        // Only a version marker is written; no table state is saved.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        // The version is read and discarded.
        p.getProperty("version");
    }

    public void setData(final Dataset dataset) {
        this.dataset = dataset;
        SASResultSet result = new SASResultSet(dataset);
        // The listener is attached to the whole library's lookup, so it receives events for every
        // data set of that library; resultChanged filters them by name.
        lookupResult = dataset.getLibrary().getLookup().lookupResult(DatasetUpdateEvent.class);
        lookupResult.addLookupListener(this);

        // The column factory is set before the model, so the columns created when the model is
        // installed come from TableColumnFactory.
        table.setColumnFactory(new TableColumnFactory(dataset));
        tableModel = new TableModel(result);
        table.setModel(tableModel);

        this.setIcon(ImageUtilities.loadImage(dataset.getIconResource()));
        // The title is the library and data set names joined by a dot, for example WORK.CARS.
        setDisplayName(dataset.getLibrary().getName() + "." + dataset.getName());
        // The HTML tooltip shows the icon, label and qualified name, then the type, observation
        // count, variable count, longest variable name and longest label.
        String tooltip = "<HTML><TABLE><TR><TD><IMG SRC=\""
                + dataset.getClass().getClassLoader().getResource(dataset.getIconResource()).toString() + "\"></TD>"
                + "<TD><CENTER>" + dataset.getDatasetInfos().getLabel() + "<BR>"
                + "<FONT COLOR='BLUE'><B>" + dataset.getLibrary().
                getName() + "." + dataset.getName() + "</B></FONT></CENTER></TD></TR></TABLE><HR>"
                + "<DIV WIDTH = 300><TABLE><TR><TD><B>Type</B>: </TD><TD>" + dataset.getDatasetInfos().getType().trim()
                + "</TD></TR>" + "<TR><TD><B>Number of observations</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfPgysicalObs()
                + "</TD></TR>"
                + "<TR><TD><B>Number of variables</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfVariables() + "</TD></TR>"
                + "<TR><TD><B>Longest variable name</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestVariableName()
                + "</TD></TR>"
                + "<TR><TD><B>Longest variable label</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestLabel() + "</TD></TR>"
                + "</TABLE></DIV></HTML>";
        this.setToolTipText(tooltip);

        table.setColumnControlVisible(true);
        table.setHorizontalScrollEnabled(true);
        table.setShowGrid(true, true);
        table.addHighlighter(HighlighterFactory.createSimpleStriping());
        // Repeated clicks on a header cycle the sort through ascending, descending and unsorted.
        table.setSortOrderCycle(new SortOrder[]{SortOrder.ASCENDING, SortOrder.DESCENDING, SortOrder.UNSORTED});

        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint returns -1 when the click is not over a column; selectColumn
                // ignores that value.
                int col = header.columnAtPoint(e.getPoint());
                // a click while resizing a column must not select it
                if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                    e.consume();
                } else {
                    selectColumn(col);
                    // The table is published after the column is selected, so lookup observers see
                    // the new selection.
                    setInstanceContent();
                }
            }
        });
        // Any press in the table body publishes the table into the lookup.
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                setInstanceContent();
            }
        });
        // Each action registered in the Actions/SASTable folder becomes one popup item, in lookup
        // order.
        Collection<? extends Action> sasTableEventActions = Lookups.forPath("Actions/SASTable").lookupAll(Action.class);
        for (Action action : sasTableEventActions) {
            JMenuItem menuItem = new JMenuItem(action);
            menuItem.setEnabled(true);
            popupMenu.add(menuItem);
        }
        // One listener instance serves both the table body and the header, so a popup trigger on
        // either opens the same menu.
        MouseListener popupListener = new PopupListener();
        table.addMouseListener(popupListener);
        table.getTableHeader().addMouseListener(popupListener);

        // Ctrl+C fires on key press, because the last argument false selects press rather than
        // release.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
        // WHEN_FOCUSED limits the shortcut to while the table has keyboard focus.
        table.registerKeyboardAction(new CopySelectedTableContentAction(table), "Copy", copy, JComponent.WHEN_FOCUSED);
    }

    public void setInstanceContent() {
        // set replaces the whole content with the table alone, so repeated calls still leave a
        // single instance; null means no converter.
        instanceContent.set(Collections.singleton(table), null);
    }

    public void setColumn(Column column) {
        // The column's index is its 1-based position in the data set, as in the table model.
        selectColumn(table.convertColumnIndexToView(column.getColumnIndex() - 1));
    }

    /**
     * Selects every row of one view column, keeping the keyboard lead and anchor where they were.
     */
    public void selectColumn(int colNumber) {
        // -1 is no column: a header click right of the last column, or a hidden column.
        if (colNumber < 0) {
            return;
        }
        // Runs before the row guard, so the column gets selected even when the table has no rows.
        table.setColumnSelectionInterval(colNumber, colNumber);
        if (table.getRowCount() > 0 && table.getColumnCount() > 0) {
            ListSelectionModel selModel = table.getSelectionModel();
            // With valueIsAdjusting true, listeners can treat the changes as one step that ends
            // when it is set back to false.
            selModel.setValueIsAdjusting(true);
            // The lead and anchor are saved before the selection changes, becoming -1 if they lie
            // beyond the current row count.
            int oldLead = getAdjustedIndex(selModel.getLeadSelectionIndex(), true);
            int oldAnchor = getAdjustedIndex(selModel.getAnchorSelectionIndex(), true);
            // Selects every row, for example rows 0 to 99 in a 100-row table, so together with the
            // column selection the whole column is highlighted.
            table.setRowSelectionInterval(0, table.getRowCount() - 1);
            // setRowSelectionInterval moves the lead and anchor to the ends of the interval; this
            // puts the saved ones back without changing the selection.
            SwingUtilities2.setLeadAnchorWithoutSelection(selModel, oldLead, oldAnchor);
            selModel.setValueIsAdjusting(false);

            // The same save, select and restore sequence is repeated on the column selection
            // model.
            selModel = table.getColumnModel().getSelectionModel();
            selModel.setValueIsAdjusting(true);
            oldLead = getAdjustedIndex(selModel.getLeadSelectionIndex(), false);
            oldAnchor = getAdjustedIndex(selModel.getAnchorSelectionIndex(), false);
            table.setColumnSelectionInterval(colNumber, colNumber);
            SwingUtilities2.setLeadAnchorWithoutSelection(selModel, oldLead, oldAnchor);
            selModel.setValueIsAdjusting(false);
            // Row 0 is used only for its cell's x position; scrollColumnToVisible keeps the
            // current vertical position.
            scrollColumnToVisible(0, colNumber);
        }
    }

    /**
     * Scrolls horizontally so that the column is visible, keeping the current vertical position.
     * @param rowIndex
     * @param vColIndex 
     */
    private void scrollColumnToVisible(int rowIndex, int vColIndex) {
        // Scrolls only when the table sits directly in a viewport, as it does inside
        // tableScrollPane.
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) table.getParent();
        Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);
        Point pt = viewport.getViewPosition();
        // For example, with the column at x=800 and the view at y=2000, the rectangle moves to
        // y=2000, so only the horizontal scroll changes.
        rect.setLocation(rect.x, pt.y);
        table.scrollRectToVisible(rect);
    }

    /**
     * Ensures that an anchor/leadIndex is a valid row/column in the table.
     * Returns -1 if not.
     */
    private int getAdjustedIndex(int index, boolean row) {
        // Only the upper bound is checked: with 5 rows, index 7 gives -1, index 4 is kept, and -1
        // stays -1.
        int compare = row ? table.getRowCount() : table.getColumnCount();
        return index < compare ? index : -1;
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Reads all update events currently in the library lookup.
        Collection<? extends DatasetUpdateEvent> colResult = lookupResult.allInstances();
        if (!colResult.isEmpty()) {
            DatasetUpdateEvent event = null;
            // The loop leaves event holding the last instance, so only the latest event is
            // handled.
            for (Iterator<? extends DatasetUpdateEvent> it = colResult.iterator(); it.hasNext();) {
                event = it.next();
            }

            // Event types other than REPLACE are ignored.
            if (event.getType() == DatasetUpdateEvent.REPLACE) {
                //the dataset has been altered: mark it out of sync and offer the user a refresh
                List<Library> libraries = LibraryFactory.getLibraries();
                Library lib = null;
                Dataset data = null;
                for (Library library : libraries) {
                    // Library names are matched without regard to case, after trimming the name
                    // carried by the event.
                    if (library.getName().equalsIgnoreCase(event.getLibrary().trim())) {
                        lib = library;
                        break;
                    }
                }
                List<Dataset> datasets = lib.getDatasets();
                for (Dataset candidate : datasets) {
                    // The event's data set name is cut at its first dot, so CARS.DATA is matched
                    // as CARS, without regard to case.
                    String dataName = StringUtils.substringBefore(event.getDataset().trim(), ".");
                    if (candidate.getName().equalsIgnoreCase(dataName.trim())) {
                        data = candidate;
                        break;
                    }
                }
                // An event naming a data set the library does not list is ignored.
                if (data == null) {
                    return;
                }
                // Only the window showing the replaced dataset announces it; the other windows of
                // the library get the same event.
                if (!data.getName().equalsIgnoreCase(dataset.getName())) {
                    return;
                }
                // The flag is set on the library's Dataset found by name, which need not be the
                // same object as this window's dataset.
                data.setOutOfSync(true);

                // Clicking the notification runs OpenDatasetAction on the updated data set.
                NotifyUtil.show("Dataset "
                        + data.getLibrary().getName() + "." + data.getName()
                        + " has been updated", "Click here to refresh", MessageType.INFO, new OpenDatasetAction(data), true);
            }
        }
    }

    public SASTable getTable() {
        return table;
    }

    /**
     * The popup trigger is checked on both press and release, because platforms differ in which of
     * the two events is the trigger.
     */
    class PopupListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The menu opens at the click point in the component that received the event,
                // either the table or its header.
                popupMenu.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }
}
