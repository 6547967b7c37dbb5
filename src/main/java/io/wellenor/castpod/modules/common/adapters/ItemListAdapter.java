/*
 * Generic RecyclerView adapter that inflates one data-bound layout for every row and sends row
 * clicks to an optional ValueCallback. It holds the item list by reference, creates it lazily when
 * items are added, and refreshes the whole list after most changes. Subclasses override bindItem,
 * call super so the click listener is kept, and read getNetworkState to style rows.
 */
package io.wellenor.castpod.modules.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.modules.listeners.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter<T> extends RecyclerView.Adapter {

    private ValueCallback<T> itemClickListener;
    private Integer layoutRes;
    /**
     * The constructor overwrites this default, so the list may be null until items are added or
     * set.
     */
    private List<T> items = new ArrayList<>();
    private NetworkState networkState = NetworkState.CONNECTED;


    public ItemListAdapter(Integer layoutRes, List<T> items) {
        this.layoutRes = layoutRes;
        // The caller's list is stored as given, not copied, so changes made through the adapter
        // also appear in the caller's list.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (getItems() != null) {
            return getItems().size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createBindingViewHolder, so this cast holds unless a subclass
        // creates another holder type.
        bindItem((BindingViewHolder) holder, position);
    }

    /**
     * Does not notify, so visible rows keep the old state until rebound. updateNetworkState also
     * refreshes.
     */
    public void setNetworkState(NetworkState state) {
        this.networkState = state;
    }

    public ValueCallback<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ValueCallback<T> callback) {
        this.itemClickListener = callback;
    }

    public void bindItem(BindingViewHolder holder, int position) {
        // The item is captured when the row is bound, so a click reports the item from the last
        // bind of that row.
        final T item = items.get(position);

        holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onValue(item);
                }
            }
        });
    }

    public void refreshItem(T item) {
        if (item == null) {
            // A null item is rejected, while a null list just returns.
            throw new IllegalArgumentException("item is null");
        }
        if (getItems() == null) {
            return;
        }

        int position = getItems().indexOf(item);
        if (position != -1) {
            // Passing the item as payload allows a partial rebind of the row.
            notifyItemChanged(position, item);
        }
    }

    void insertItem(T item, int position) {
        insertItemAt(item, position, false);
    }

    /**
     * Always inserts at the top; when skip is true, an item already present is not added again.
     */
    public void addItem(T t, boolean skip) {
        insertItemAt(t, 0, skip);
    }


    private void insertItemAt(T item, int position, boolean isItemRequiedUniue) {
        // When uniqueness is required, an item already in the list is not added again
        boolean isNeedToAdd = true;
        if(isItemRequiedUniue) {
            if(containsItem(item)){
                isNeedToAdd = false;
            }
        }
        if(isNeedToAdd) {
            // Created lazily because the constructor or setItems may have stored null.
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(position, item);
            // A full refresh rather than an insert notification, so there is no insert animation.
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void updateNetworkState(NetworkState state) {
        networkState = state;
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Only the first equal element is removed.
        if (items == null) {
            return;
        }
        int position = items.indexOf(item);
        if (position != -1) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        // The list is created even when the incoming batch is empty and nothing is appended.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(this.items.size(), items);
        this.notifyDataSetChanged();
    }



    ///////////////////////////////////////////////////////////////////////////
    // Getters / Creators
    ///////////////////////////////////////////////////////////////////////////

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the one layout, which must be set in the
        // constructor.
        if (layoutRes == null) {
            throw new RuntimeException("Please, attach item layout");
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new BindingViewHolder(view);
    }

    public boolean containsItem(T item) {
        return items != null && items.contains(item);
    }

    /**
     * Returns null for a null or empty list, so callers must handle that case.
     */
    public T getLastItem() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(getItems().size() - 1);
    }

    public List<T> getItems() {
        return items;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }
}
