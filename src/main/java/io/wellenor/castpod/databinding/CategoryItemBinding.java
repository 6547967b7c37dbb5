/*
 * Shows a Category's icon and name in a row and forwards row taps to a CategoryAdapter together
 * with the container view and the category. The category is observed through slot 0, so a change
 * to its field 0 marks bit 1 and refreshes the row just as setCategory() does; no other field id
 * has an effect. invalidateAll() sets bit 4, which both repaints and wires the click listener on
 * the first pass. The presenter's bit 2 only records the change, since taps read the presenter
 * directly.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.CategoryAdapter;
import io.wellenor.castpod.views.styled.FontTextView;

public class CategoryItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = null;
   public final LinearLayout container;
   public final ImageView icon;
   private Category category;
   private CategoryAdapter presenter;
   private final FontTextView titleView;
   private final View.OnClickListener clickListener;
   private long dirtyFlags = -1L;

   public CategoryItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      // The 1 gives one observed-field slot, filled by updateRegistration(0, ...) in
      // setCategory().
      super(bindingComponent, root, 1);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
      this.icon = (ImageView)bindings[1];
      this.icon.setTag(null);
      this.container = (LinearLayout)bindings[0];
      this.container.setTag(null);
      this.titleView = (FontTextView)bindings[2];
      this.titleView.setTag(null);
      setRootTag(root);
      this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      // Sets bit 4 only, so the first pass wires the listener and writes the icon and name, empty
      // unless a category was already set.
      this.invalidateAll();
   }

   /**
    * Only field id 0 maps to a dirty bit; any other id returns false and schedules nothing.
    */
   private boolean onChangeCategory(Category category, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   // Click callback, dispatched by listener id.
   @Override
   public final void _internalCallbackOnClick(int listenerId, View view) {
      CategoryAdapter presenter = this.presenter;
      Category category = this.category;
      // A null category is still passed on; only a missing presenter drops the tap.
      if(presenter != null) {
         presenter.onItemClick(this.container, category);
      }

   }

   public void setCategory(Category category) {
      // Observes the category for field changes.
      updateRegistration(0, category);
      this.category = category;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      // Id 6 matches the category branch in setVariable(int, Object).
      this.notifyPropertyChanged(6);
      super.requestRebind();
   }

   public void setPresenter(CategoryAdapter presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 2 is in no mask of executeBindings(), so a new presenter redraws nothing.
         this.dirtyFlags |= 2L;
      }

      // Id 4 matches the presenter branch in setVariable(int, Object).
      this.notifyPropertyChanged(4);
      super.requestRebind();
   }

   // Sets a layout variable by its id.
   @Override
   public boolean setVariable(int variableId, Object value) {
      if(6 == variableId) {
         this.setCategory((Category)value);
      } else if(4 == variableId) {
         this.setPresenter((CategoryAdapter)value);
      } else {
         return false;
      }

      return true;
   }

   // Reacts to a change of an observed field.
   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
         // Slot 0 is the only registration, so other slots return false.
         return this.onChangeCategory((Category)object, fieldId);
      default:
         return false;
      }
   }

   // Applies the pending changes to the views.
   @Override
   protected void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      Category category = this.category;
      CategoryAdapter presenter = this.presenter;
      int iconResource = 0;
      String categoryName = null;
      // Mask 5 is bit 1 (category) plus bit 4 (initial pass). Example: a field-0 change sets flags
      // to 1, and 5 & 1 = 1, so icon and name are re-read.
      long categoryFlags = 5L & flags;
      // The icon resource is looked up with the icon view's Context; with a null category it stays
      // 0 and the name null, and both are still applied.
      if(categoryFlags != 0L && category != null) {
         iconResource = category.getIconResource(this.icon.getContext());
         categoryName = category.getCategoryName();
      }

      if(categoryFlags != 0L) {
         Category.setCategoryImage(this.icon, iconResource);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, categoryName);
      }

      if((4L & flags) != 0L) {
         // Set only on the initial pass; the listener object never changes.
         this.container.setOnClickListener(this.clickListener);
      }

   }

   // Whether changes are waiting to be applied.
   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   public void invalidateAll() {
      synchronized(this) {
         this.dirtyFlags = 4L;
      }

      super.requestRebind();
   }
}
