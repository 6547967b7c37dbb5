/*
 * Adds drag-to-reorder and swipe-to-dismiss to the shared episode list adapter. Every row holder
 * becomes a DragHolder, which reports drag start and end to the listener. onItemMove swaps two
 * entries in the backing list, and onItemDismiss removes one. The item-click listener set on the
 * parent must implement Listener, which receives the drag and swap callbacks.
 */
package io.wellenor.castpod.modules.episodes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.views.swipe.DragAdapter;

import java.util.Collections;

public class EpisodesAdapter extends EpisodeAdapter implements DragAdapter {

    public EpisodesAdapter(NetworkState state) {
        super(state);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (getItems() == null) {
            return false;
        }

        // The listener is told before the list changes, so episode1 is still the item at
        // fromPosition and episode2 the item at toPosition.
        if (getListener() != null) {
            getListener().onItemsSwapped(getItems().get(fromPosition), fromPosition,
                    getItems().get(toPosition), toPosition);
        }

        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // A move to or from the top row rebinds both rows with their item as payload. For example,
        // moving 3 to 0 refreshes rows 3 and 0 after the swap.
        if (fromPosition == 0 || toPosition == 0) {
            notifyItemChanged(fromPosition, getItems().get(fromPosition));
            notifyItemChanged(toPosition, getItems().get(toPosition));
        }
        return true;
    }

    @Override
    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        // The parent's holder is built only for its item view, which is then wrapped in a
        // DragHolder tied to the current listener.
        return new DragHolder(super.createBindingViewHolder(parent, viewType).itemView, getListener());
    }

    @Override
    public void onItemDismiss(int position) {
        if (getItems() == null) {
            return;
        }

        getItems().remove(position);
        notifyItemRemoved(position);
    }

    public Listener getListener() {
        // The stored click listener is cast, so a listener that does not implement Listener makes
        // this throw ClassCastException.
        return (Listener) super.getItemClickListener();
    }

    @Override
    public ValueCallback getItemClickListener() {
        return getListener();
    }

    public interface Listener extends ValueCallback<Episode> {

        void onDragStarted();
        void onItemsSwapped(Episode episode1, int position1, Episode episode2, int position2);
        void onDragEnded();
    }
}
