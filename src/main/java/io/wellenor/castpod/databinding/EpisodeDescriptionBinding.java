/*
 * Displays an Episode's header: the same image link goes to both image views, the title is colored
 * and filled by Episode and ViewBindings helpers, and the podcast name is set as text. There is
 * one variable and no click handling, so the dirty bits are just 1 for setEpisode() and 2 for the
 * initial pass. executeBindings() takes and clears the bits under the lock and, on either bit,
 * rewrites all five views from the current episode.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.views.styled.FontTextView;

public class EpisodeDescriptionBinding extends ViewDataBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final SimpleDraweeView cover;
   public final LinearLayout descriptionContainer;
   public final FrameLayout root;
   public final SimpleDraweeView thumbnail;
   private final FontTextView title;
   private final FontTextView podcastName;
   private Episode episode;
   /**
    * Starts at -1, but the constructor's invalidateAll() sets it to 2 before any setter can run.
    */
   private long dirtyFlags = -1L;

   static {
      sViewsWithIds = new SparseIntArray();
      // Slot 5 is resolved by id. executeBindings() never touches it, and its tag is not cleared.
      sViewsWithIds.put(R.id.lrDescriptionContainer, 5);
   }

   public EpisodeDescriptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
      this.cover = (SimpleDraweeView)bindings[2];
      this.cover.setTag(null);
      this.thumbnail = (SimpleDraweeView)bindings[1];
      this.thumbnail.setTag(null);
      this.descriptionContainer = (LinearLayout)bindings[5];
      this.root = (FrameLayout)bindings[0];
      this.root.setTag(null);
      this.title = (FontTextView)bindings[3];
      this.title.setTag(null);
      this.podcastName = (FontTextView)bindings[4];
      this.podcastName.setTag(null);
      setRootTag(root);
      // Sets bit 2 only, so the first pass applies null values unless an episode was already set.
      this.invalidateAll();
   }

   public void setEpisode(Episode episode) {
      this.episode = episode;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      // Id 3 matches the episode branch in setVariable(int, Object).
      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   // Sets a layout variable by its id.
   @Override
   public boolean setVariable(int variableId, Object value) {
      if(3 == variableId) {
         this.setEpisode((Episode)value);
      } else {
         // False tells the caller this layout has no variable with that id.
         return false;
      }

      return true;
   }

   // Reacts to a change of an observed field.
   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The constructor passes 0 observed fields, so no field change can arrive here.
      return false;
   }

   // Applies the pending changes to the views.
   @Override
   protected void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      Episode episode = this.episode;
      // Mask 3 covers bit 1 (episode) and bit 2 (initial pass).
      long episodeFlags = flags & 3L;
      String imageLink = null;
      String podcastName = null;
      // With a null episode the link and name stay null and are still applied below.
      if(episodeFlags != 0L && episode != null) {
         imageLink = episode.getImageLink();
         podcastName = episode.getPodcastName();
      }

      if(episodeFlags != 0L) {
         Podcast.loadImage(this.cover, imageLink);
         ViewBindings.loadImageFromUrl(this.thumbnail, imageLink, 0.8F, 3, 10);
         // Both title helpers receive the episode object itself, including when it is null.
         Episode.setTextColor(this.title, episode);
         ViewBindings.setEpisodeTitle(this.title, episode);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.podcastName, podcastName);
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
         this.dirtyFlags = 2L;
      }

      super.requestRebind();
   }
}
