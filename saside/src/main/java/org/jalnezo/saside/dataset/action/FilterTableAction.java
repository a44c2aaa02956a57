/*
 * Lets the user narrow a SAS table to the rows that match chosen cell values, and records the same
 * choice as a SAS-style condition string. actionPerformed collects the selected cells into a check
 * list and opens a dialog without blocking. The dialog's OK button calls filterTable, which turns
 * the checked values into exact-match regex row filters and matching condition text. These are
 * ANDed with the row filter and condition the table already has, so each use narrows the view
 * further. When the dataset's tab is open, its icon gets a small filter badge and its tooltip
 * reports the table as filtered.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.RowFilter;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.jalnezo.saside.dataset.uiutils.CheckListItem;
import org.jalnezo.saside.dataset.uiutils.FilterDialog;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.util.image.ImageScaler;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.windows.TopComponent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.FilterTableAction")
@ActionRegistration(displayName = "#CTL_FilterTableAction")
public final class FilterTableAction implements ActionListener {

    /**
     * The table this action filters; filterTable reads its row filter and table condition and
     * replaces both.
     */
    private final SASTable context;
    private final TableModel tableModel;
    /**
     * One dialog kept for the action's lifetime. Each invocation reloads its list before showing
     * it, and filterTable reads the checked items back from it.
     */
    private final FilterDialog filterDialog;
    /**
     * Taken from the first selected cell and kept across later invocations. It is used only to
     * find the open tab to badge and to build that tab's tooltip.
     */
    private Dataset dataset;

    public FilterTableAction(SASTable context) {
        this.context = context;
        tableModel = (TableModel) context.getModel();
        filterDialog = new FilterDialog();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] selectRows = context.getSelectedRows();
        int[] selectColumns = context.getSelectedColumns();
        // A TreeSet, so entries are sorted, and entries that compare equal under CheckListItem's
        // ordering collapse into one.
        SortedSet<CheckListItem> selectedList = new TreeSet<>();
        // The no-argument item is the one filterTable recognises through isAll and skips, so
        // checking it adds no filter.
        selectedList.add(new CheckListItem());
        for (int col : selectColumns) {
            for (int row : selectRows) {
                // Selected view indexes are converted to model indexes before reading, so the
                // values are right even when the table is sorted or already filtered.
                TableValue val = (TableValue) tableModel.getValueAt(context.convertRowIndexToModel(row), context.convertColumnIndexToModel(col));
                selectedList.add(new CheckListItem(val));
                if (dataset == null) {
                    dataset = val.getColumn().getDataset();
                }
            }
        }
        if (!selectedList.isEmpty()) {
            filterDialog.setListValues(selectedList);
            createFilterDialog();
        }
    }

    /**
     * Each call builds new OK and Cancel buttons and shows the shared dialog without blocking.
     * Only OK has a listener, so choosing Cancel applies no filter.
     */
    private void createFilterDialog() {
        JButton ok = new JButton();
        ok.setText("OK");
        JButton cancel = new JButton();
        cancel.setText("Cancel");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                filterTable();
            }
        });
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(filterDialog, "Filter...", NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.PLAIN_MESSAGE);
        nd.setOptions(new Object[]{ok, cancel});
        DialogDisplayer.getDefault().notifyLater(nd);
    }

    private void filterTable() {
        // The items checked in the dialog; with none checked the table is left untouched.
        Object[] values = filterDialog.getSelectedListValues();
        if (values.length == 0) {
            return;
        }
        // Both maps are keyed by column name and filled in step. filterMap holds one exact-match
        // regex filter per checked value, and conditionMap holds the matching literal for the
        // condition text.
        Map<String, List<RowFilter<javax.swing.table.TableModel, Object>>> filterMap = new HashMap<>();
        Map<String, List<String>> conditionMap = new HashMap<>();
        for (Object value : values) {
            CheckListItem checkValue = (CheckListItem) value;
            if (!checkValue.isAll()) {
                List<RowFilter<javax.swing.table.TableModel, Object>> currentList = filterMap.get(checkValue.getTableValue().getColumn().getColumnName());
                List<String> currentCondition = conditionMap.get(checkValue.getTableValue().getColumn().getColumnName());
                if (currentList == null) {
                    currentList = new ArrayList<>();
                    currentCondition = new ArrayList<>();
                    filterMap.put(checkValue.getTableValue().getColumn().getColumnName(), currentList);
                    conditionMap.put(checkValue.getTableValue().getColumn().getColumnName(), currentCondition);
                }
                // RowFilter.regexFilter takes a model column index, and the column's
                // getColumnIndex() is one higher than the index used here.
                int column = checkValue.getTableValue().getColumn().getColumnIndex() - 1;
                // The quoted value is anchored, so it must match the whole cell text; a blank value
                // ("<HTML>" alone) then keeps only blank cells.
                RowFilter<javax.swing.table.TableModel, Object> rf = RowFilter.regexFilter("^" + Pattern.quote(checkValue.getTableValue().toString()) + "$", column);
                currentList.add(rf);
                String conStr = "";
                // Character values are trimmed, wrapped in single quotes and have inner quotes
                // doubled, so O'Neil becomes 'O''Neil'. Other types are written trimmed and
                // unquoted, for example 30.
                if (checkValue.getTableValue().getColumn().getSASType().equals("CHARACTER")) {
                    conStr = "'" + checkValue.getTableValue().getNativeValue().toString().trim().replace("'", "''") + "'";
                } else {
                    conStr = checkValue.getTableValue().getNativeValue().toString().trim();
                }
                currentCondition.add(conStr);

            }
        }
        // With only the all item picked no value is picked either, so nothing changes.
        if (filterMap.isEmpty()) {
            return;
        }
        Set<String> keys = filterMap.keySet();
        List<RowFilter<javax.swing.table.TableModel, Object>> allFilterList = new ArrayList<>();
        List<String> allConditionList = new ArrayList<>();
        // Values of one column are ORed, and the resulting column filters are ANDed. For example,
        // checked NAME values Bob and O'Neil give NAME in ('Bob' 'O''Neil'). HashMap iteration
        // decides the order of the column terms.
        for (String key : keys) {
            List<RowFilter<javax.swing.table.TableModel, Object>> f = filterMap.get(key);
            List<String> condList = conditionMap.get(key);
            RowFilter<javax.swing.table.TableModel, Object> colFilter = RowFilter.orFilter(f);
            allFilterList.add(colFilter);
            String str = "";
            for (String s : condList) {
                str = str + " " + s.trim();
            }
            str = key + " in (" + str.trim() + ")";
            allConditionList.add(str);
        }
        RowFilter<javax.swing.table.TableModel, Object> allFilter = RowFilter.andFilter(allFilterList);
        // Column terms are joined with and, for example NAME in ('Bob') and AGE in (30).
        String AllStrCondition = "";
        for (String s : allConditionList) {
            if (AllStrCondition.isEmpty()) {
                AllStrCondition = s;
            } else {
                AllStrCondition = AllStrCondition + " and " + s;
            }
        }
        // The new filter is ANDed with the table's current one rather than replacing it, so rows
        // hidden by earlier filtering stay hidden.
        RowFilter<javax.swing.table.TableModel, Object> existingFilter = (RowFilter<javax.swing.table.TableModel, Object>) context.getRowFilter();
        List<RowFilter<javax.swing.table.TableModel, Object>> finalFilterList = new ArrayList<>();
        finalFilterList.add(allFilter);
        if (existingFilter != null) {
            finalFilterList.add(existingFilter);
        }
        context.setRowFilter(RowFilter.andFilter(finalFilterList));
        // The condition text follows the same rule. With an existing condition C and new text N
        // the result is (C) and (N); with no existing condition it is just N.
        String existingCondition = context.getTableCondition();
        String finalCondition = "";
        if (existingCondition.isEmpty()) {
            finalCondition = AllStrCondition;
        } else {
            finalCondition = "(" + existingCondition + ") and (" + AllStrCondition + ")";
        }
        context.setTableCondition(finalCondition);
        if (dataset != null) {
            // Add a filter icon and a tooltip on current tab
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            TableTopComponent tableComponent = null;
            // The tab is found by its display name LIB.NAME. If several tabs match, the last one
            // met while iterating the registry's set is used.
            for (TopComponent topComponent : topComponents) {
                if (topComponent.getDisplayName() == null ? dataset.getLibrary().getName() + "." + dataset.getName() == null : topComponent.getDisplayName().equals(dataset.getLibrary().getName() + "." + dataset.getName())) {
                    tableComponent = (TableTopComponent) topComponent;
                }
            }
            if (tableComponent != null) {
                Image imgFilter = ImageUtilities.loadImage("org/jalnezo/saside/dataset/resource/filter.png");
                // The filter image is scaled to 10 by 10 pixels and merged onto the tab's current
                // icon at offset 6,6, so the badge is drawn over whatever icon the tab already
                // has.
                BufferedImage scaledImage = ImageScaler.scaleImage((BufferedImage) imgFilter, BufferedImage.TYPE_INT_ARGB_PRE, 10, 10);
                Image img = ImageUtilities.mergeImages(tableComponent.getIcon(), scaledImage, 6, 6);
                tableComponent.setIcon(img);
                // The tooltip shows the dataset's icon, label, qualified name and metadata, and
                // ends with a Filtered row set to Yes.
                String tooltip = "<HTML><TABLE><TR><TD><IMG SRC=\"" + dataset.getClass().getClassLoader().getResource(dataset.getIconResource()).toString() + "\"></TD><TD><CENTER>" + dataset.getDatasetInfos().getLabel() + "<BR><FONT COLOR='BLUE'><B>" + dataset.getLibrary().getName() + "." + dataset.getName() + "</B></FONT></CENTER></TD></TR></TABLE><HR>"
                        + "<DIV WIDTH = 300><TABLE>"
                        + "<TR><TD><B>Type</B>: </TD><TD>" + dataset.getDatasetInfos().getType().trim() + "</TD></TR>"
                        + "<TR><TD><B>Number of observations</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfPgysicalObs() + "</TD></TR>"
                        + "<TR><TD><B>Number of variables</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfVariables() + "</TD></TR>"
                        + "<TR><TD><B>Longest variable name</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestVariableName() + "</TD></TR>"
                        + "<TR><TD><B>Longest variable label</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestLabel() + "</TD></TR>"
                        + "<TR><TD><B>Filtered</B>: </TD><TD>Yes</TD></TR>"
                        + "</TABLE></DIV></HTML>";
                tableComponent.setToolTipText(tooltip);
            }
        }
    }
}
