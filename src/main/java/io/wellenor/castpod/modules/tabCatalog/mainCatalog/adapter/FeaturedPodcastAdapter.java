/*
 * Adapter for the featured podcast cards, which adds the side padding to the outer edge of the
 * first and last cards only and forwards card taps.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.FeaturedPodcastBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;

public class FeaturedPodcastAdapter extends ItemListAdapter<Podcast> {

	public FeaturedPodcastAdapter() {
		super(R.layout.item_featured_podcast, null);
	}

	public void onItemClick(View view, Podcast item) {
		switch (view.getId()) {
			// Taps forward only when they come from the card view id and a listener is set.
			case R.id.cardviewFeaturedPodcast:
				if (getItemClickListener() != null) {
					getItemClickListener().onValue(item);
				}
				break;
		}
	}

	@Override
	public void bindItem(BindingViewHolder holder, int index) {
		super.bindItem(holder, index);

		FeaturedPodcastBinding binding = (FeaturedPodcastBinding) holder.getBinding();
		binding.setPresenter(this);
		binding.setPodcast(getItems().get(index));

		int margin = binding.getRoot().getContext().getResources().getDimensionPixelSize(
				R.dimen.catalog_root_padding_left_right);
		// With three items, index 0 gets a left margin, index 2 a right margin, and index 1
		// neither; a single item gets both. Zero margins are set explicitly because a recycled
		// view keeps the margins from its earlier position.
		int leftMargin = (index == 0) ? margin : 0;
		int rightMargin = (index == getItemCount() - 1) ? margin : 0;

		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
		layoutParams.setMargins(leftMargin, 0, rightMargin, 0);

		binding.executePendingBindings();
	}
}
