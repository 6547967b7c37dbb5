/*
 * Adapter for items with a selected flag that tracks the selected items in a separate list and
 * reports to a FlagListener whether that list is empty. setItems rebuilds the selection from the
 * items' flags. toggleSelection flips one item, rebinds its row and updates the tracked list.
 * Tracking starts only after setItems or getSelectedItems has created the list.
 */
package io.wellenor.castpod.modules.common.adapters;

import io.wellenor.castpod.callbacks.Selectable;
import io.wellenor.castpod.modules.listeners.FlagListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T extends Selectable> extends ItemListAdapter<T>{

    /**
     * Stays null until setItems or getSelectedItems creates it; until then updateSelection is a
     * no-op.
     */
    private List<T> selectedItems;
    private FlagListener selectionListener;

    public SelectableAdapter(Integer layoutRes, List<T> items) {
        super(layoutRes, items);
    }

    protected void updateSelection(T item) {
        // Items passed only to the constructor are not tracked, because that path does not create
        // the list.
        if(selectedItems == null) {
            return;
        }
        if(item.getIsSelected()) {
            if(!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }

        if(selectionListener != null) {
            // The listener gets true when nothing is selected, for example after the last selected
            // item is toggled off.
            selectionListener.onFlagChanged(selectedItems.isEmpty());
        }
    }

    /**
     * index must be the item's position in the list, since only that row is refreshed.
     */
    public void toggleSelection(T t, int index) {
        t.setIsSelected(!t.getIsSelected());
        notifyItemChanged(index);
        updateSelection(t);
    }

    public void setSelectionListener(FlagListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setItems(List<T> list) {
        // The base call runs first so the list and the full refresh are in place before the
        // selection is rebuilt.
        super.setItems(list);

        if(selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }

        if(list != null) {
            for(T t : list) {
                if(t.getIsSelected()) {
                    // Duplicate entries in the new list are tracked once. The listener is not
                    // notified on this path.
                    if(!selectedItems.contains(t)) {
                        selectedItems.add(t);
                    }
                }
            }
        }
    }


    /**
     * Returns the live list, so callers that change it also change the adapter's selection state.
     */
    public List<T> getSelectedItems() {
        if(selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        return selectedItems;
    }
}
