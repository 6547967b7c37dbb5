/*
 * Connects a PlayerFragment, a MediaItem episode and an int progress state to the views of a
 * full-screen player layout. Each setter stores its value, sets one bit in pendingFlags and
 * requests a rebind. executeBindings then takes and clears those bits and updates only the view
 * groups whose bits are set. While doing so it reads seven observables from the fragment and
 * registers each under local field ids 0 to 6, so later changes come back through onFieldChange
 * and set their own bits. Nine click listeners pass a source id to _internalCallbackOnClick, which
 * hands the clicked view and the current episode to the fragment.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.fullscreen_player.PlayerFragment;
import io.wellenor.castpod.modules.fullscreen_player.PlayerParentScrollView;
import io.wellenor.castpod.views.WaveView;
import io.wellenor.castpod.views.player.PauseView;
import io.wellenor.castpod.views.player.PlayView;
import io.wellenor.castpod.views.square_views.SquareSimpleDraweeView;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Implements OnClickListener.Listener so that every click listener built in the constructor calls
 * back into this one object with its own source id.
 */
public class FullscreenPlayerBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds views that have no binding expressions, keyed by view id and mapped to slots 27 to 36
     * of the bindings array; the static block fills it before any constructor runs.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AppCompatImageButton buttonShare;
    public final FrameLayout framePodcastDetails;
    public final FrameLayout frameDuration;
    public final FrameLayout framePlayControls;
    public final AppCompatImageButton buttonClose;
    public final AppCompatImageButton buttonFavorite;
    public final AppCompatImageButton buttonOpenDescription;
    public final RelativeLayout rlHeader;
    public final PlayerParentScrollView playerScrollView;
    public final AppCompatSeekBar seekBar;
    public final PauseView pauseView;
    public final PlayView playView;
    public final SimpleDraweeView imagePodcastSmall;
    public final SimpleDraweeView imageEpisodeBlur;
    public final LinearLayout lrBottomControl;
    public final LinearLayout lrFooter;
    public final LinearLayout lrDescriptionContainer;
    public final ConstraintLayout lrTrackActions;
    public final ConstraintLayout lrBottomTitleContainer;
    public final SquareSimpleDraweeView imageEpisodeBig;
    public final FontTextView textDescription;
    public final FontTextView textElapsed;
    public final FontTextView textSeekForward;
    public final FontTextView textPodcastTitle;
    public final FontTextView textSeekPrevious;
    public final View viewTopDivider;
    public final WaveView waveView;
    private final SquareSimpleDraweeView imageBigCover;
    private final FontTextView textSubtitle;
    private final ProgressBar progressBar;
    private final FontTextView textTitle;
    private final FontTextView textDuration;
    private final FontTextView textTimestamp;
    private final LinearLayout lrEpisodeDetails;
    private final FontTextView textPodcastName;
    private final FontTextView textEpisodeCount;
    private final FontTextView textTotalTime;
    private final View.OnClickListener listenerShare;
    private final View.OnClickListener listenerSeekForward;
    private final View.OnClickListener listenerPodcastDetails;
    private final View.OnClickListener listenerFavorite;
    private final View.OnClickListener listenerPlay;
    private final View.OnClickListener listenerPause;
    private final View.OnClickListener listenerOpenDescription;
    private final View.OnClickListener listenerClose;
    private final View.OnClickListener listenerSeekPrevious;
    /**
     * Read at click time as well as during binding. While it is null, clicks do nothing and all
     * seven observables are unregistered, so their values fall back to false or null.
     */
    private PlayerFragment fragment;
    private MediaItem episode;
    /**
     * A state code rather than a percentage: executeBindings tests it only against 3 and 8, and
     * ViewBindings.setVisibilityFromState receives the raw value.
     */
    private int progress;
    /**
     * Bit layout: 1, 2, 4, 8, 16, 32 and 64 are the fragment's observables in local field order 0
     * to 6. 128 is fragment, 256 is episode, 512 is progress and 1024 marks the first full pass.
     * The initial -1 is replaced by invalidateAll() before any binding runs.
     */
    private long pendingFlags = -1;

    static {
        // The slot numbers here must stay inside the array size of 37 passed to mapBindings and
        // must match the casts in the constructor, for example slot 32 is cast to WaveView.
        sViewsWithIds.put(R.id.rlHeader, 27);
        sViewsWithIds.put(R.id.lrTrackActions, 28);
        sViewsWithIds.put(R.id.lrFooter, 29);
        sViewsWithIds.put(R.id.frameDuration, 30);
        sViewsWithIds.put(R.id.lrBottomControl, 31);
        sViewsWithIds.put(R.id.waveView, 32);
        sViewsWithIds.put(R.id.framePlayControls, 33);
        sViewsWithIds.put(R.id.lrBottomTitleContainer, 34);
        sViewsWithIds.put(R.id.lrDescriptionContainer, 35);
        sViewsWithIds.put(R.id.viewTopDivider, 36);
    }

    public FullscreenPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 is the number of observable local fields, which must match cases 0 to 6 in
        // onFieldChange and the first argument of each updateRegistration call.
        super(bindingComponent, root, 7);
        // Returns one view per slot, with 0 to 26 found through the layout's binding tags and 27
        // to 36 through sViewsWithIds; slot 0 is the root scroll view.
        Object[] bindings = mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds);
        this.buttonShare = (AppCompatImageButton) bindings[16];
        // Clears the tag that mapBindings used to find this view. The same step follows every
        // tagged view below, while the slots listed in sViewsWithIds are left untouched.
        this.buttonShare.setTag(null);
        this.frameDuration = (FrameLayout) bindings[30];
        this.framePodcastDetails = (FrameLayout) bindings[22];
        this.framePodcastDetails.setTag(null);
        this.framePlayControls = (FrameLayout) bindings[33];
        this.pauseView = (PauseView) bindings[13];
        this.pauseView.setTag(null);
        this.playView = (PlayView) bindings[12];
        this.playView.setTag(null);
        this.buttonClose = (AppCompatImageButton) bindings[3];
        this.buttonClose.setTag(null);
        this.imagePodcastSmall = (SimpleDraweeView) bindings[24];
        this.imagePodcastSmall.setTag(null);
        this.buttonFavorite = (AppCompatImageButton) bindings[4];
        this.buttonFavorite.setTag(null);
        this.imageEpisodeBlur = (SimpleDraweeView) bindings[23];
        this.imageEpisodeBlur.setTag(null);
        this.buttonOpenDescription = (AppCompatImageButton) bindings[5];
        this.buttonOpenDescription.setTag(null);
        this.imageEpisodeBig = (SquareSimpleDraweeView) bindings[2];
        this.imageEpisodeBig.setTag(null);
        this.lrBottomControl = (LinearLayout) bindings[31];
        this.lrBottomTitleContainer = (ConstraintLayout) bindings[34];
        this.lrDescriptionContainer = (LinearLayout) bindings[35];
        this.lrFooter = (LinearLayout) bindings[29];
        this.lrTrackActions = (ConstraintLayout) bindings[28];
        this.imageBigCover = (SquareSimpleDraweeView) bindings[1];
        this.imageBigCover.setTag(null);
        this.textSubtitle = (FontTextView) bindings[10];
        this.textSubtitle.setTag(null);
        this.progressBar = (ProgressBar) bindings[14];
        this.progressBar.setTag(null);
        this.textTitle = (FontTextView) bindings[17];
        this.textTitle.setTag(null);
        this.textDuration = (FontTextView) bindings[18];
        this.textDuration.setTag(null);
        this.textTimestamp = (FontTextView) bindings[19];
        this.textTimestamp.setTag(null);
        this.lrEpisodeDetails = (LinearLayout) bindings[20];
        this.lrEpisodeDetails.setTag(null);
        this.textPodcastName = (FontTextView) bindings[25];
        this.textPodcastName.setTag(null);
        this.textEpisodeCount = (FontTextView) bindings[26];
        this.textEpisodeCount.setTag(null);
        this.textTotalTime = (FontTextView) bindings[8];
        this.textTotalTime.setTag(null);
        this.rlHeader = (RelativeLayout) bindings[27];
        this.playerScrollView = (PlayerParentScrollView) bindings[0];
        this.playerScrollView.setTag(null);
        this.seekBar = (AppCompatSeekBar) bindings[6];
        this.seekBar.setTag(null);
        this.textDescription = (FontTextView) bindings[21];
        this.textDescription.setTag(null);
        this.textElapsed = (FontTextView) bindings[7];
        this.textElapsed.setTag(null);
        this.textPodcastTitle = (FontTextView) bindings[9];
        this.textPodcastTitle.setTag(null);
        this.textSeekForward = (FontTextView) bindings[15];
        this.textSeekForward.setTag(null);
        this.textSeekPrevious = (FontTextView) bindings[11];
        this.textSeekPrevious.setTag(null);
        this.viewTopDivider = (View) bindings[36];
        this.waveView = (WaveView) bindings[32];
        // Attaches this binding to the root view so that the binding can later be found from that
        // view.
        setRootTag(root);
        // The second argument is the source id passed back to _internalCallbackOnClick, so each
        // number must match a case there: 1 close, 2 favorite, 3 open description, 4 seek previous,
        // 5 play, 6 pause, 7 seek forward, 8 share, 9 podcast details frame.
        this.listenerShare = new OnClickListener(this, 8);
        this.listenerSeekForward = new OnClickListener(this, 7);
        this.listenerPodcastDetails = new OnClickListener(this, 9);
        this.listenerFavorite = new OnClickListener(this, 2);
        this.listenerPlay = new OnClickListener(this, 5);
        this.listenerPause = new OnClickListener(this, 6);
        this.listenerOpenDescription = new OnClickListener(this, 3);
        this.listenerClose = new OnClickListener(this, 1);
        this.listenerSeekPrevious = new OnClickListener(this, 4);
        // Must come last. It sets bit 1024, so the first executeBindings pass fills every view and
        // attaches the nine listeners, which must already be assigned by then.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        PlayerFragment playerFragment;
        MediaItem mediaItem;
        switch (sourceId) {
            case 1:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.buttonClose, mediaItem);
                }

                return;
            case 2:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.buttonFavorite, mediaItem);
                }

                return;
            case 3:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.buttonOpenDescription, mediaItem);
                }

                return;
            case 4:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.textSeekPrevious, mediaItem);
                }

                return;
            case 5:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.playView, mediaItem);
                }

                return;
            case 6:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.pauseView, mediaItem);
                }

                return;
            case 7:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.textSeekForward, mediaItem);
                }

                return;
            case 8:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.buttonShare, mediaItem);
                }

                return;
            case 9:
                playerFragment = this.fragment;
                mediaItem = this.episode;
                if (playerFragment != null) {
                    playerFragment.onEpisodeAction(this.framePodcastDetails, mediaItem);
                }
            // Case 9 ends here with nothing more to do, and unknown source ids are ignored.
            default:
        }
    }

    /**
     * Bit 256 is part of mask 1280, so a new episode refreshes every episode-driven view on the
     * next pass but does not touch the fragment's observables. Property id 13 matches the id that
     * setVariable routes here.
     */
    public void setEpisode(MediaItem episode) {
        this.episode = episode;
        synchronized (this) {
            this.pendingFlags |= 256L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Bit 128 is part of all seven observable masks (1153 to 1216). A new fragment therefore makes
     * the next pass re-read every observable and move the registrations from the old fragment to
     * the new one.
     */
    public void setFragment(PlayerFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            this.pendingFlags |= 128L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (4 == variableId) {
            this.setFragment((PlayerFragment) variable);
        } else if (13 == variableId) {
            this.setEpisode((MediaItem) variable);
        } else {
            if (7 != variableId) {
                return false;
            }

            this.setProgress((int) variable);
        }

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeIsPaused((ObservableBoolean) object, fieldId);
            case 1:
                return this.onChangeIsHeaderVisible((ObservableBoolean) object, fieldId);
            case 2:
                return this.onChangeRewindPreview((ObservableField<String>) object, fieldId);
            case 3:
                return this.onChangeIsSeeking((ObservableBoolean) object, fieldId);
            case 4:
                return this.onChangeTotalTime((ObservableField<String>) object, fieldId);
            case 5:
                return this.onChangeCurrentTime((ObservableField<String>) object, fieldId);
            case 6:
                return this.onChangeIsFavoriteEnabled((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }

        PlayerFragment playerFragment = this.fragment;
        MediaItem mediaItem = this.episode;
        int progress = this.progress;
        boolean isPaused = false;
        boolean isHeaderVisible = false;
        String rewindPreview = null;
        boolean isSeeking = false;
        String totalTime = null;
        String currentTime = null;
        boolean isFavoriteEnabled = false;
        // 1279 is 1024 + 128 + 127, where 127 covers the seven observable bits 1 to 64. If none of
        // them is set, every observable value keeps its false or null default and no registration
        // changes.
        if ((dirtyFlags & 1279L) != 0L) {
            // Each mask below is 1024 + 128 + the observable's own bit. For example, 1153 = 1024 +
            // 128 + 1 for isPaused, and 1216 = 1024 + 128 + 64 for isFavoriteEnabled.
            if ((dirtyFlags & 1153L) != 0L) {
                ObservableBoolean isPausedObservable;
                if (playerFragment != null) {
                    isPausedObservable = playerFragment.isPaused();
                } else {
                    isPausedObservable = null;
                }

                // Passing null here drops the listener on whatever observable was registered
                // before, so a fragment set to null stops receiving updates.
                this.updateRegistration(0, isPausedObservable);
                if (isPausedObservable != null) {
                    isPaused = isPausedObservable.get();
                }
            }

            if ((dirtyFlags & 1154L) != 0L) {
                ObservableBoolean isHeaderVisibleObservable;
                if (playerFragment != null) {
                    isHeaderVisibleObservable = playerFragment.isHeaderVisible();
                } else {
                    isHeaderVisibleObservable = null;
                }

                this.updateRegistration(1, isHeaderVisibleObservable);
                if (isHeaderVisibleObservable != null) {
                    isHeaderVisible = isHeaderVisibleObservable.get();
                }
            }

            if ((dirtyFlags & 1156L) != 0L) {
                ObservableField<String> rewindPreviewObservable;
                if (playerFragment != null) {
                    rewindPreviewObservable = playerFragment.getRewindPreview();
                } else {
                    rewindPreviewObservable = null;
                }

                this.updateRegistration(2, rewindPreviewObservable);
                if (rewindPreviewObservable != null) {
                    rewindPreview = rewindPreviewObservable.get();
                }
            }

            if ((dirtyFlags & 1160L) != 0L) {
                ObservableBoolean isSeekingObservable;
                if (playerFragment != null) {
                    isSeekingObservable = playerFragment.isSeeking();
                } else {
                    isSeekingObservable = null;
                }

                this.updateRegistration(3, isSeekingObservable);
                if (isSeekingObservable != null) {
                    isSeeking = isSeekingObservable.get();
                }
            }

            if ((dirtyFlags & 1168L) != 0L) {
                ObservableField<String> totalTimeObservable;
                if (playerFragment != null) {
                    totalTimeObservable = playerFragment.getTotalTime();
                } else {
                    totalTimeObservable = null;
                }

                this.updateRegistration(4, totalTimeObservable);
                if (totalTimeObservable != null) {
                    totalTime = totalTimeObservable.get();
                }
            }

            if ((dirtyFlags & 1184L) != 0L) {
                ObservableField<String> currentTimeObservable;
                if (playerFragment != null) {
                    currentTimeObservable = playerFragment.getCurrentTime();
                } else {
                    currentTimeObservable = null;
                }

                this.updateRegistration(5, currentTimeObservable);
                if (currentTimeObservable != null) {
                    currentTime = currentTimeObservable.get();
                }
            }

            if ((dirtyFlags & 1216L) != 0L) {
                ObservableBoolean isFavoriteEnabledObservable;
                if (playerFragment != null) {
                    isFavoriteEnabledObservable = playerFragment.isFavoriteEnabled();
                } else {
                    isFavoriteEnabledObservable = null;
                }

                this.updateRegistration(6, isFavoriteEnabledObservable);
                if (isFavoriteEnabledObservable != null) {
                    isFavoriteEnabled = isFavoriteEnabledObservable.get();
                }
            }
        }

        String title = null;
        String podcastName = null;
        Uri imageBig = null;
        String formattedTimestamp = null;
        String subtitle = null;
        String humanReadableDuration = null;
        int countOfEpisodesInPodcast = 0;
        boolean favorite = false;
        Uri imageSmall = null;
        CharSequence episodeHtmlDescription = null;
        int detailsVisibility = 0;
        // 1280 is 1024 + 256, so the episode values are read on the first pass and after
        // setEpisode, but not after observable or progress changes.
        long episodeFlags = dirtyFlags & 1280L;
        if (episodeFlags != 0L) {
            boolean hasDescription = false;
            // With a null episode every value keeps its default: null texts and image Uris, a
            // count of 0, not favorite, and hasDescription false, which hides the details.
            if (mediaItem != null) {
                title = mediaItem.getTitle();
                podcastName = mediaItem.getPodcastName();
                hasDescription = mediaItem.hasDescription();
                imageBig = mediaItem.getImageBig();
                formattedTimestamp = mediaItem.getFormattedTimestamp();
                subtitle = mediaItem.getSubtitle();
                humanReadableDuration = mediaItem.getHumanReadableDuration();
                countOfEpisodesInPodcast = mediaItem.countOfEpisodesInPodcast();
                favorite = mediaItem.isFavorite();
                imageSmall = mediaItem.getImageSmall();
                episodeHtmlDescription = mediaItem.getEpisodeHtmlDescription();
            }

            if (episodeFlags != 0L) {
                dirtyFlags |= hasDescription ? 4096L : 2048L;
            }

            // 0 is View.VISIBLE and 8 is View.GONE; for example, hasDescription false gives 8 and
            // lrEpisodeDetails is removed from layout.
            detailsVisibility = hasDescription ? 0 : 8;
        }

        int pauseVisibility = 0;
        int progressVisibility = 0;
        // 1536 is 1024 + 512, so the progress-driven visibilities are worked out only on the first
        // pass and after setProgress.
        long progressFlags = dirtyFlags & 1536L;
        if (progressFlags != 0L) {
            // The pause button shows for state 3, the progress bar for state 8.
            boolean showPause = progress == 3;
            boolean showProgress = progress == 8;
            if (progressFlags != 0L) {
                dirtyFlags |= showPause ? 65536L : 32768L;
            }

            if ((dirtyFlags & 1536L) != 0L) {
                dirtyFlags |= showProgress ? 16384L : 8192L;
            }

            // Worked cases: progress 3 gives pause 0 and progress bar 8, progress 8 gives pause 8
            // and progress bar 0, and any other value, such as 0, hides both.
            pauseVisibility = showPause ? 0 : 8;
            progressVisibility = showProgress ? 0 : 8;
        }

        // 1154 is 1024 + 128 + 2. The share button's enabled state follows isHeaderVisible, and it
        // is false while there is no fragment.
        if ((dirtyFlags & 1154L) != 0L) {
            ViewBindings.setEnabledState(this.buttonShare, isHeaderVisible);
        }

        // Only bit 1024 triggers this, and it comes only from invalidateAll. Listeners are
        // therefore attached once and stay attached across later partial passes.
        if ((dirtyFlags & 1024L) != 0L) {
            this.buttonShare.setOnClickListener(this.listenerShare);
            this.framePodcastDetails.setOnClickListener(this.listenerPodcastDetails);
            this.pauseView.setOnClickListener(this.listenerPause);
            this.playView.setOnClickListener(this.listenerPlay);
            this.buttonClose.setOnClickListener(this.listenerClose);
            this.buttonFavorite.setOnClickListener(this.listenerFavorite);
            this.buttonOpenDescription.setOnClickListener(this.listenerOpenDescription);
            this.textSeekForward.setOnClickListener(this.listenerSeekForward);
            this.textSeekPrevious.setOnClickListener(this.listenerSeekPrevious);
        }

        if ((dirtyFlags & 1536L) != 0L) {
            this.pauseView.setVisibility(pauseVisibility);
            // The play view gets the raw progress value, so its visibility rule lives in
            // ViewBindings rather than in the 3 and 8 tests above.
            ViewBindings.setVisibilityFromState(this.playView, progress);
            this.progressBar.setVisibility(progressVisibility);
        }

        // imageSmall feeds both the small podcast image and the blurred backdrop, imageBig feeds
        // both the big episode image and the cover, and title is written to two text views.
        if ((dirtyFlags & 1280L) != 0L) {
            Podcast.loadImage(this.imagePodcastSmall, imageSmall);
            ViewBindings.setSelectedState(this.buttonFavorite, favorite);
            ViewBindings.loadImage(this.imageEpisodeBlur, imageSmall, 0.8F, 3, 10);
            Episode.loadImage(this.imageEpisodeBig, imageBig);
            ViewBindings.loadImage(this.imageBigCover, imageBig, 0.88F, 4, 15);
            TextViewBindingAdapter.setText(this.textSubtitle, subtitle);
            TextViewBindingAdapter.setText(this.textTitle, title);
            TextViewBindingAdapter.setText(this.textDuration, humanReadableDuration);
            TextViewBindingAdapter.setText(this.textTimestamp, formattedTimestamp);
            this.lrEpisodeDetails.setVisibility(detailsVisibility);
            TextViewBindingAdapter.setText(this.textPodcastName, podcastName);
            // Shows 0 when the episode is null, because the count keeps its default.
            ViewBindings.setIntText(this.textEpisodeCount, countOfEpisodesInPodcast);
            TextViewBindingAdapter.setText(this.textDescription, episodeHtmlDescription);
            TextViewBindingAdapter.setText(this.textPodcastTitle, title);
        }

        // buttonFavorite gets its enabled state from the fragment's isFavoriteEnabled here, while
        // its selected state comes from the episode in the block above. The two update on
        // different bits.
        if ((dirtyFlags & 1216L) != 0L) {
            ViewBindings.setEnabledState(this.buttonFavorite, isFavoriteEnabled);
        }

        if ((dirtyFlags & 1168L) != 0L) {
            TextViewBindingAdapter.setText(this.textTotalTime, totalTime);
        }

        // 1153 is 1024 + 128 + 1, so the seek bar's enabled state follows isPaused and is false
        // while no fragment is set.
        if ((dirtyFlags & 1153L) != 0L) {
            ViewBindings.setEnabledState(this.seekBar, isPaused);
        }

        // textElapsed takes its selected state from isSeeking (bit 8, mask 1160) and its text from
        // currentTime (bit 32, mask 1184), so each can change without the other.
        if ((dirtyFlags & 1160L) != 0L) {
            ViewBindings.setSelectedState(this.textElapsed, isSeeking);
        }

        if ((dirtyFlags & 1184L) != 0L) {
            TextViewBindingAdapter.setText(this.textElapsed, currentTime);
        }

        // 1156 is 1024 + 128 + 4. The seek-forward and seek-previous labels always receive the
        // same rewindPreview string.
        if ((dirtyFlags & 1156L) != 0L) {
            TextViewBindingAdapter.setText(this.textSeekForward, rewindPreview);
            TextViewBindingAdapter.setText(this.textSeekPrevious, rewindPreview);
        }

    }

    /**
     * Bit 512 appears only in mask 1536 (with 1024), so a progress change updates just the pause
     * view, play view and progress bar. Property id 7 matches setVariable.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        synchronized (this) {
            this.pendingFlags |= 512L;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * True while any bit is set, including right after construction, since invalidateAll() leaves
     * 1024 pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0L;
        }
    }

    /**
     * Assigns rather than ORs. This is harmless because 1024 is included in every mask, so the
     * next pass refreshes every view group and attaches the listeners anyway.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1024L;
        }

        this.requestRebind();
    }

    /**
     * Field id 0 is the whole-value change that ObservableBoolean and ObservableField report. Any
     * other id returns false and schedules no pass. Bit 1 pairs with mask 1153.
     */
    private boolean onChangeIsPaused(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 4 pairs with mask 1156, which refreshes both seek labels.
     */
    private boolean onChangeRewindPreview(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 2 pairs with mask 1154, which refreshes only the share button's enabled state.
     */
    private boolean onChangeIsHeaderVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 16 pairs with mask 1168, which refreshes textTotalTime.
     */
    private boolean onChangeTotalTime(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 8 pairs with mask 1160, which refreshes the selected state of textElapsed.
     */
    private boolean onChangeIsSeeking(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 32 pairs with mask 1184, which refreshes the text of textElapsed.
     */
    private boolean onChangeCurrentTime(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 64 pairs with mask 1216, which refreshes only the favorite button's enabled state.
     */
    private boolean onChangeIsFavoriteEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the last episode set, which is null until setEpisode or setVariable with id 13 runs.
     */
    public MediaItem getEpisode() {
        return this.episode;
    }
}
