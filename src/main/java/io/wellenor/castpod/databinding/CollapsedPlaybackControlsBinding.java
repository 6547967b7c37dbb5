/*
 * Binds a collapsed player bar to three inputs: a fragment, a media item and an int play state.
 * Each input has its own setter, which ORs a dirty bit, reports the change under its variable id
 * and asks for a rebind. executeBindings takes and clears the bits under the object lock. It then
 * pushes title, subtitle and both images when media changed, sets the three click listeners only
 * on a full rebind, and sets pause, play and progress visibility when the play state changed.
 * Clicks on root, play and pause arrive through listeners numbered 1 to 3 and go to the fragment
 * together with the current media.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.main.CollapsedPlaybackControlsFragment;
import io.wellenor.castpod.views.player.PauseView;
import io.wellenor.castpod.views.player.PlayView;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds the collapsed player bar: media text and artwork, play-state visibility, and three click
 * targets that route back through _internalCallbackOnClick(int, View). Dirty bits: 1 fragment, 2
 * media, 4 play state, 8 full rebind.
 */
public class CollapsedPlaybackControlsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a layout id to its slot in the array mapBindings returns, for the two views found by id
     * rather than by tag; it is filled in the static block below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private CollapsedPlaybackControlsFragment fragment;
    public final SimpleDraweeView artwork;
    public final SimpleDraweeView backgroundImage;
    public final LinearLayout descriptionContainer;
    public final FrameLayout playControlsFrame;
    public final PlayView playView;
    public final PauseView pauseView;
    public final ConstraintLayout root;
    private final ProgressBar progressBar;
    public final FontTextView subtitle;
    private final View.OnClickListener pauseClickListener;
    private final View.OnClickListener playClickListener;
    private final View.OnClickListener rootClickListener;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 8;
     * after construction it is read and written only inside synchronized (this).
     */
    private long dirtyFlags = -1;
    private MediaItem media;
    public final FontTextView title;
    /**
     * Stays 0 until setPlayState is called; with 0 the first pass sets both the pause view and the
     * progress bar to GONE.
     */
    private int playState;

    /**
     * Reads fragment and media once into locals. The click is dropped while no fragment is set or
     * for an id other than 1 to 3. Otherwise the bound view field, not the view argument, is
     * passed along with media, which is null if setMedia was never called.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        CollapsedPlaybackControlsFragment fragment = this.fragment;
        MediaItem media = this.media;
        if (fragment == null) {
            return;
        }
        View clickedView;
        switch (sourceId) {
            case 1:
                clickedView = this.root;
                break;
            case 2:
                clickedView = this.playView;
                break;
            case 3:
                clickedView = this.pauseView;
                break;
            default:
                return;
        }
        fragment.onControlClick(clickedView, media);
    }

    public void setMedia(MediaItem media) {
        this.media = media;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // 13 is the same id setVariable routes to this setter, so property listeners on this
        // binding see the change under that id.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void setFragment(CollapsedPlaybackControlsFragment fragment) {
        // Bit 1 is in no mask that executeBindings tests, so a new fragment redraws nothing; it
        // only changes where later clicks go.
        this.fragment = fragment;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    static {
        // Slots 8 and 9 hold the two views found by id; the constructor clears the tag only on the
        // views in slots 0 to 7.
        sViewsWithIds.put(R.id.lrDescriptionContainer, 8);
        sViewsWithIds.put(R.id.framePlayControls, 9);
    }

    /**
     * The 0 passed to super means no observable field slots, which matches onFieldChange returning
     * false; mapBindings fills 10 slots, from 0 the root through 9.
     */
    public CollapsedPlaybackControlsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.artwork = (SimpleDraweeView) bindings[2];
        this.artwork.setTag(null);
        this.backgroundImage = (SimpleDraweeView) bindings[1];
        this.backgroundImage.setTag(null);
        this.descriptionContainer = (LinearLayout) bindings[8];
        this.playControlsFrame = (FrameLayout) bindings[9];
        this.playView = (PlayView) bindings[5];
        this.playView.setTag(null);
        this.pauseView = (PauseView) bindings[6];
        this.pauseView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.progressBar = (ProgressBar) bindings[7];
        this.progressBar.setTag(null);
        this.subtitle = (FontTextView) bindings[4];
        this.subtitle.setTag(null);
        this.title = (FontTextView) bindings[3];
        this.title.setTag(null);

        setRootTag(root);
        // Each second argument must match the case in _internalCallbackOnClick(int, View) that
        // names this view: 3 pause, 2 play, 1 root.
        this.pauseClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.playClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.rootClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 8, so the first executeBindings sets listeners, text, images and visibility.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending = true;
            // True while any bit is left, including bits a setter ORs in between passes.
            if (this.dirtyFlags == 0) {
                pending = false;
            }
            return pending;
        }
    }

    // Marks every binding dirty so the next pass rebinds all views.
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops bits set earlier, which loses nothing because bit 8 is part
            // of every mask executeBindings tests (10, 12 and 8).
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Routes ids 4, 13 and 7 to their setters and returns false for any other id; the value for 7
     * is unboxed, so it must be a non-null Integer.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (4 == variableId) {
            setFragment((CollapsedPlaybackControlsFragment) value);
        } else if (13 == variableId) {
            setMedia((MediaItem) value);
        } else if (7 == variableId) {
            setPlayState(((Integer) value).intValue());
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, as the constructor registers no observable slots.
        return false;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        // 7 matches the id setVariable maps to setPlayState.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Copies and zeroes dirtyFlags under the lock, so a setter that runs during this pass sets
     * bits for the next pass instead of losing them; the field values are then read without the
     * lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        CollapsedPlaybackControlsFragment fragment;
        MediaItem media;
        String mediaItemTitle = null;
        String mediaItemSubtitle = null;
        Uri imageUri = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        fragment = this.fragment;
        media = this.media;
        int playState = this.playState;
        // Bit 2: media changed
        if ((10 & dirtyFlags) != 0 && media != null) {
            // When bit 2 or 8 is set but media is null, title, subtitle and imageUri stay null and
            // are still pushed below, so the text views and images get null.
            mediaItemTitle = media.getTitle();
            mediaItemSubtitle = media.getSubtitle();
            imageUri = media.getImageSmall();
        }
        int pauseViewVisibility = 0;
        int progressBarVisibility = 0;
        // Bit 4: play state changed
        if ((12 & dirtyFlags) != 0) {
            // For example, playState 3 gives the pause view VISIBLE and the progress bar GONE, 8
            // gives the pause view GONE and the progress bar VISIBLE, and any other value hides
            // both.
            boolean playing = playState == 3;
            boolean buffering = playState == 8;
            if (playing) {
                dirtyFlags |= 128;
            } else {
                dirtyFlags |= 64;
            }
            if (buffering) {
                dirtyFlags |= 32;
            } else {
                dirtyFlags |= 16;
            }
            pauseViewVisibility = playing ? View.VISIBLE : View.GONE;
            progressBarVisibility = buffering ? View.VISIBLE : View.GONE;
        }
        // Uses mask 10 again, so text and images change only on a media change or a full rebind;
        // backgroundImage and artwork both get the same small image uri.
        if ((10 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, mediaItemSubtitle);
            ViewBindings.loadImageWithOptions(this.backgroundImage, imageUri, 0.8f, 3, 10, false);
            Episode.loadImage(this.artwork, imageUri);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, mediaItemTitle);
        }
        // Listeners are set only when bit 8 is present, so once after construction and again after
        // any later invalidateAll.
        if ((8 & dirtyFlags) != 0) {
            this.pauseView.setOnClickListener(this.pauseClickListener);
            this.playView.setOnClickListener(this.playClickListener);
            this.root.setOnClickListener(this.rootClickListener);
        }
        if ((12 & dirtyFlags) != 0) {
            this.pauseView.setVisibility(pauseViewVisibility);
            // playView gets the raw playState and ViewBindings decides its visibility, while the
            // pause view and the progress bar use the values computed above.
            ViewBindings.setVisibilityFromState(this.playView, playState);
            this.progressBar.setVisibility(progressBarVisibility);
        }
    }
}
