/*
 * Draws a category cell whose icon, name and selection mark follow a Category, and toggles that
 * category's selection through a SelectableAdapter when tapped. The category is registered as an
 * observable in slot 0, so its field changes arrive through onFieldChange() and onChangeCategory()
 * as dirty bits without any setter call. executeBindings() splits the work: the icon and name
 * refresh only for a new category, its field 0 or the initial pass, while every category-related
 * change re-reads getIsSelected() and updates the mark and the container's selected state.
 * Position is stored only to be passed to toggleSelection() at tap time.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;
import io.wellenor.castpod.views.CategoryContainerView;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds a selectable category cell. Dirty bits: 1 category set or its field 0, 2 presenter, 4
 * position, 8 category field 5, 16 initial pass and click wiring. Because 4 is position here,
 * invalidateAll uses 16.
 */
public class CategoryCellBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final CategoryContainerView categoryContainer;
   public final Guideline centerGuideline;
   public final ImageView icon;
   private final FrameLayout frame;
   private final ConstraintLayout container;
   private final ImageView selectedIcon;
   private final FontTextView titleView;
   private Category category;
   private SelectableAdapter presenter;
   private final View.OnClickListener clickListener;
   /**
    * Read only by the click callback; executeBindings() never uses it.
    */
   private int position;
   private long dirtyFlags = -1L;

   static {
      sViewsWithIds = new SparseIntArray();
      // The guideline is resolved by id into slot 6. executeBindings() never touches it, and its
      // tag is not cleared.
      sViewsWithIds.put(R.id.centerGuideline, 6);
   }

   public CategoryCellBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      // The 1 reserves the single observed-field slot that setCategory() fills through
      // updateRegistration(0, ...).
      super(bindingComponent, root, 1);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
      this.centerGuideline = (Guideline)bindings[6];
      this.icon = (ImageView)bindings[4];
      this.icon.setTag(null);
      this.frame = (FrameLayout)bindings[0];
      this.frame.setTag(null);
      this.container = (ConstraintLayout)bindings[2];
      this.container.setTag(null);
      this.selectedIcon = (ImageView)bindings[3];
      this.selectedIcon.setTag(null);
      this.titleView = (FontTextView)bindings[5];
      this.titleView.setTag(null);
      this.categoryContainer = (CategoryContainerView)bindings[1];
      this.categoryContainer.setTag(null);
      setRootTag(root);
      this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      this.invalidateAll();
   }

   /**
    * Maps a field id of the observed category to a dirty bit: 0 to bit 1 (icon, name and
    * selection), 5 to bit 8 (selection only). Any other id returns false and leaves the binding
    * clean.
    */
   private boolean onChangeCategory(Category category, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else if(fieldId == 5) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
         }

         return true;
      } else {
         return false;
      }
   }

   // Click callback, dispatched by listener id.
   @Override
   public final void _internalCallbackOnClick(int listenerId, View view) {
      SelectableAdapter presenter = this.presenter;
      Category category = this.category;
      int position = this.position;
      // Category and position are read at tap time; a null category is still passed, and only a
      // missing presenter suppresses the toggle.
      if(presenter != null) {
         presenter.toggleSelection(category, position);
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

   public void setPresenter(SelectableAdapter presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 2 is in no mask of executeBindings(); the presenter matters only at tap time.
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(4);
      super.requestRebind();
   }

   // Sets a layout variable by its id.
   @Override
   public boolean setVariable(int variableId, Object value) {
      if(6 == variableId) {
         this.setCategory((Category)value);
      } else if(4 == variableId) {
         this.setPresenter((SelectableAdapter)value);
      } else if(10 == variableId) {
         // The value is unboxed, so it must be a non-null Integer.
         this.setPosition(((Integer)value).intValue());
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
         // Slot 0 is the only registration, so any other slot returns false.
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
      SelectableAdapter presenter = this.presenter;
      int position = this.position;
      int selectedVisibility = 0;
      boolean isSelected = false;
      // Mask 25 is bits 1, 8 and 16, so a new category, either observed field or the initial pass
      // re-reads the selection.
      long categoryFlags = 25L & flags;
      String categoryName = null;
      int iconResource = 0;
      if(categoryFlags != 0L) {
         // Mask 17 leaves out bit 8. Example: a field-5 change gives flags 8; 25 & 8 = 8 so the
         // selection is re-read, but 17 & 8 = 0 so the icon and name are not reloaded.
         if((17L & flags) != 0L && category != null) {
            iconResource = category.getIconResource(this.icon.getContext());
            categoryName = category.getCategoryName();
         }

         // A null category counts as not selected.
         if(category != null) {
            isSelected = category.getIsSelected();
         }

         if(categoryFlags != 0L) {
            flags |= isSelected ? 64L : 32L;
         }

         // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the mark keeps its space in the layout
         // when hidden.
         if(isSelected) {
            selectedVisibility = 0;
         } else {
            selectedVisibility = 4;
         }
      }

      // Same mask 17 as above, so icon and name are applied only when they were read; with a null
      // category they get resource 0 and null text.
      if((17L & flags) != 0L) {
         Category.setCategoryImage(this.icon, iconResource);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, categoryName);
      }

      if((16L & flags) != 0L) {
         // Only the initial pass (bit 16) attaches the listener, and it goes on the inner
         // container rather than the outer frame.
         this.container.setOnClickListener(this.clickListener);
      }

      // Same mask as categoryFlags, so the visibility and state computed above are applied only
      // when they were computed.
      if((25L & flags) != 0L) {
         this.selectedIcon.setVisibility(selectedVisibility);
         ViewBindings.setSelectedState(this.categoryContainer, isSelected);
      }

   }

   public void setPosition(int position) {
      this.position = position;
      synchronized(this) {
         // Position changes redraw nothing, since no mask in executeBindings() includes bit 4.
         this.dirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(10);
      super.requestRebind();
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
         this.dirtyFlags = 16L;
      }

      super.requestRebind();
   }
}
