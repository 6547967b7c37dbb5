/*
 * Fills one podcast row from a Podcast and forwards taps on the row to a BestPodcastAdapter.
 * Setters store a value, set its dirty bit and request a rebind. executeBindings() later takes and
 * clears the bits under the lock and touches only the views whose mask matched. Both image views
 * get the same small image URL, one through ViewBindings with fixed extra arguments and one
 * through Podcast.loadImage. The click listener is attached once, on the initial pass, and reads
 * presenter and podcast when the tap happens, so later setter calls need no rewiring.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.BestPodcastAdapter;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds one podcast row of item_best_podcast. Dirty bits: 1 presenter, 2 podcast, 4 initial pass and click wiring.
 */
public class BestPodcastItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = null;
   public final SimpleDraweeView cover;
   public final SimpleDraweeView thumbnail;
   public final FrameLayout container;
   /**
    * Read only at tap time; while it is null, taps on the row do nothing.
    */
   private BestPodcastAdapter presenter;
   private Podcast podcast;
   private final FontTextView titleView;
   private final FontTextView episodeCountView;
   private final View.OnClickListener clickListener;
   /**
    * The constructor's invalidateAll replaces this with 4 before any setter can run.
    */
   private long dirtyFlags = -1L;

   public BestPodcastItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
      this.cover = (SimpleDraweeView)bindings[1];
      this.cover.setTag(null);
      this.thumbnail = (SimpleDraweeView)bindings[2];
      this.thumbnail.setTag(null);
      this.titleView = (FontTextView)bindings[3];
      this.titleView.setTag(null);
      this.episodeCountView = (FontTextView)bindings[4];
      this.episodeCountView.setTag(null);
      this.container = (FrameLayout)bindings[0];
      this.container.setTag(null);
      setRootTag(root);
      // This is the only listener here, so _internalCallbackOnClick(int, View) never checks the id.
      this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      // Sets only bit 4, so the first executeBindings() also enters the podcast branch (mask 6)
      // and wires the click listener, applying null values unless a podcast was already set.
      this.invalidateAll();
   }

   // Click callback, dispatched by listener id.
   @Override
   public final void _internalCallbackOnClick(int listenerId, View view) {
      BestPodcastAdapter presenter = this.presenter;
      Podcast podcast = this.podcast;
      // A null podcast is still passed on; only a missing presenter suppresses the call.
      if(presenter != null) {
         presenter.onItemClick(this.container, podcast);
      }

   }

   public void setPodcast(Podcast podcast) {
      this.podcast = podcast;
      synchronized(this) {
         // Bit 2 alone enters the podcast branch of executeBindings(), so all four views are
         // rewritten even if only one property of the podcast differs.
         this.dirtyFlags |= 2L;
      }

      // Id 8 matches the podcast branch in setVariable(int, Object).
      this.notifyPropertyChanged(8);
      super.requestRebind();
   }

   public void setPresenter(BestPodcastAdapter presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 1 is in no mask of executeBindings(), so a new presenter redraws nothing; the click
         // callback reads the field directly.
         this.dirtyFlags |= 1L;
      }

      // Id 4 matches the presenter branch in setVariable(int, Object).
      this.notifyPropertyChanged(4);
      super.requestRebind();
   }

   // Sets a layout variable by its id.
   @Override
   public boolean setVariable(int variableId, Object value) {
      if(4 == variableId) {
         this.setPresenter((BestPodcastAdapter)value);
      } else if(8 == variableId) {
         this.setPodcast((Podcast)value);
      } else {
         // Returning false tells the caller this layout has no variable with that id.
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
         // Reading and clearing together under the lock means a setter that runs during binding
         // sets its bit again and causes another pass instead of being lost.
         this.dirtyFlags = 0L;
      }

      BestPodcastAdapter presenter = this.presenter;
      Podcast podcast = this.podcast;
      int episodesCount = 0;
      String imageUrl = null;
      String title = null;
      // Mask 6 is bit 2 (podcast) plus bit 4 (initial pass). Example: after setPodcast only, flags
      // is 2 and 6 & 2 = 2, so the views update; after setPresenter only, flags is 1 and nothing
      // below runs.
      long podcastFlags = 6L & flags;
      // With a null podcast the defaults stay, so the views are given null text, a null URL and
      // count 0 rather than skipped.
      if(podcastFlags != 0L && podcast != null) {
         episodesCount = podcast.getEpisodesCount();
         title = podcast.getTitle();
         imageUrl = podcast.getImageUrlSmall();
      }

      if(podcastFlags != 0L) {
         ViewBindings.loadImageFromUrl(this.cover, imageUrl, 0.8F, 3, 10);
         Podcast.loadImage(this.thumbnail, imageUrl);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
         ViewBindings.setIntText(this.episodeCountView, episodesCount);
      }

      // Only the initial pass sets bit 4, and the listener is the same object every time.
      if((4L & flags) != 0L) {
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
