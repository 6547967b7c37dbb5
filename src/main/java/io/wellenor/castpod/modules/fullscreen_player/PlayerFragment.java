/*
 * Drives the full-screen player. It registers as the controller's playback listener whenever it is
 * shown and unregisters when hidden, and it turns state and progress callbacks into observable
 * fields and binding values that the layout reads through setFragment. Button clicks arrive in
 * onEpisodeAction and become controller calls. The seek bar works in whole seconds while the
 * controller uses milliseconds, so values are divided by 1000 on the way in and multiplied by 1000
 * on the way out. Between onResume and onPause it also listens to the seek bar and the scroll
 * view, fading the share button on scroll and closing the player when the view is pulled down.
 */
package io.wellenor.castpod.modules.fullscreen_player;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableLong;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.databinding.FullscreenPlayerBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.links.TapAwareLinkMovement;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.util.ScreenUtils;
import io.wellenor.castpod.util.ShareUtils;
import io.wellenor.castpod.util.TimeFormatter;

import java.util.List;

public class PlayerFragment extends BaseBindingFragment<MainView, FullscreenPlayerBinding> implements PlaybackListener {
    private ObservableBoolean seeking;
    private ObservableBoolean paused;
    private ObservableBoolean favoriteEnabled;
    private ObservableBoolean buffering;
    private ObservableBoolean headerVisible;
    /**
     * Scroll distance in pixels over which the share button fades from opaque to transparent.
     */
    private final float collapseDistance = 300f;
    private ObservableField<String> currentTime;
    private ObservableField<String> totalTime;
    private Drawable thumb;
    private Drawable thumbPressed;
    /**
     * Seconds moved per rewind or fast-forward tap. It is refreshed from the user's settings each
     * time the player is shown.
     */
    private ObservableLong rewindStepSeconds;
    private ObservableField<String> rewindPreviewSeconds;

    /**
     * The observables are created here rather than in onViewCreated, so they exist before the
     * layout binds. Favorite toggling and the header start out enabled and visible.
     */
    public PlayerFragment() {
        seeking = new ObservableBoolean();
        paused = new ObservableBoolean();
        favoriteEnabled = new ObservableBoolean(true);
        buffering = new ObservableBoolean(false);
        headerVisible = new ObservableBoolean(true);
        currentTime = new ObservableField<>();
        totalTime = new ObservableField<>();
        rewindStepSeconds = new ObservableLong();
        rewindPreviewSeconds = new ObservableField<>();
    }

