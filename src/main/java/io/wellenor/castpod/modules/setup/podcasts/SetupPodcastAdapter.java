/*
 * Adapts the podcast list for the setup screen, with a header row at position 0 followed by one
 * row per podcast. The item count, view type, layout and binding all apply the same one-row
 * offset, so podcast i sits at adapter position i + 1.
 */
package io.wellenor.castpod.modules.setup.podcasts;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.PodcastItemBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;

public class SetupPodcastAdapter extends SelectableAdapter<Podcast> {

    /**
     * View type values returned by getItemViewType and compared in bindItem and
     * createBindingViewHolder.
     */
    private int viewTypeHeader = 0;
    private int viewTypeItem = 1;

    public SetupPodcastAdapter() {
        super(0, null);
    }

    // the first position is taken by the header
    private int toPodcastPosition(int position) {
        return position - 1;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null or empty list gives a count of 1.
        return getItems() != null ? 1 + getItems().size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? viewTypeHeader : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder) holder, position);
    }

    @Override
    public void bindItem(BindingViewHolder holder, int position) {
        // Header rows bind nothing; only item rows get a podcast.
        int viewType = holder.getItemViewType();
        if (viewType == viewTypeItem) {
            Podcast podcast = getItems().get(toPodcastPosition(position));
            PodcastItemBinding binding = (PodcastItemBinding) holder.getBinding();
            binding.setPodcast(podcast);
            binding.setPresenter(this);
            // The binding receives the adapter position, header included, not the podcast index.
            binding.setPosition(position);
            binding.executePendingBindings();
        }
    }

    @Override
    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        int itemLayout = viewType == viewTypeHeader ? R.layout.item_setup_podcast_header : R.layout.item_podcast;
        return new BindingViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }
}
