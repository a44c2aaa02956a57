/*
 * Shows a scrolling list of CheckListItem entries drawn as check boxes, which the user ticks by
 * clicking. The ticked state lives in the items themselves, not in the list's selection. The
 * renderer reads that state, and the click handler writes it and then repaints. setListValues
 * fills the list with every item ticked, and getSelectedListValues collects the ticked items in
 * list order.
 */
package org.jalnezo.saside.dataset.uiutils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * The filter dialog's body: a list of check boxes, one per distinct selected value, headed by
 * "All". A click ticks or clears an entry; on "All" it ticks or clears every entry.
 */
public class FilterDialog extends JPanel {

    private final DefaultListModel<CheckListItem> model = new DefaultListModel<>();
    private final JList<CheckListItem> list = new JList<>(model);

    public FilterDialog() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ListCellRenderer<CheckListItem>() {
            // One check box is reused to paint every cell; it is only painted, never placed, so it
            // never receives clicks itself.
            private final JCheckBox box = new JCheckBox();

            @Override
            public Component getListCellRendererComponent(JList<? extends CheckListItem> l, CheckListItem item,
                    int index, boolean isSelected, boolean cellHasFocus) {
                box.setText(item.toString());
                box.setSelected(item.isSelected());
                // List selection only sets the highlight and never changes the tick.
                box.setBackground(isSelected ? l.getSelectionBackground() : l.getBackground());
                box.setForeground(isSelected ? l.getSelectionForeground() : l.getForeground());
                return box;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest entry for a point outside the cells, so a
                // click below the last entry toggles that entry.
                int index = list.locationToIndex(e.getPoint());
                if (index < 0) {
                    return;
                }
                CheckListItem item = model.get(index);
                // The new state is the inverse of the clicked item's. On "All" that state goes to
                // every entry, "All" included, so a mix of ticked and cleared entries ends in one
                // state.
                boolean selected = !item.isSelected();
                if (item.isAll()) {
                    for (int i = 0; i < model.size(); i++) {
                        model.get(i).setSelected(selected);
                    }
                } else {
                    item.setSelected(selected);
                }
                list.repaint();
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Shows the given entries, all ticked.
     */
    public void setListValues(SortedSet<CheckListItem> values) {
        model.clear();
        for (CheckListItem item : values) {
            // Items are reset to ticked, since the same objects may come back holding an earlier
            // state.
            item.setSelected(true);
            model.addElement(item);
        }
    }

    /**
     * The ticked entries, "All" included when it is ticked.
     */
    public Object[] getSelectedListValues() {
        List<CheckListItem> selected = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).isSelected()) {
                selected.add(model.get(i));
            }
        }
        // Returns CheckListItem objects typed as Object, or an empty array when nothing is ticked.
        return selected.toArray();
    }
}
