/*
 * Adapter for category sections, each bound with its own nested grid of that section's best
 * podcasts. Podcast taps from the nested grid and section taps from the layout both go to one
 * PodcastSectionListener, and are dropped when none is set.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.support.v7.widget.GridLayoutManager;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.CategoriesBlockBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.network.response.CategorySection;

public class PodcastSectionAdapter extends ItemListAdapter<CategorySection> {

	public interface PodcastSectionListener {
		void onSectionClick(CategorySection section);
		void onPodcastClick(Podcast podcast);
	}

	private PodcastSectionListener listener;

	/**
	 * Number of grid rows, because the grid scrolls horizontally: nine podcasts fill three columns
	 * of three.
	 */
	private final int spanCount = 3;

	public PodcastSectionAdapter() {
		super(R.layout.item_catalog_podcasts_section, null);
	}

	public void setListener(PodcastSectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void bindItem(BindingViewHolder holder, int index) {
		CategorySection block = getItems().get(index);
		CategoriesBlockBinding binding = (CategoriesBlockBinding) holder.getBinding();
		binding.setBlock(block);
		binding.setPresenter(this);

		// A new layout manager and a new BestPodcastAdapter are created on every bind, so a
		// recycled row always shows the current section's podcasts.
		binding.podcastList.setLayoutManager(
				new GridLayoutManager(binding.getRoot().getContext(),
						spanCount,
						GridLayoutManager.HORIZONTAL,
						false));

		BestPodcastAdapter adapter = new BestPodcastAdapter(block.getBest());
		adapter.setItemClickListener(new ValueCallback<Podcast>() {
			@Override
			public void onValue(Podcast value) {
				if (listener != null) {
					listener.onPodcastClick(value);
				}
			}
		});
		binding.podcastList.setAdapter(adapter);

		binding.executePendingBindings();
	}

	/**
	 * Called from the section layout through the presenter variable.
	 */
	public void onSectionClick(CategorySection section) {
		if (listener != null) {
			listener.onSectionClick(section);
		}
	}
}
