/*
 * Renders one episode's play controls: title, duration, timestamp, a progress bar and play and
 * pause buttons whose visibility follows the episode's playing state. Each button has its own
 * listener, with ids 1 and 2, and each tap goes to EpisodeAdapter.onEpisodeClick() with the tapped
 * button and the current episode. Dirty bits are 1 for the presenter, 2 for the episode and 4 for
 * the initial pass. executeBindings() clears them under the lock, redraws everything
 * episode-related on bit 2 or 4, and attaches the listeners only on bit 4.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.podcastdetails.adapter.EpisodeAdapter;
import io.wellenor.castpod.views.player.ListPauseView;
import io.wellenor.castpod.views.player.ListPlayView;
import io.wellenor.castpod.views.styled.FontTextView;

public class PlayControlsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final FrameLayout playControls;
   public final ListPauseView pauseButton;
   public final ListPlayView playButton;
   private Episode episode;
   private EpisodeAdapter presenter;
   private final RelativeLayout container;
   private final FontTextView titleView;
   private final FontTextView duration;
   private final FontTextView timestampView;
   private final ProgressBar progress;
   private final View.OnClickListener playClickListener;
   private final View.OnClickListener pauseClickListener;
   /**
    * Starts at -1, but invalidateAll() in the constructor overwrites it with 4.
    */
   private long dirtyFlags = -1L;

   static {
      sViewsWithIds = new SparseIntArray();
      // playControls is resolved by id into slot 7, and executeBindings() leaves it untouched.
      sViewsWithIds.put(R.id.framePlayControls, 7);
   }

   public PlayControlsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      // Resolves the bound views of the layout.
      Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
      this.playControls = (FrameLayout)bindings[7];
      this.pauseButton = (ListPauseView)bindings[5];
      this.pauseButton.setTag(null);
      this.playButton = (ListPlayView)bindings[4];
      this.playButton.setTag(null);
      this.container = (RelativeLayout)bindings[0];
      this.container.setTag(null);
      this.titleView = (FontTextView)bindings[1];
      this.titleView.setTag(null);
      this.duration = (FontTextView)bindings[2];
      this.duration.setTag(null);
      this.timestampView = (FontTextView)bindings[3];
      this.timestampView.setTag(null);
      this.progress = (ProgressBar)bindings[6];
      this.progress.setTag(null);
      setRootTag(root);
      this.playClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
      // Ids 1 and 2 select the cases in _internalCallbackOnClick(int, View), so the two must stay
      // in step.
      this.pauseClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
      // Sets bit 4 only, so the first pass attaches both listeners and applies the episode values,
      // with state 0 unless an episode was already set.
      this.invalidateAll();
   }

   // Click callback, dispatched by listener id: 1 is play, 2 is pause.
   @Override
   public final void _internalCallbackOnClick(int listenerId, View view) {
      // Both cases read the presenter and episode at tap time; they differ only in which button is
      // passed on.
      EpisodeAdapter presenter;
      Episode episode;
      View button;
      switch(listenerId) {
      default:
         // Any id other than 1 or 2 does nothing.
         break;
      case 1:
         presenter = this.presenter;
         episode = this.episode;
         // Without a presenter the tap is ignored; a null episode is still passed.
         if(presenter == null) {
            break;
         }

         button = this.playButton;
         presenter.onEpisodeClick(button, episode);
         break;
      case 2:
         presenter = this.presenter;
         episode = this.episode;
         if(presenter == null) {
            break;
         }

         button = this.pauseButton;
         presenter.onEpisodeClick(button, episode);
         break;
      }

   }

   public void setEpisode(Episode episode) {
      this.episode = episode;
      synchronized(this) {
         // Bit 2 enters every episode-dependent branch of executeBindings().
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }

   public void setPresenter(EpisodeAdapter presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 1 is in no mask of executeBindings(); the presenter is used only when a button is
         // tapped.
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
         this.setPresenter((EpisodeAdapter)value);
      } else if(3 == variableId) {
         this.setEpisode((Episode)value);
      } else {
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

      EpisodeAdapter presenter = this.presenter;
      Episode episode = this.episode;
      // Mask 6 is bit 2 (episode) plus bit 4 (initial pass).
      long episodeFlags = 6L & flags;
      String timestamp = null;
      String humanReadableDuration = null;
      int state = 0;
      int progressVisibility = 0;
      int pauseVisibility = 0;
      if(episodeFlags != 0L) {
         // A null episode leaves state 0, which shows neither the progress bar nor the pause
         // button, and leaves both texts null.
         if(episode != null) {
            timestamp = episode.getFormattedTimestamp();
            humanReadableDuration = episode.getHumanReadableDuration();
            state = episode.getPlayingItemState();
         }

         // Only state 8 shows the progress bar and only state 3 the pause button; the play
         // button's visibility is left to ViewBindings.setVisibilityFromState().
         boolean showProgress = state == 8;
         boolean showPause = state == 3;

         if(episodeFlags != 0L) {
            flags |= showProgress ? 64L : 32L;
         }

         if((flags & 6L) != 0L) {
            flags |= showPause ? 16L : 8L;
         }

         // 0 is View.VISIBLE and 8 is View.GONE. Example: state 3 gives pause visibility 0 and
         // progress visibility 8, so the pause button shows and the bar takes no space.
         progressVisibility = showProgress ? 0 : 8;
         pauseVisibility = showPause ? 0 : 8;
      }

      if((4L & flags) != 0L) {
         // Only the initial pass attaches the listeners; each button must keep the listener whose
         // id names it.
         this.pauseButton.setOnClickListener(this.pauseClickListener);
         this.playButton.setOnClickListener(this.playClickListener);
      }

      // Same condition as episodeFlags, so the values computed above are applied only when they
      // were computed.
      if((6L & flags) != 0L) {
         this.pauseButton.setVisibility(pauseVisibility);
         ViewBindings.setVisibilityFromState(this.playButton, state);
         Episode.setTextColor(this.titleView, episode);
         ViewBindings.setEpisodeTitle(this.titleView, episode);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.duration, humanReadableDuration);
         android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampView, timestamp);
         this.progress.setVisibility(progressVisibility);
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
