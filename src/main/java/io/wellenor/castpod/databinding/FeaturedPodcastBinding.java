/*
 * Shows one featured podcast as a card with a big cover image and a title, and routes taps on the
 * card to the presenter. Each setter stores its value, sets its dirty bit under the object lock
 * and requests a rebind. executeBindings later takes and clears the bits and redraws only what
 * they call for. The construction pass, bit 4, draws the podcast and attaches the single click
 * listener.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.FeaturedPodcastAdapter;
import io.wellenor.castpod.views.FeaturedPodcastContainerView;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds one featured podcast card of item_featured_podcast. A tap on the card goes to the
 * presenter's onItemClick. Dirty bits: 1 presenter, 2 podcast, 4 initial pass and click wiring.
 */
public class FeaturedPodcastBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final FeaturedPodcastContainerView card;
    public final SimpleDraweeView cover;
    public final FontTextView titleView;
    private FeaturedPodcastAdapter presenter;
    private Podcast podcast;
    private final View.OnClickListener clickListener;
    /**
     * Starts at -1, but the constructor's invalidateAll sets it to 4 before any setter can run.
     */
    private long dirtyFlags = -1L;

    public FeaturedPodcastBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Resolves the three bound views: index 0 is the root card, 1 the cover and 2 the title.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.card = (FeaturedPodcastContainerView) bindings[0];
        this.card.setTag(null);
        this.cover = (SimpleDraweeView) bindings[1];
        this.cover.setTag(null);
        this.titleView = (FontTextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        // Id 1 is this binding's only listener, so the click callback never checks sourceId.
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * The presenter and podcast are read at click time. Clicks before a presenter is set are
     * dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        FeaturedPodcastAdapter presenter = this.presenter;
        if (presenter != null) {
            presenter.onItemClick(this.card, this.podcast);
        }
    }

    public void setPresenter(FeaturedPodcastAdapter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 4 and 8 match the ids the setters pass to notifyPropertyChanged. A value of the
        // wrong type throws ClassCastException, and unknown ids return false.
        if (4 == variableId) {
            setPresenter((FeaturedPodcastAdapter) variable);
        } else if (8 == variableId) {
            setPodcast((Podcast) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Podcast podcast = this.podcast;
        // 6 = podcast (2) | initial (4). A presenter change redraws nothing.
        if ((flags & 6L) != 0L && podcast != null) {
            // With a null podcast nothing is written, so the cover and title keep whatever an
            // earlier pass drew.
            Podcast.loadImage(this.cover, podcast.getImageUrlBig());
            TextViewBindingAdapter.setText(this.titleView, podcast.getTitle());
        }
        // Only passes carrying bit 4 attach the listener: the construction pass and any later
        // invalidateAll.
        if ((flags & 4L) != 0L) {
            this.card.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits 1 and 2 are dropped. Bit 4 still lies
            // within the 6 mask, so the podcast is redrawn anyway.
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }
}
