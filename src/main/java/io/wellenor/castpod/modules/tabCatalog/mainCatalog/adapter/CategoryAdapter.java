/*
 * Adapter for catalog categories, with an optional cap on how many items it shows, forwarding
 * category taps to the item click listener.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.databinding.CategoryItemBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;

public class CategoryAdapter extends ItemListAdapter<Category> {

	/**
	 * -1 means no limit; any other value caps the row count.
	 */
	private int maxItemCount = -1;

	public CategoryAdapter() {
		this(-1);
	}

	public CategoryAdapter(int maxCount) {
		super(R.layout.item_catalog_category, null);

		this.maxItemCount = maxCount;
	}

	@Override
	public int getItemCount() {
		// The cap applies only when the list holds at least that many items. With a cap of 6, ten
		// categories show 6, while four categories fall back to the base count.
		if (maxItemCount != -1
				&& getItems() != null
				&& maxItemCount <= getItems().size()) {
			return maxItemCount;
		}

		return super.getItemCount();
	}

	public void onItemClick(View view, Category category) {
		switch (view.getId()) {
			// Only the root view id forwards a tap; other views inside the item are ignored.
			case R.id.lrCategoryRoot:
				if (getItemClickListener() != null) {
					getItemClickListener().onValue(category);
				}
				break;
		}
	}

	@Override
	public void bindItem(BindingViewHolder holder, int index) {
		super.bindItem(holder, index);

		CategoryItemBinding binding = (CategoryItemBinding) holder.getBinding();
		binding.setPresenter(this);
		binding.setCategory(getItems().get(index));
		binding.executePendingBindings();
	}
}