    /**
     * Sets the view's height to half the screen height left after the thumb height and the status
     * bar, e.g. (1920 - 40 - 60) / 2 = 910 px. onViewCreated applies this to both the header and
     * the footer, so together they fill that space.
     */
    private void resizeToScreen(Context context, View view) {
        int spaceHeight = context.getResources().getDimensionPixelSize(R.dimen.player_seekbar_thumb_height);
        int statusBarHeigth = getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = (ScreenUtils.getScreenHeight(context) - spaceHeight - statusBarHeigth) / 2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the lookup returns no id,
     * the height counts as 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Both thumbs are loaded once and cached, so each drag swaps between the same two drawables.
     */
    private Drawable getThumb() {
        if (thumb == null) {
            thumb = getResources().getDrawable(R.drawable.shape_thumb);
        }
        return thumb;
    }

    private Drawable getThumbPressed() {
        if (thumbPressed == null) {
            thumbPressed = getResources().getDrawable(R.drawable.shape_thumb_pressed);
        }
        return thumbPressed;
    }

    /**
     * Maps the scroll offset to the share button's alpha. 0 gives 1, and 150 gives 1 - 150/300 =
     * 0.5. 300 gives 0 with the header still flagged visible, and any value above 300 returns 0
     * and marks the header hidden.
     */
    private float computeHeaderAlpha(int scrollYAxis) {
        float alpha = 1.0f;
        if (scrollYAxis > collapseDistance) {
            headerVisible.set(false);
            return 0;
        }
        if (scrollYAxis != 0) {
            alpha = alpha - ((1.0f * scrollYAxis) / collapseDistance * (1.0f));
        }
        headerVisible.set(true);
        return alpha;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player;
    }

    public void onEpisodeAction(View v, MediaItem episodeSource) {
        switch (v.getId()) {
            case R.id.ivShare:
                ShareUtils.shareEpisode(v.getContext(), (Episode) episodeSource);
                break;
            case R.id.ivClosePlayer:
                if (getController() != null) {
                    getController().hideFullScreenPlayer();
                }
                break;
            case R.id.btnOpenDescription:
                binding.playerScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.imgBtnPlay:
                // If the episode is in the controller's queue (found by indexOf, and so by
                // equals), the whole queue plays from that position. Otherwise the episode plays
                // alone, and a null queue also takes this path.
                if (getController() != null) {
                    List<MediaItem> items = getController().getQueue();
                    int itemPosition = -1;
                    if (items != null) {
                        itemPosition = items.indexOf(episodeSource);
                    }
                    if (itemPosition != -1) {
                        getController().playItems(items, itemPosition);
                    } else {
                        getController().playItem(episodeSource);
                    }
                }
                break;
            case R.id.imgBtnPause:
                if (getController() != null) {
                    getController().pause();
                }
                break;
            case R.id.ivFavorite:
                if (getController() != null) {
                    // The toggle is disabled around the flip, and the episode is rebound so the
                    // icon reflects the new favorite flag.
                    favoriteEnabled.set(false);
                    Episode episode = (Episode) episodeSource;
                    getController().setFavorite(episode, !episode.isFavorite());
                    binding.setEpisode(episode);
                    favoriteEnabled.set(true);
                }
                break;
            case R.id.frameOpenPodcastDetails:
                if (getController() != null) {
                    // Pushes the podcast's details onto the controller's current tab, then closes
                    // the full-screen player using the true variant of hideFullScreenPlayer.
                    navigate(FragmentOperation.builder()
                            .push()
                            .fragment(PodcastDetailsFragment.newInstance(episodeSource.getPodcast(), getController().getTab()))
                            .setFlags(83886080)
                            .build());
                    getController().hideFullScreenPlayer(true);
                }
                break;
            case R.id.tvSeekPrevious:
                if (getController() != null) {
                    // Both seek buttons move by rewindStepSeconds, which stays 0 until
                    // onHiddenChanged has shown the player once.
                    getController().rewind(rewindStepSeconds.get());
                }
                break;
            case R.id.tvSeekForward:
                if (getController() != null) {
                    getController().fastForward(rewindStepSeconds.get());
                }
                break;
        }
    }

    /**
     * These getters expose the observables to the layout, which receives this fragment through
     * setFragment in onViewCreated.
     */
    public ObservableField<String> getCurrentTime() {
        return currentTime;
    }

    public ObservableField<String> getTotalTime() {
        return totalTime;
    }

    public ObservableField<String> getRewindPreview() {
        return rewindPreviewSeconds;
    }

    public ObservableBoolean isPaused() {
        return paused;
    }

    public ObservableBoolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    public ObservableBoolean isHeaderVisible() {
        return headerVisible;
    }

    public ObservableBoolean isSeeking() {
        return seeking;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the fragment stops receiving playback callbacks. When shown, it resets the
        // scroll, stops the wave until a playing state arrives, re-registers and calls
        // notifyListener at once, then refreshes the episode's favorite flag and the rewind
        // settings.
        if (hidden) {
            if (getController() != null) {
                getController().removeListener(this);
            }
        } else {
            binding.playerScrollView.scrollTo(0, 0);
            binding.waveView.setPaused(true);
            if (getController() != null) {
                getController().addListener(this);
                getController().notifyListener(this);
                // Re-reads the favorite flag from the controller each time the player is shown, so
                // the bound episode matches the controller's record.
                Episode episode = (Episode) binding.getEpisode();
                if (episode != null) {
                    episode.setFavorite(getController().isFavorite(episode));
                }
                rewindStepSeconds.set(UserSession.getInstance().getUser().getRewindStepSeconds());
                rewindPreviewSeconds.set(UserSession.getInstance().getUser().getRewindStepPlayerPreview());
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        binding.setFragment(this);
        // Link taps in the description are handled by TapAwareLinkMovement. The header and footer
        // are each sized to half of the free screen height.
        binding.textDescription.setMovementMethod(new TapAwareLinkMovement());
        resizeToScreen(v.getContext(), binding.rlHeader);
        resizeToScreen(v.getContext(), binding.lrFooter);
    }

    /**
     * STATE_PLAYING sets the paused flag and animates the wave. STATE_CONNECTING clears the flag,
     * stops the wave and rewinds the seek bar to 0. Every other state sets the flag and stops the
     * wave.
     */
    @Override
    public void onItemStateChanged(int state, MediaItem item) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING: {
                paused.set(true);
                binding.waveView.setPaused(false);
                break;
            }
            case PlaybackStateCompat.STATE_CONNECTING: {
                paused.set(false);
                binding.waveView.setPaused(true);
                if (binding != null) {
                    binding.seekBar.setProgress(0);
                }
                break;
            }
            default: {
                paused.set(true);
                binding.waveView.setPaused(true);
            }
        }
        // After any state change, the progress binding receives the raw state code and the episode
        // is rebound to the item the event concerns.
        if (binding != null) {
            binding.setProgress(state);
            binding.setEpisode(item);
        }
    }

    /**
     * Positions arrive in milliseconds and are truncated to whole seconds for the labels and the
     * seek bar, e.g. 125400 ms shows and sets 125.
     */
    @Override
    public void onProgressChanged(int currentPosition, int maxValue) {
        if (binding != null) {
            currentTime.set(TimeFormatter.formatDuration(currentPosition / 1000));
            totalTime.set(TimeFormatter.formatDuration(maxValue / 1000));
            binding.seekBar.setMax(maxValue / 1000);
            binding.seekBar.setProgress(currentPosition / 1000);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The last progress value seen, in seconds. onStopTrackingTouch converts it back to
         * milliseconds, so 125 seeks to 125000 and any sub-second precision is lost.
         */
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
            // Only user drags update the time label. Programmatic updates already set it in
            // the fragment's onProgressChanged.
            if (fromUser) {
                currentTime.set(TimeFormatter.formatDuration(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the finger is down, the pressed thumb is shown and seeking is flagged for the
            // layout.
            seeking.set(true);
            binding.seekBar.setThumb(getThumbPressed());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking.set(false);
            binding.seekBar.setThumb(getThumb());
            if (getController() != null) {
                getController().seekTo(progress * 1000);
            }
        }
    }

    /**
     * The listeners are attached on resume and cleared in onPause, so neither a seek-bar drag nor
     * a pull on the scroll view reaches the controller while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        binding.seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        binding.seekBar.setThumb(getThumb());
        binding.playerScrollView.setCollapseCallback(new PlayerParentScrollView.CollapseCallback() {
            @Override
            public void onCollapsed() {
                // Reached after the pull-down animation ends. It closes the player using the false
                // variant of hideFullScreenPlayer.
                if (getController() != null) {
                    getController().hideFullScreenPlayer(false);
                }
            }

            @Override
            public void onScrolled(int scrollYAxis) {
                binding.buttonShare.setAlpha(computeHeaderAlpha(scrollYAxis));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.playerScrollView.setCollapseCallback(null);
    }
}
