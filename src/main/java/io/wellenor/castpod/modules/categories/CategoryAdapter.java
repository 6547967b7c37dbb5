/*
 * Binds each Category into its cell layout, handing the cell the item, this adapter as presenter
 * and the row position.
 */
package io.wellenor.castpod.modules.categories;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.databinding.CategoryCellBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;

public class CategoryAdapter extends SelectableAdapter<Category> {

  public CategoryAdapter() {
    super(R.layout.item_category, null);
  }

  @Override
  public void bindItem(BindingViewHolder holder, int position) {
    Category item = getItems().get(position);

    CategoryCellBinding binding = (CategoryCellBinding) holder.getBinding();
    binding.setCategory(item);
    binding.setPresenter(this);
    binding.setPosition(position);
    // executePendingBindings applies the new values at once, so a recycled row never shows the
    // previous item's data when it is laid out.
    binding.executePendingBindings();
  }
}
