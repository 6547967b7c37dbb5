/*
 * Binds an episode details layout to four inputs: an Episode, an EpisodeDetailsDialog callback and
 * the ints playState and viewMode. It also binds two ObservableBoolean values that the callback
 * exposes. Each setter records its own bit in mDirtyFlags and requests a rebind. executeBindings
 * takes a copy of the bits, clears them and recomputes only the values whose masks match, then
 * writes texts, images, visibilities and enabled or selected states to the views. All eleven
 * clickable views share one listener class keyed by callback id, and _internalCallbackOnClick
 * forwards each click to the callback stored at that moment.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.views.player.PauseView;
import io.wellenor.castpod.views.player.PlayView;
import io.wellenor.castpod.views.square_views.SquareProgressbarView;
import io.wellenor.castpod.views.styled.FontTextView;

public class EpisodePlayerBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These views have ids but no binding expressions. They fill slots 19 to 26, after the
        // bound views in slots 0 to 18, and keep their tags.
        sViewsWithIds.put(R.id.lrDialogHeader, 19);
        sViewsWithIds.put(R.id.lrDescriptionContainer, 20);
        sViewsWithIds.put(R.id.viewTopDivider, 21);
        sViewsWithIds.put(R.id.tvDescription, 22);
        sViewsWithIds.put(R.id.lrBottomControl, 23);
        sViewsWithIds.put(R.id.frameDownloadContainer, 24);
        sViewsWithIds.put(R.id.progressbarDownloading, 25);
        sViewsWithIds.put(R.id.framePlayControls, 26);
    }

    public final FrameLayout downloadContainer;
    public final FrameLayout playControls;
    public final PauseView pauseButton;
    public final PlayView playButton;
    public final AppCompatImageButton queueButton;
    public final AppCompatImageButton deleteFileButton;
    public final ImageView closeButton;
    public final AppCompatImageButton downloadButton;
    public final AppCompatImageButton favoriteButton;
    public final SimpleDraweeView blurImage;
    public final SimpleDraweeView podcastImage;
    public final AppCompatImageButton shareButton;
    public final AppCompatImageButton stopDownloadButton;
    public final LinearLayout bottomControl;
    public final LinearLayout descriptionContainer;
    public final ConstraintLayout headerLayout;
    public final SquareProgressbarView progressView;
    public final FontTextView descriptionText;
    public final View divider;
    public final LinearLayout mboundView0;
    private final FrameLayout mboundView11;
    private final ProgressBar mboundView18;
    private final FontTextView mboundView4;
    private final FontTextView mboundView5;
    private final FontTextView mboundView6;
    private final LinearLayout mboundView7;
    private final FrameLayout mboundView9;
    /**
     * Read at click time as well as during binding, so replacing it does not require attaching the
     * listeners again.
     */
    private EpisodeDetailsDialog callback;
    private Episode episode;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    private int playState;
    /**
     * Besides the equality tests, viewMode is passed whole to ViewBindings.setVisibilityFromState
     * to decide the play button's visibility.
     */
    private int viewMode;

    // listeners
    private final View.OnClickListener podcastImageClickListener;
    private final View.OnClickListener closeClickListener;
    private final View.OnClickListener downloadClickListener;
    private final View.OnClickListener deleteFileClickListener;
    private final View.OnClickListener playClickListener;
    private final View.OnClickListener pauseClickListener;
    private final View.OnClickListener favoriteClickListener;
    private final View.OnClickListener shareClickListener;
    private final View.OnClickListener stopDownloadClickListener;
    private final View.OnClickListener blurImageClickListener;
    private final View.OnClickListener queueClickListener;

    public EpisodePlayerBinding(DataBindingComponent bindingComponent, View root) {
        // 2 observable slots: slot 0 holds getDownloading and slot 1 holds getFavorite.
        super(bindingComponent, root, 2);
        // 27 slots: bound views at 0 to 18 and id-only views at 19 to 26.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.downloadContainer = (FrameLayout) bindings[24];
        this.playControls = (FrameLayout) bindings[26];
        this.pauseButton = (PauseView) bindings[17];
        this.pauseButton.setTag(null);
        this.playButton = (PlayView) bindings[16];
        this.playButton.setTag(null);
        this.queueButton = (AppCompatImageButton) bindings[13];
        this.queueButton.setTag(null);
        this.deleteFileButton = (AppCompatImageButton) bindings[8];
        this.deleteFileButton.setTag(null);
        this.closeButton = (ImageView) bindings[1];
        this.closeButton.setTag(null);
        this.downloadButton = (AppCompatImageButton) bindings[10];
        this.downloadButton.setTag(null);
        this.favoriteButton = (AppCompatImageButton) bindings[14];
        this.favoriteButton.setTag(null);
        this.blurImage = (SimpleDraweeView) bindings[2];
        this.blurImage.setTag(null);
        this.podcastImage = (SimpleDraweeView) bindings[3];
        this.podcastImage.setTag(null);
        this.shareButton = (AppCompatImageButton) bindings[15];
        this.shareButton.setTag(null);
        this.stopDownloadButton = (AppCompatImageButton) bindings[12];
        this.stopDownloadButton.setTag(null);
        this.bottomControl = (LinearLayout) bindings[23];
        this.descriptionContainer = (LinearLayout) bindings[20];
        this.headerLayout = (ConstraintLayout) bindings[19];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This view is shown only when playState is 1.
        this.mboundView11 = (FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView18 = (ProgressBar) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView4 = (FontTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (FontTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (FontTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (FrameLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.progressView = (SquareProgressbarView) bindings[25];
        this.descriptionText = (FontTextView) bindings[22];
        this.divider = (View) bindings[21];
        setRootTag(root);
        // listeners
        podcastImageClickListener = new OnClickListener(this, 3);
        closeClickListener = new OnClickListener(this, 1);
        downloadClickListener = new OnClickListener(this, 5);
        deleteFileClickListener = new OnClickListener(this, 4);
        playClickListener = new OnClickListener(this, 10);
        pauseClickListener = new OnClickListener(this, 11);
        favoriteClickListener = new OnClickListener(this, 8);
        shareClickListener = new OnClickListener(this, 9);
        stopDownloadClickListener = new OnClickListener(this, 6);
        blurImageClickListener = new OnClickListener(this, 2);
        queueClickListener = new OnClickListener(this, 7);
        // Replaces the all-ones field value with only the full-refresh bit 0x40, which is part of
        // every mask in executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 2 and 7 are cast to Integer and then unboxed, so a null value for them throws
        // NullPointerException. Unknown ids return false.
        if (4 == variableId) {
            setCallback((EpisodeDetailsDialog) variable);
        } else if (3 == variableId) {
            setEpisode((Episode) variable);
        } else if (2 == variableId) {
            setPlayState((Integer) variable);
        } else if (7 == variableId) {
            setViewMode((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View eventCallback) {
        // Read once so that every case uses the same callback. With no callback set, a click does
        // nothing.
        EpisodeDetailsDialog callback = this.callback;
        // Each case passes the field view its listener was attached to, not eventCallback. An id
        // with no case is ignored.
        switch (callbackId) {
            case 11:
                if (callback != null) {
                    callback.onButtonClick(this.pauseButton);
                }
                break;
            case 1:
                if (callback != null) {
                    callback.onButtonClick(this.closeButton);
                }
                break;
            case 9:
                if (callback != null) {
                    callback.onButtonClick(this.shareButton);
                }
                break;
            case 4:
                if (callback != null) {
                    callback.onButtonClick(this.deleteFileButton);
                }
                break;
            case 10:
                if (callback != null) {
                    callback.onButtonClick(this.playButton);
                }
                break;
            case 5:
                if (callback != null) {
                    callback.onButtonClick(this.downloadButton);
                }
                break;
            case 6:
                if (callback != null) {
                    callback.onButtonClick(this.stopDownloadButton);
                }
                break;
            case 3:
                if (callback != null) {
                    callback.onButtonClick(this.podcastImage);
                }
                break;
            case 8:
                if (callback != null) {
                    callback.onButtonClick(this.favoriteButton);
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onButtonClick(this.blurImage);
                }
                break;
            case 7:
                if (callback != null) {
                    callback.onButtonClick(this.queueButton);
                }
                break;
        }
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
        synchronized (this) {
            // Bit 0x8 alone reaches only the 0x48 blocks: texts, images, selected states and the
            // visibilities that depend on the episode.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setCallback(EpisodeDetailsDialog callback) {
        this.callback = callback;
        synchronized (this) {
            // Bit 0x4 matches both 0x45 and 0x46, so both observables are read again from the new
            // callback and both registrations move to them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the updateRegistration slot: 0 is getDownloading, 1 is
        // getFavorite.
        switch (localFieldId) {
            case 0:
                return onChangeCallbackDownloading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeCallbackFavorite((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCallbackDownloading(ObservableBoolean callbackDownloading, int fieldId) {
        // ObservableBoolean signals a change with fieldId 0. Bit 0x1 then refreshes only the
        // queueButton enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCallbackFavorite(ObservableBoolean callbackFavorite, int fieldId) {
        // Bit 0x2 then refreshes only the favoriteButton enabled state.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a setter that is called during the view writes set a
            // new bit and schedule its own rebind.
            mDirtyFlags = 0;
        }
        EpisodeDetailsDialog callback = this.callback;
        Episode episode = this.episode;
        // playState and viewMode are 0 until set, and 0 matches none of the tested values 1, 3 and
        // 8. So at first downloadButton is shown and mboundView11, pauseButton and mboundView18 are
        // hidden.
        int playState = this.playState;
        int viewMode = this.viewMode;
        Uri episodeImageSmall = null;
        boolean callbackQueuePendingGet = false;
        boolean callbackFavoritePendingGet = false;
        String episodeFormattedTimestamp = null;
        String episodeHumanReadableDuration = null;
        String episodeTitle = null;
        boolean episodeIsFromPlayQueue = false;
        boolean episodeIsFavorite = false;
        boolean episodeIsLocalFile = false;
        boolean episodeHasDescription = false;
        int episodeHasDescriptionViewVisibleViewGone = 0;
        int episodeIsLocalFileViewVisibleViewGone = 0;
        int episodeIsLocalFileViewGoneViewVisible = 0;
        int playStateOneViewVisibleViewGone = 0;
        int playStateOneViewGoneViewVisible = 0;
        int viewModeThreeViewVisibleViewGone = 0;
        int viewModeEightViewVisibleViewGone = 0;

        // 0x47 covers the two observable bits, the callback bit and the full bit. Example: the
        // favorite observable flips, giving flags 0x2. 0x2 & 0x45 is 0, so getDownloading is not
        // read again. 0x2 & 0x46 matches, so getFavorite is read again and only favoriteButton is
        // updated.
        if ((dirtyFlags & 0x47L) != 0) {
            if ((dirtyFlags & 0x45L) != 0) {
                ObservableBoolean callbackQueuePending = null;
                if (callback != null) {
                    callbackQueuePending = callback.getDownloading();
                }
                // Registering in slot 0 sends later changes of this observable to
                // onChangeCallbackDownloading. A null callback leaves the value false.
                updateRegistration(0, callbackQueuePending);
                if (callbackQueuePending != null) {
                    callbackQueuePendingGet = callbackQueuePending.get();
                }
            }
            if ((dirtyFlags & 0x46L) != 0) {
                ObservableBoolean callbackFavoritePending = null;
                if (callback != null) {
                    callbackFavoritePending = callback.getFavorite();
                }
                // Slot 1 sends later changes of this observable to onChangeCallbackFavorite.
                updateRegistration(1, callbackFavoritePending);
                if (callbackFavoritePending != null) {
                    callbackFavoritePendingGet = callbackFavoritePending.get();
                }
            }
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // With a null episode the texts and image are null and every flag is false. That hides
            // deleteFileButton and mboundView7 and shows mboundView9.
            if (episode != null) {
                // All episode getters are read together whenever the episode bit or the full bit
                // is set, even if only one of their values changed.
                episodeImageSmall = episode.getImageSmall();
                episodeFormattedTimestamp = episode.getFormattedTimestamp();
                episodeHumanReadableDuration = episode.getHumanReadableDuration();
                episodeIsFromPlayQueue = episode.isFromPlayQueue();
                episodeIsFavorite = episode.isFavorite();
                episodeIsLocalFile = episode.isLocalFile();
                episodeHasDescription = episode.hasDescription();
                episodeTitle = episode.getTitle();
            }
            if ((dirtyFlags & 0x48L) != 0) {
                if (episodeIsLocalFile) {
                    dirtyFlags |= 0x400L | 0x40000L;
                } else {
                    dirtyFlags |= 0x200L | 0x20000L;
                }
            }
            if ((dirtyFlags & 0x48L) != 0) {
                if (episodeHasDescription) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // isLocalFile drives opposite visibilities: deleteFileButton shows only for local
            // files, mboundView9 only for other files.
            episodeIsLocalFileViewGoneViewVisible = ((episodeIsLocalFile) ? (View.GONE) : (View.VISIBLE));
            episodeIsLocalFileViewVisibleViewGone = ((episodeIsLocalFile) ? (View.VISIBLE) : (View.GONE));
            episodeHasDescriptionViewVisibleViewGone = ((episodeHasDescription) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Example: playState 1 gives downloadButton GONE and mboundView11 VISIBLE. Any other
            // value, such as 2, swaps the two.
            boolean playStateOne = playState == 1;
            if ((dirtyFlags & 0x50L) != 0) {
                if (playStateOne) {
                    dirtyFlags |= 0x4000L | 0x100000L;
                } else {
                    dirtyFlags |= 0x2000L | 0x80000L;
                }
            }
            playStateOneViewGoneViewVisible = ((playStateOne) ? (View.GONE) : (View.VISIBLE));
            playStateOneViewVisibleViewGone = ((playStateOne) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Example: viewMode 3 shows pauseButton and hides mboundView18, viewMode 8 does the
            // reverse, and any other value hides both.
            boolean viewModeThree = viewMode == 3;
            boolean viewModeEight = viewMode == 8;
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModeThree) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModeEight) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            viewModeEightViewVisibleViewGone = ((viewModeEight) ? (View.VISIBLE) : (View.GONE));
            viewModeThreeViewVisibleViewGone = ((viewModeThree) ? (View.VISIBLE) : (View.GONE));
        }

        // Listeners are attached only on a full refresh. Later callback changes take effect
        // through the field that is read at click time.
        if ((dirtyFlags & 0x40L) != 0) {
            this.pauseButton.setOnClickListener(pauseClickListener);
            this.playButton.setOnClickListener(playClickListener);
            this.queueButton.setOnClickListener(queueClickListener);
            this.deleteFileButton.setOnClickListener(deleteFileClickListener);
            this.closeButton.setOnClickListener(closeClickListener);
            this.downloadButton.setOnClickListener(downloadClickListener);
            this.favoriteButton.setOnClickListener(favoriteClickListener);
            this.blurImage.setOnClickListener(blurImageClickListener);
            this.podcastImage.setOnClickListener(podcastImageClickListener);
            this.shareButton.setOnClickListener(shareClickListener);
            this.stopDownloadButton.setOnClickListener(stopDownloadClickListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.pauseButton.setVisibility(viewModeThreeViewVisibleViewGone);
            // playButton's visibility is decided inside ViewBindings.setVisibilityFromState from
            // the raw viewMode, not by a comparison here.
            ViewBindings.setVisibilityFromState(this.playButton, viewMode);
            this.mboundView18.setVisibility(viewModeEightViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // queueButton carries the queue pending state here and the play-queue selected state
            // from the episode. They update under different masks, so a change to one does not
            // refresh the other.
            ViewBindings.setEnabledState(this.queueButton, callbackQueuePendingGet);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // Each value written in this block was computed in the 0x48 block above. A change to
            // playState or viewMode alone leaves these views untouched.
            ViewBindings.setSelectedState(this.queueButton, episodeIsFromPlayQueue);
            this.deleteFileButton.setVisibility(episodeIsLocalFileViewVisibleViewGone);
            ViewBindings.setSelectedState(this.favoriteButton, episodeIsFavorite);
            // Both images load from getImageSmall; only blurImage takes the extra arguments.
            ViewBindings.loadImage(this.blurImage, episodeImageSmall, 0.800000f, 3, 10);
            Episode.loadImage(this.podcastImage, episodeImageSmall);
            // mboundView4, mboundView5 and mboundView6 show the title, the readable duration and
            // the formatted timestamp, in that order.
            TextViewBindingAdapter.setText(this.mboundView4, episodeTitle);
            TextViewBindingAdapter.setText(this.mboundView5, episodeHumanReadableDuration);
            TextViewBindingAdapter.setText(this.mboundView6, episodeFormattedTimestamp);
            this.mboundView7.setVisibility(episodeHasDescriptionViewVisibleViewGone);
            this.mboundView9.setVisibility(episodeIsLocalFileViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Written only when bit 0x10 or 0x40 is set, so a new episode does not reset these two
            // visibilities.
            this.downloadButton.setVisibility(playStateOneViewGoneViewVisible);
            this.mboundView11.setVisibility(playStateOneViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // Example: after setCallback the flags hold 0x4, which matches 0x45 and 0x46. Both
            // enabled states are rewritten from the new callback's observables, while the episode
            // views are not.
            ViewBindings.setEnabledState(this.favoriteButton, callbackFavoritePendingGet);
        }
    }

    /**
     * Returns the last value passed to setPlayState, or 0 before any call.
     */
    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        // Bit 0x10 alone reaches only the 0x50 blocks, which control downloadButton and
        // mboundView11.
        this.playState = playState;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewMode(int viewMode) {
        // Bit 0x20 alone reaches only the 0x60 blocks, which control pauseButton, playButton and
        // mboundView18.
        this.viewMode = viewMode;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /* flag mapping
        flag 0 (0x1L): callback.queuePending
        flag 1 (0x2L): callback.favoritePending
        flag 2 (0x4L): callback
        flag 3 (0x8L): episode
        flag 4 (0x10L): playState
        flag 5 (0x20L): viewMode
        flag 6 (0x40L): null
        flag 7 (0x80L): episode.hasDescription is false
        flag 8 (0x100L): episode.hasDescription is true
        flag 9 (0x200L): episode.isLocalFile is false
        flag 10 (0x400L): episode.isLocalFile is true
        flag 11 (0x800L): viewMode == 8 is false
        flag 12 (0x1000L): viewMode == 8 is true
        flag 13 (0x2000L): playState == 1 is false
        flag 14 (0x4000L): playState == 1 is true
        flag 15 (0x8000L): viewMode == 3 is false
        flag 16 (0x10000L): viewMode == 3 is true
        flag 17 (0x20000L): episode.isLocalFile is false
        flag 18 (0x40000L): episode.isLocalFile is true
        flag 19 (0x80000L): playState == 1 is false
        flag 20 (0x100000L): playState == 1 is true
    flag mapping end*/
    //end
}
