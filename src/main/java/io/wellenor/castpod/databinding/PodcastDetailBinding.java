/*
 * Shows a podcast's header: artwork, title, episode count, subscribed badge, subscribe label,
 * description and a subscribe button. setPodcast sets bit 0x4 and setActions sets 0x2. The
 * fragment's subscribed-state ObservableBoolean, registered in slot 0, sets 0x1 when it changes.
 * executeBindings recomputes the button's enabled state from 0x1, 0x2 or 0x8 and the podcast views
 * from 0x4 or 0x8, so a new podcast leaves the button state alone and a state change does not
 * reload the artwork. Taps on the subscribe button go to the fragment's onClick.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.views.styled.FontTextView;

public class PodcastDetailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    public final FrameLayout subscribeButton;
    private final FrameLayout headerLayout;
    private final SimpleDraweeView artwork;
    private final FontTextView titleText;
    private final FontTextView episodesCountText;
    private final ImageView badge;
    private final FontTextView subscribeLabelText;
    private final FontTextView descriptionText;
    // variables
    private PodcastDetailsFragment actions;
    private Podcast podcast;
    // listeners
    private final View.OnClickListener clickListener;

    private long mDirtyFlags = -1L;

    public PodcastDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed field, slot 0, holding actions.getSubscribedState().
        super(bindingComponent, root, 1);
        // Eight views by tag: 0 header, 1 artwork, 2 title, 3 episode count, 4 subscribe button, 5
        // badge, 6 label, 7 description.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViews);
        this.subscribeButton = (FrameLayout) bindings[4];
        this.subscribeButton.setTag(null);
        this.headerLayout = (FrameLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.artwork = (SimpleDraweeView) bindings[1];
        this.artwork.setTag(null);
        this.titleText = (FontTextView) bindings[2];
        this.titleText.setTag(null);
        this.episodesCountText = (FontTextView) bindings[3];
        this.episodesCountText.setTag(null);
        this.badge = (ImageView) bindings[5];
        this.badge.setTag(null);
        this.subscribeLabelText = (FontTextView) bindings[6];
        this.subscribeLabelText.setTag(null);
        this.descriptionText = (FontTextView) bindings[7];
        this.descriptionText.setTag(null);
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 4 :
                setActions((PodcastDetailsFragment) variable);
                return true;
            case 8 :
                setPodcast((Podcast) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onBooleanChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * ObservableBoolean reports changes with field id 0, so that case marks bit 0x1 and returns
     * true to ask for a rebind.
     */
    private boolean onBooleanChanged(ObservableBoolean Boolean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads actions at tap time, so a fragment set after the listener was attached still gets
        // the tap; with none set the tap is dropped. The fragment is always handed
        // subscribeButton, not callbackArg_0.
        PodcastDetailsFragment actions = PodcastDetailBinding.this.actions;
        if (actions != null) {
            actions.onClick(subscribeButton);
        }
    }
    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setActions(PodcastDetailsFragment actions) {
        this.actions = actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set during the pass survive for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String podcastTitle = null;
        String podcastImageUrlBig = null;
        PodcastDetailsFragment actions = this.actions;
        String podcastSubscribeLabel = null;
        boolean podcastSubscribed = false;
        Podcast podcast = this.podcast;
        boolean subscribeEnabled = false;
        int podcastEpisodesCount = 0;
        int podcastBadgeVisibility = 0;
        ObservableBoolean actionsSubscribeDisabled = null;
        boolean subscribeDisabledValue = false;
        String podcastDescription = null;

        // 0xb is 0x1 | 0x2 | 0x8. Example: when the fragment's flag turns true, the flags are 0x1,
        // subscribeDisabledValue becomes true and subscribeEnabled false, and only the button
        // state is rewritten.
        if ((dirtyFlags & 0xbL) != 0) {

                if (actions != null) {
                        actionsSubscribeDisabled = actions.getSubscribedState();
                }
                // Moves the slot 0 listener to the current fragment's observable, or drops it when
                // there is none.
                updateRegistration(0, actionsSubscribeDisabled);


                // With no actions or no flag, subscribeDisabledValue stays false, so the button
                // is enabled.
                if (actionsSubscribeDisabled != null) {
                    subscribeDisabledValue = actionsSubscribeDisabled.get();
                }

            // enabled unless the flag is set
            subscribeEnabled = !subscribeDisabledValue;
        }
        // 0xc is 0x4 | 0x8, so only a new podcast or a full rebind runs the podcast getters.
        if ((dirtyFlags & 0xcL) != 0) {

                    if (podcast != null) {
                        podcastSubscribed = podcast.isSubscribed();
                        podcastImageUrlBig = podcast.getImageUrlBig();
                        podcastEpisodesCount = podcast.getEpisodesCount();
                        podcastTitle = podcast.getTitle();
                        podcastSubscribeLabel = podcast.getSubscribeLabel();
                        podcastDescription = podcast.getDescription();
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(podcastSubscribed) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    // badge is shown only for subscribed podcasts
                    podcastBadgeVisibility = podcastSubscribed ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ViewBindings.setEnabledState(this.subscribeButton, subscribeEnabled);
        }
        // Bit 0x8 comes only from invalidateAll, so the listener is attached on the first pass and
        // then left in place.
        if ((dirtyFlags & 0x8L) != 0) {

            this.subscribeButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The fixed values 2 and 20 are passed to the artwork helper unchanged.
            ViewBindings.loadImageSized(this.artwork, podcastImageUrlBig, 2, 20);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, podcastTitle);
            // Receives 0 when no podcast is set.
            ViewBindings.setIntText(this.episodesCountText, podcastEpisodesCount);
            this.badge.setVisibility(podcastBadgeVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subscribeLabelText, podcastSubscribeLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, podcastDescription);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * 0x8 passes all three masks, so the first pass binds the button state, the listener and every
     * podcast view.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
