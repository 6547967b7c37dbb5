/*
 * Binds one Podcast row (artwork, title, new badge and selected state) and wires a whole-row click
 * that forwards to a SelectableAdapter. Each of the three setters stores its value, sets its dirty
 * bit, notifies under its variable id and requests a rebind. executeBindings redraws only when the
 * podcast bit or the first-pass bit is set. A click runs from the container's listener through the
 * generated OnClickListener into _internalCallbackOnClick, which reads the current fields, so
 * presenter and position changes need no redraw.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds one podcast row of item_podcast. A tap on the row toggles the podcast in the presenter at
 * the given position. Dirty bits: 1 presenter, 2 podcast, 4 position, 8 initial pass and click
 * wiring.
 */
public class PodcastItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Found by id only: the adapters show or hide these views themselves.
        sViewsWithIds.put(R.id.cbAutoDownload, 6);
        sViewsWithIds.put(R.id.ivMore, 7);
    }

    public final ConstraintLayout container;
    public final SimpleDraweeView image;
    public final FontTextView titleView;
    public final CardView podcastCardView;
    public final FontTextView newBadge;
    public final ImageView actionButton;
    public final CheckBox checkBox;
    public final ImageView menuButton;
    private SelectableAdapter presenter;
    private Podcast podcast;
    private int position;
    private final View.OnClickListener clickListener;
    private long dirtyFlags = -1L;

    public PodcastItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight views: indexes 0 to 5 come from binding tags and 6 and 7 from sViewsWithIds, so
        // only the first six have their tags cleared below.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.image = (SimpleDraweeView) bindings[1];
        this.image.setTag(null);
        this.titleView = (FontTextView) bindings[2];
        this.titleView.setTag(null);
        this.podcastCardView = (CardView) bindings[3];
        this.podcastCardView.setTag(null);
        this.newBadge = (FontTextView) bindings[4];
        this.newBadge.setTag(null);
        this.actionButton = (ImageView) bindings[5];
        this.actionButton.setTag(null);
        this.checkBox = (CheckBox) bindings[6];
        this.menuButton = (ImageView) bindings[7];
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick. The listener exists
        // before invalidateAll, whose first pass attaches it to the container.
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * The presenter, podcast and position are read at click time. Clicks before a presenter is
     * set are dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        SelectableAdapter presenter = this.presenter;
        if (presenter != null) {
            // The podcast is passed on as it stands and is null if none has been set.
            presenter.toggleSelection(this.podcast, this.position);
        }
    }

    /**
     * Only marks bit 1, which executeBindings never tests, so setting the presenter alone changes
     * no view.
     */
    public void setPresenter(SelectableAdapter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Variable ids are 4 for the presenter, 8 for the podcast and 10 for the position,
        // matching setVariable.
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

    /**
     * Bit 4 is never tested in executeBindings, so a new position only takes effect at the next
     * click.
     */
    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (4 == variableId) {
            setPresenter((SelectableAdapter) variable);
        } else if (8 == variableId) {
            setPodcast((Podcast) variable);
        } else if (10 == variableId) {
            // Unboxing a null value throws NullPointerException here, and a non-Integer throws
            // ClassCastException.
            setPosition((Integer) variable);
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
            // Reset under the lock, so a setter called during the pass sets a bit for a later
            // pass.
            this.dirtyFlags = 0L;
        }
        Podcast podcast = this.podcast;
        // 10 = podcast (2) | initial (8). Presenter and position are read only at click time.
        if ((flags & 10L) != 0L && podcast != null) {
            // Example: after setPodcast on a row already bound, flags is 2. 2 & 10 = 2, so the
            // views refresh, while 2 & 8 = 0 leaves the click listener alone. A null podcast
            // leaves the views showing the previous podcast.
            Podcast.loadImage(this.image, podcast.getImageUrlSmall());
            TextViewBindingAdapter.setText(this.titleView, podcast.getTitle());
            ViewBindings.setPodcastNewBadge(this.newBadge, podcast);
            ViewBindings.setSelectedState(this.actionButton, podcast.getIsSelected());
        }
        if ((flags & 8L) != 0L) {
            // Only the first pass, or a pass after invalidateAll, attaches the listener.
            this.container.setOnClickListener(this.clickListener);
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
            // Resets to 8, the bit that both redraws the podcast views and wires the click.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }
}
