/*
 * Shows one episode in a fading dialog and forwards its play, pause, playlist, download, favorite
 * and share buttons to a MainView player. The setters return the dialog so they can be chained
 * before it is shown; onCreate reads the player to refresh the favorite flag, and onStart
 * registers the dialog with it. Between onStart and onStop the dialog receives playback, episode
 * and download callbacks and updates its data binding only for its own episode. Download progress
 * goes through a Handler and one reusable DownloadStateUpdater, which exist only while the dialog
 * is started. Buttons that leave the dialog fade it out first and run their follow-up action after
 * the fade.
 */
package io.wellenor.castpod.modules.episodedialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.wellenor.castpod.R;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.downloading.DownloadListener;
import io.wellenor.castpod.data.downloading.DownloadStateListener;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.databinding.EpisodePlayerBinding;
import io.wellenor.castpod.modules.links.TapAwareLinkMovement;
import io.wellenor.castpod.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class EpisodeDetailsDialog extends Dialog implements
    DownloadListener,
    DownloadStateListener,
    PlaybackListener {

  /**
   * Layout-bound flag, set false while a favorite toggle runs and back to true only when a player
   * handled the toggle.
   */
  private ObservableBoolean favorite = new ObservableBoolean(true);
  /**
   * Layout-bound flag, set false during a playlist toggle and back to true afterwards, with or
   * without a player.
   */
  private ObservableBoolean downloading = new ObservableBoolean(true);

  private EpisodePlayerBinding binding;
  private Episode episode;

  /**
   * Target of every button action; buttons that need it do nothing while it is null.
   */
  private MainView player;
  /**
   * Optional play queue; when null, Play starts this episode alone.
   */
  private List<Episode> episodes;

  private EpisodeDetailsPresenter presenter;
  private PodcastClickListener podcastListener;

  private Handler handler;
  /**
   * Created in onStart and cleared in onStop; each download update overwrites its item before it
   * is posted.
   */
  private EpisodeDetailsDialog.DownloadStateUpdater stateUpdater;

  public EpisodeDetailsDialog(Context context, Episode episode) {
    super(context, R.style.TranparentAnimatedDialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.episode = episode;
  }

  /**
   * Fades the decor view from alpha 1 to 0 and only at the end dismisses and runs the callback, so
   * the callback always runs after the dialog is gone. Without a window or decor view nothing
   * happens: no fade, no dismissal, no callback.
   */
  private void dismissWithAnimation(final Runnable runnable) {
    if (getWindow() == null) {
      return;
    }
    View decorView = getWindow().getDecorView();
    if (decorView == null) {
      return;
    }
    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(decorView, "alpha", 1f, 0f);
    objectAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        EpisodeDetailsDialog.this.dismiss();
        if (runnable != null) {
          runnable.run();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    // The fade length comes from an integer resource, so it can be tuned without code changes.
    objectAnimator.setDuration(getContext().getResources().getInteger(
        R.integer.dialog_fade_animation_duration));
    objectAnimator.start();
  }

  private void adjustWindowSize() {
    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    WindowManager.LayoutParams params = getWindow().getAttributes();

    // Each side is 90% of the display: a 1080x1920 screen gives a 972x1728 window, with the
    // fraction cut off by the int cast.
    params.width = (int) (displayMetrics.widthPixels * 0.9);
    params.height = (int) (displayMetrics.heightPixels * 0.9);
    getWindow().setAttributes(params);
  }

  public ObservableBoolean getFavorite() {
    return favorite;
  }

  /**
   * Returns this so calls chain, as in new
   * EpisodeDetailsDialog(...).setEpisodes(null).setPlayer(...).
   */
  public EpisodeDetailsDialog setPlayer(MainView player) {
    this.player = player;
    return this;
  }

  public EpisodeDetailsDialog setPodcastListener(PodcastClickListener listener) {
    this.podcastListener = listener;
    return this;
  }

  public EpisodeDetailsDialog setEpisodes(List<Episode> episodes) {
    this.episodes = episodes;
    return this;
  }

  @Override
  public void onProgressChanged(int currentPosition, int duration) {
  }

  @Override
  public void onItemStateChanged(int state, MediaItem item) {
    // Only this dialog's episode is updated, and the reported state becomes the view mode.
    if (binding != null && item != null && item.equals(episode)) {
      binding.setViewMode(state);
      binding.setEpisode((Episode) item);
    }
  }

  // ----------------------------------------------------------------------------------------------
  // Events
  // ----------------------------------------------------------------------------------------------

  public void onButtonClick(View view) {
    // Cases that return act in place and keep the dialog open; cases that break end in
    // dismissWithAnimation with visibilityHandler as the after-fade action, and Close passes null
    // so it only fades out.
    Runnable visibilityHandler = null;
    switch (view.getId()) {
      case R.id.imgBtnPlay:
        if (player == null) {
          return;
        }
        // With a queue, the whole list is handed over with this episode's index as start: the
        // third of five episodes starts playback at index 2.
        if (episodes == null) {
          player.playItem(episode);
        } else if (episodes.contains(episode)) {
          player.playItems(new ArrayList<MediaItem>(episodes), episodes.indexOf(episode));
        } else {
          throw new RuntimeException("Pass 'episode' play list that doesn`t contain current episode");
        }
        // Runs once the fade has finished and then opens the full-screen player.
        visibilityHandler = new Runnable() {
          @Override
          public void run() {
            EpisodeDetailsDialog.this.dismiss();
            player.showFullScreenPlayer();
          }
        };
        break;
      case R.id.imgBtnPause:
        if (player != null) {
          player.pausePlayback();
        }
        return;
      case R.id.ivActionPlaylist:
        downloading.set(false);
        // A selected view asks the player to set the episode state to false, an unselected one to
        // true; the episode is then rebound so the view follows.
        if (view.isSelected()) {
          if (player != null) {
            player.updateEpisodeState(episode, false);
            binding.setEpisode(episode);
          }
        } else {
          if (player != null) {
            player.updateEpisodeState(episode, true);
            binding.setEpisode(episode);
          }
        }
        downloading.set(true);
        return;
      case R.id.ivDeleteFile:
        if (player != null) {
          player.deleteDownload(episode);
        }
        return;
      case R.id.ivDialogClose:
        visibilityHandler = null;
        break;
      case R.id.ivDownload:
        if (player != null) {
          player.enqueueDownload(view.getContext(), episode);
        }
        return;
      case R.id.ivFavorite:
        favorite.set(false);
        if (player != null) {
          // Writes the negated current flag: an episode with isFavorite true is set to false, then
          // rebound so the icon updates.
          player.setFavorite(episode, !episode.isFavorite());
          binding.setEpisode(episode);
          favorite.set(true);
        }
        return;
      case R.id.ivPodcasBlurImage:
      case R.id.ivPodcastImage:
        // After the fade the podcast of this episode is handed to podcastListener, if one was set.
        visibilityHandler = new Runnable() {
          @Override
          public void run() {
            if (podcastListener != null) {
              podcastListener.onPodcastClick(episode.getPodcast());
            }
          }
        };
        break;
      case R.id.ivShare:
        ShareUtils.shareEpisode(view.getContext(), episode);
        return;
      case R.id.ivStopDownload:
        if (player != null) {
          player.cancelDownload(episode);
        }
        return;
      default:
        return;
    }
    dismissWithAnimation(visibilityHandler);
  }

  @Override
  public void onEpisodeUpdated(Episode episode) {
    // Updates for other episodes are ignored; for this one the download state becomes the play
    // state and the passed instance is bound.
    if (!this.episode.equals(episode)) {
      return;
    }

    if (binding != null) {
      binding.setPlayState(episode.getDownloadState());
      binding.setEpisode(episode);
    }
  }

  @Override
  public void onDownloadUpdated(Episode episode, DownloadQueueItem item) {
    // Only updates for this episode's own queue item are handled, and none after onStop cleared
    // the handler. The item is stored in the shared updater and posted, so the binding changes on
    // the thread that ran onStart; several posts before a run all show the latest item.
    if (handler != null && this.episode.getDownloadQueueItem() != null && this.episode.getDownloadQueueItem().equals(item)) {
      stateUpdater.setItem(item);
      handler.post(stateUpdater);
    }
  }

  @Override
  public void onVolumeChanged(int volume) {
  }

  public ObservableBoolean getDownloading() {
    return downloading;
  }

  @Override
  public void onEpisodeRemoved(Episode episode) {
    // Binds the dialog's own episode instance, not the one passed in.
    if (!this.episode.equals(episode)) {
      return;
    }
    binding.setPlayState(this.episode.getDownloadState());
    binding.setEpisode(this.episode);
  }

  @Override
  public void onBackPressed() {
    // Back fades the dialog out the same way as the close button instead of dismissing at once.
    dismissWithAnimation(null);
  }

  // ----------------------------------------------------------------------------------------------
  // Lifecycle
  // ----------------------------------------------------------------------------------------------

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.dialog_episod_details);

    // Runs after setContentView, resizing the window to 90% of the display in each direction.
    adjustWindowSize();

    if (player != null) {
      // The favorite flag is refreshed from the player before the first bind, so the icon starts
      // in the right state.
      episode.setFavorite(player.isFavorite(episode));
    }
    // binding stays null until here, which is why the listener callbacks check it before use.
    binding = DataBindingUtil.bind(findViewById(R.id.lrDialogRoot));
    binding.setCallback(this);
    binding.setEpisode(episode);
    // Starts paused until onItemStateChanged reports a state.
    binding.setViewMode(PlaybackStateCompat.STATE_PAUSED);
    binding.descriptionText.setText(episode.getEpisodeHtmlDescription());
    binding.descriptionText.setMovementMethod(
        new TapAwareLinkMovement());

    // The presenter gets this episode and is detached again in onStop.
    presenter = new EpisodeDetailsPresenter();
    presenter.attachView(this);
    presenter.setEpisode(episode);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // A new Handler and updater are made on each start, bound to the looper of the thread calling
    // onStart.
    handler = new Handler();
    stateUpdater = new EpisodeDetailsDialog.DownloadStateUpdater();

    if (player != null) {
      // Registered as a playback listener and passed to notifyListener, then as a download and
      // download-state listener; onStop removes all three registrations.
      player.addListener((PlaybackListener) this);
      player.notifyListener(this);
      player.addListener((DownloadListener) this);
      player.addStateListener(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Queued progress posts are removed before the fields are cleared, so none run after stop.
    handler.removeCallbacks(stateUpdater);
    handler = null;
    stateUpdater = null;

    presenter.detachView();

    if (player != null) {
      player.removeListener((DownloadListener) this);
      player.removeStateListener(this);
      player.removeListener((PlaybackListener) this);
    }
  }

  /**
   * Posted for each download update; it reads item when it runs, not when it was posted.
   */
  private class DownloadStateUpdater implements Runnable {

    private DownloadQueueItem item;

    public void setItem(DownloadQueueItem item) {
      this.item = item;
    }

    @Override
    public void run() {
      if (binding != null) {
        // The play state is rebound only when it differs from the item's download state.
        if (binding.getPlayState() != item.getDownloadState()) {
          binding.setPlayState(item.getDownloadState());
        }
        // Lengths are divided by 1000 before the int cast: a remote length of 150,000,000 gives a
        // max of 150000, and large files stay within int range.
        binding.progressView.setMax((int) (item.getRemoteFileLength() / 1000));
        binding.progressView.setProgress((int) (item.getLocalFileLength() / 1000));
      }
    }
  }
}
