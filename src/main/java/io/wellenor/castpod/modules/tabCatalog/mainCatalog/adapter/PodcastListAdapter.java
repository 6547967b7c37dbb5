/*
 * Adapter for the search result list, built on the selectable base adapter, which forwards
 * selection to the item click listener and gives only the first row extra top spacing.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.PodcastItemBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;

public class PodcastListAdapter extends SelectableAdapter<Podcast> {

	public PodcastListAdapter() {
		super(R.layout.item_podcast, null);
	}

	@Override
	public void toggleSelection(Podcast item, int toPosition) {
		if (getItemClickListener() != null) {
			getItemClickListener().onValue(item);
		}
	}

	@Override
	public void bindItem(BindingViewHolder holder, int index) {
		super.bindItem(holder, index);

		Podcast podcast = getItems().get(index);
		PodcastItemBinding binding = (PodcastItemBinding) holder.getBinding();
		binding.setPodcast(podcast);
		binding.setPresenter(this);
		// The card view inside each item is always hidden in this list.
		binding.podcastCardView.setVisibility(View.GONE);

		// Only the first row gets the top margin; the others are reset to 0 so recycled views do
		// not carry it over.
		int topMargin = (index == 0) ? binding.getRoot().getResources()
				.getDimensionPixelSize(R.dimen.item_podcast_first_padding_top) : 0;

		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
		layoutParams.setMargins(0, topMargin, 0, 0);

		binding.executePendingBindings();
	}
}
