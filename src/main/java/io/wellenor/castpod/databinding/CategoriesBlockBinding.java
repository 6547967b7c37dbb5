/*
 * Shows the title of a CategorySection as a block header and forwards header taps to a
 * PodcastSectionAdapter. Dirty bits are 1 for the block, 2 for the presenter and 4 for the initial
 * pass set by invalidateAll(). executeBindings() clears them under the lock, then rewrites the
 * title and, on the initial pass, wires the header listener. The more icon and the podcast list
 * are exposed as fields but get no data from this class.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.PodcastSectionAdapter;
import io.wellenor.castpod.network.response.CategorySection;
import io.wellenor.castpod.views.styled.FontTextView;

public class CategoriesBlockBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final LinearLayout header;
   public final ImageView moreIcon;
   public final MultiSnapRecyclerView podcastList;
   public final FontTextView titleView;
   private CategorySection categoryBlock;
   private PodcastSectionAdapter presenter;
   private final LinearLayout container;
   private final View.OnClickListener clickListener;
   /**
    * Starts at -1, but the constructor's invalidateAll() sets it to 4 before any setter can run.
    */
   private long dirtyFlags = -1L;

   static {
      // These two views are resolved by id into slots 3 and 4. executeBindings() never touches
      // them, and their tags are not cleared.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.ivCategoriesMore, 3);
      sViewsWithIds.put(R.id.rvPodcasts, 4);
   }

   public CategoriesBlockBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
      this.moreIcon = (ImageView)bindings[3];
      this.header = (LinearLayout)bindings[2];
      this.header.setTag(null);
      this.container = (LinearLayout)bindings[0];
      this.container.setTag(null);
      this.podcastList = (MultiSnapRecyclerView)bindings[4];
      this.titleView = (FontTextView)bindings[1];
      this.titleView.setTag(null);
      setRootTag(root);
      // executeBindings() attaches this listener to the header only.
      this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      // Sets bit 4 only, so the first pass wires the header and writes the title, null unless a
      // block was already set.
      this.invalidateAll();
   }

   // Click callback, dispatched by listener id.
   @Override
   public final void _internalCallbackOnClick(int listenerId, View view) {
      PodcastSectionAdapter presenter = this.presenter;
      CategorySection block = this.categoryBlock;
      // Both values are read at tap time, so the block reported is the latest one set; a null
      // block is still forwarded, and only a missing presenter makes the tap do nothing.
      if(presenter != null) {
         presenter.onSectionClick(block);
      }

   }

   public void setBlock(CategorySection block) {
      this.categoryBlock = block;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      // Id 1 matches the block branch in setVariable(int, Object).
      this.notifyPropertyChanged(1);
      super.requestRebind();
   }

   public void setPresenter(PodcastSectionAdapter presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 2 is in no mask of executeBindings(), so a new presenter redraws nothing; the click
         // callback reads the field directly.
         this.dirtyFlags |= 2L;
      }

      // Id 4 matches the presenter branch in setVariable(int, Object).
      this.notifyPropertyChanged(4);
      super.requestRebind();
   }

   // Sets a layout variable by its id.
   @Override
   public boolean setVariable(int variableId, Object value) {
      if(1 == variableId) {
         this.setBlock((CategorySection)value);
      } else if(4 == variableId) {
         this.setPresenter((PodcastSectionAdapter)value);
      } else {
         // False tells the caller this layout has no variable with that id.
         return false;
      }

      return true;
   }

   // Reacts to a change of an observed field.
   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The constructor passes 0 observed fields and nothing is registered, so no field change can
      // arrive here.
      return false;
   }

   // Applies the pending changes to the views.
   @Override
   protected void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         // Reading and clearing together under the lock keeps a bit set by a concurrent setter for
         // the next pass.
         this.dirtyFlags = 0L;
      }

      CategorySection block = this.categoryBlock;
      PodcastSectionAdapter presenter = this.presenter;
      String title = null;
      // Mask 5 is bit 1 (block) plus bit 4 (initial pass). Example: setBlock before the first pass
      // gives flags 4 | 1 = 5, so one pass both writes the title and wires the header.
      long blockFlags = 5L & flags;
      // A null block leaves the title null, which is still written below rather than skipped.
      if(blockFlags != 0L && block != null) {
         title = block.getTitle();
      }

      if((4L & flags) != 0L) {
         // Only the header, not the whole block, receives taps, and only the initial pass attaches
         // the listener.
         this.header.setOnClickListener(this.clickListener);
      }

      if(blockFlags != 0L) {
         android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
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
