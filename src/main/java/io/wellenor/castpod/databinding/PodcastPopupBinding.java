/*
 * Wires a card of four text items (subscribe, mark as played, open link and share) to a fragment,
 * and fills two of them from a Podcast. setPopup, setActions and setPodcast set bits 0x1, 0x2 and
 * 0x4, and invalidateAll sets 0x8. executeBindings attaches the four click listeners under 0x8 and
 * rewrites the open-link and subscribe texts under 0x4 or 0x8. Each listener carries a source id,
 * which _internalCallbackOnClick maps back to the matching item view before calling the fragment.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.PopupWindow;

import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Popup menu for a podcast. Subscribe, mark as played, open link and share each call the
 * fragment's dismissPopupAndHandle with the tapped view and the popup.
 */
public class PodcastPopupBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    private final CardView cardView;
    public final FontTextView shareButton;
    public final FontTextView openLinkButton;
    public final FontTextView markAsPlayedButton;
    public final FontTextView subscribeButton;
    // variables
    private PopupWindow popup;
    private PodcastDetailsFragment actions;
    private Podcast podcast;
    // listeners
    private final View.OnClickListener subscribeClickListener;
    private final View.OnClickListener shareClickListener;
    private final View.OnClickListener openLinkClickListener;
    private final View.OnClickListener markAsPlayedClickListener;

    private long mDirtyFlags = -1L;

    public PodcastPopupBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five views by tag: 0 card, 1 subscribe, 2 mark as played, 3 open link, 4 share.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViews);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.shareButton = (FontTextView) bindings[4];
        this.shareButton.setTag(null);
        this.openLinkButton = (FontTextView) bindings[3];
        this.openLinkButton.setTag(null);
        this.markAsPlayedButton = (FontTextView) bindings[2];
        this.markAsPlayedButton.setTag(null);
        this.subscribeButton = (FontTextView) bindings[1];
        this.subscribeButton.setTag(null);
        setRootTag(root);
        // Source ids fixed here: 1 subscribe, 2 mark as played, 3 open link, 4 share. They must
        // match the cases in the click handler.
        this.subscribeClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.shareClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.openLinkClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.markAsPlayedClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 9, 4 and 8 select popup, actions and podcast; any other id returns false.
        switch(variableId) {
            case 9 :
                setPopup((PopupWindow) variable);
                return true;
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
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // popup and actions are read at tap time, so values set after the listeners were attached
        // are used. With no fragment the tap does nothing, while a null popup is still passed on.
        switch(sourceId) {
            case 1: {
                PopupWindow popup = PodcastPopupBinding.this.popup;
                PodcastDetailsFragment actions = PodcastPopupBinding.this.actions;
                if (actions != null) {
                    actions.dismissPopupAndHandle(subscribeButton, popup);
                }
                break;
            }
            case 2: {
                PopupWindow popup = PodcastPopupBinding.this.popup;
                PodcastDetailsFragment actions = PodcastPopupBinding.this.actions;
                if (actions != null) {
                    actions.dismissPopupAndHandle(markAsPlayedButton, popup);
                }
                break;
            }
            case 3: {
                PopupWindow popup = PodcastPopupBinding.this.popup;
                PodcastDetailsFragment actions = PodcastPopupBinding.this.actions;
                if (actions != null) {
                    actions.dismissPopupAndHandle(openLinkButton, popup);
                }
                break;
            }
            case 4: {
                PopupWindow popup = PodcastPopupBinding.this.popup;
                PodcastDetailsFragment actions = PodcastPopupBinding.this.actions;
                if (actions != null) {
                    actions.dismissPopupAndHandle(shareButton, popup);
                }
                break;
            }
        }
    }
    /**
     * No mask in executeBindings includes bit 0x1, so a new popup changes no view; the click
     * handler reads the field directly instead.
     */
    public void setPopup(PopupWindow popup) {
        this.popup = popup;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * As with the popup, no mask in executeBindings includes bit 0x2; taps read the fragment from
     * the field.
     */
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
        // Snapshot and clear under the lock, so setters that run during the pass mark bits for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PopupWindow popup = this.popup;
        String podcastShareUrl = null;
        String podcastSubscribtionLabel = null;
        PodcastDetailsFragment actions = this.actions;
        Podcast podcast = this.podcast;

        // 0xc is 0x4 | 0x8. Example: after setPodcast the flags are 0x4, so the two getters run
        // and both texts are rewritten, while the 0x8 listener block is skipped.
        if ((dirtyFlags & 0xcL) != 0) {

                if (podcast != null) {
                    podcastShareUrl = podcast.getPodcastShareUrl();
                    podcastSubscribtionLabel = podcast.getSubscribtionLabel();
                }
        }
        // Bit 0x8 comes only from invalidateAll, so these four listeners are set on the first pass
        // and then left in place.
        if ((dirtyFlags & 0x8L) != 0) {

            this.shareButton.setOnClickListener(shareClickListener);
            this.openLinkButton.setOnClickListener(openLinkClickListener);
            this.markAsPlayedButton.setOnClickListener(markAsPlayedClickListener);
            this.subscribeButton.setOnClickListener(subscribeClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The open-link item displays the podcast's share URL as its text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.openLinkButton, podcastShareUrl);
            // A null podcast passes null here and to the open-link text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subscribeButton, podcastSubscribtionLabel);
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 passes both masks, so the first pass sets the listeners and both texts.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
