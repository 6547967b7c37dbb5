package io.wellenor.castpod.modules.feed;

import io.wellenor.castpod.R;
import io.wellenor.castpod.databinding.PodcastCardBinding;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for stacked podcast cards; positions map directly to items, with no header.
 */
public class StackPodcastAdapter extends ItemListAdapter<Podcast> {

    public StackPodcastAdapter() {
        super(R.layout.item_stack_card_podcast, null);
    }

    @Override
    public void bindItem(BindingViewHolder holder, int position) {
        super.bindItem(holder, position);
        Podcast podcast = getItems().get(position);
        PodcastCardBinding binding = (PodcastCardBinding) holder.getBinding();
        binding.setPodcast(podcast);

        binding.executePendingBindings();
    }

    // adds only the podcasts that are not in the list yet
    void addPodcasts(List<Podcast> podcastList, boolean loadAtTop) {

        // removeAll uses equals: with items [A, B] and input [B, C], only C is added. Duplicates
        // inside the input itself are kept.
        Collection<Podcast> newPodcasts = new ArrayList<>(podcastList);
        if (getItems() != null) {
            newPodcasts.removeAll(getItems());
            if (!newPodcasts.isEmpty()) {
                // With loadAtTop false the new podcasts go after the current last item.
                getItems().addAll(loadAtTop ? 0 : getItemCount(), newPodcasts);
                notifyDataSetChanged();
            }
        } else {
            // With no list yet a copy of the input is taken, duplicates included: sharing the
            // presenter's list would let its subscription changes pass the cards unnotified.
            setItems(new ArrayList<>(podcastList));
        }
    }

}
