/*
 * Episode list adapter built on ItemListAdapter with the episode item layout. It adds episodes
 * singly or in batches without duplicates, moving an already listed episode to the front, and
 * binds each row with an extra top margin on the first row. Rows are dimmed when the network is
 * not connected and the episode is not a local file. Equality of Episode decides both duplicate
 * checks and position lookups.
 */
package io.wellenor.castpod.modules.common.adapters;

import android.support.v7.widget.RecyclerView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.databinding.EpisodeDescriptionBinding;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EpisodeAdapter extends ItemListAdapter<Episode> {
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public EpisodeAdapter(NetworkState networkState) {
        // Starts with a null list; the insert and batch-add paths create the list on first use.
        this(null, networkState);
    }

    public EpisodeAdapter(List<Episode> episodes, NetworkState networkState) {
        super(R.layout.item_episode, episodes);
        setNetworkState(networkState);
    }

    public void updateEpisode(Episode episode) {
        if(episode == null) return;
        List<Episode> list = getItems();
        if(list == null) return;
        int index = list.indexOf(episode);
        if(index == -1) return;
        // The episode is passed as a payload, so the row can be rebound partially instead of being
        // fully redrawn.
        notifyItemChanged(index, episode);
    }

    /**
     * top only matters for new episodes; an existing one always moves to index 0. Example: [A,B,C]
     * with addEpisode(C,false) gives [C,A,B].
     */
    public void addEpisode(Episode episode, boolean top) {
        if (!containsItem(episode)) {
            int pos = 0;
            // With a null list, pos stays 0 even for a bottom insert, which is correct because
            // insertItemAt creates an empty list.
            if (!top && getItems() != null) {
                pos = getItems().size();
            }
            super.insertItem(episode, pos);

        } else {
            // Already in the list: move it to the top
            int index = getItems().indexOf(episode);
            getItems().remove(index);
            getItems().add(0, episode);
            notifyDataSetChanged();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void bindItem(BindingViewHolder holder, int position) {
        super.bindItem(holder, position);
        Episode episode = getItems().get(position);
        EpisodeDescriptionBinding binding = (EpisodeDescriptionBinding) holder.getBinding();
        binding.setEpisode(episode);

        int topMargin = 0;
        if (position == 0) {
            // Only row 0 gets the extra top padding; every other row has its margin reset to 0, so
            // recycled views do not keep the first-row margin.
            topMargin = binding.getRoot().getResources().getDimensionPixelSize(R.dimen.item_podcast_first_padding_top);
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 0);

        // Offline, streamed episodes are shown at half opacity, while downloaded ones stay fully
        // opaque.
        binding.getRoot().setAlpha((getNetworkState() != NetworkState.CONNECTED && !episode.isLocalFile()) ? 0.5f : 1f);
        // Applies the new bindings now, so the row is correct before it is laid out.
        binding.executePendingBindings();
    }

    /**
     * The incoming collection is copied, so later changes to it do not touch the adapter.
     */
    public void addEpisodes(Collection<Episode> list, boolean top) {
        List<Episode> listEpisode = new ArrayList<>(list);
        if (getItems() != null) {
            // Removing equal episodes first moves them rather than duplicating them. Example:
            // [A,B,C] plus [B,D] with top true gives [A,C], then [B,D,A,C].
            getItems().removeAll(listEpisode);
            if (top) {
                getItems().addAll(0, listEpisode);
            } else {
                // getItemCount here is the size after removal, so the batch is appended at the
                // end.
                getItems().addAll(getItemCount(), listEpisode);
            }
        } else {
            setItems(listEpisode);
        }
        notifyDataSetChanged();
    }


}
