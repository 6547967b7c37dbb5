/*
 * Adapter for the best-podcast cells, binding each Podcast and itself into the item_best_podcast
 * layout so taps in that layout can call back into onItemClick.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.BestPodcastItemBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;

import java.util.List;

public class BestPodcastAdapter extends ItemListAdapter<Podcast> {

    public BestPodcastAdapter() {
        // Passes null as the item list; items are supplied later through the base adapter.
        this(null);
    }

    public BestPodcastAdapter(List<Podcast> items) {
        super(R.layout.item_best_podcast, items);
    }

    /**
     * Only taps on the root view id are forwarded to the item click listener, and nothing happens
     * when no listener is set.
     */
    public void onItemClick(View view, Podcast podcast) {
        switch (view.getId()) {
            case R.id.rlPodcastRoot:
                if (getItemClickListener() != null) {
                    getItemClickListener().onValue(podcast);
                }
                break;
        }
    }

    @Override
    public void bindItem(BindingViewHolder holder, int index) {
        super.bindItem(holder, index);

        BestPodcastItemBinding binding = (BestPodcastItemBinding) holder.getBinding();
        // The adapter is bound as presenter so the layout's click handlers reach onItemClick.
        binding.setPresenter(this);
        binding.setPodcast(getItems().get(index));
        binding.executePendingBindings();
    }
}
