/*
 * Fills a podcast card from a Podcast: a large image, a small image, the title and a badge text.
 * setPodcast sets bit 0x1 and invalidateAll sets 0x2. Either bit makes executeBindings read the
 * podcast once and push every value to the four views. A null podcast leaves the URLs and title
 * null and passes null to the badge helper.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.views.square_views.SquareSimpleDraweeView;
import io.wellenor.castpod.views.styled.FontTextView;

public class PodcastCardBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    public final SquareSimpleDraweeView image;
    private final FrameLayout container;
    private final SquareSimpleDraweeView imageSmall;
    public final FontTextView title;
    public final FontTextView podcastText;
    // variables
    private Podcast podcast;

    private long mDirtyFlags = -1L;

    public PodcastCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // With no id map, all five views come from binding tags: 0 container, 1 badge text, 2
        // small image, 3 large image, 4 title.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViews);
        this.image = (SquareSimpleDraweeView) bindings[3];
        this.image.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.imageSmall = (SquareSimpleDraweeView) bindings[2];
        this.imageSmall.setTag(null);
        this.title = (FontTextView) bindings[4];
        this.title.setTag(null);
        this.podcastText = (FontTextView) bindings[1];
        this.podcastText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 8 :
                setPodcast((Podcast) variable);
                return true;
        }
        // Any id other than 8 returns false, which tells the caller the variable was not handled
        // here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen under the lock, so a setPodcast that runs during the pass sets
        // a new bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Podcast podcast = this.podcast;
        String podcastImageUrlBig = null;
        String podcastTitle = null;
        String podcastImageUrlSmall = null;

        // 0x3 covers both bits, so the getters run on the first pass and after every setPodcast.
        if ((dirtyFlags & 0x3L) != 0) {

                if (podcast != null) {
                    podcastImageUrlBig = podcast.getImageUrlBig();
                    podcastTitle = podcast.getTitle();
                    podcastImageUrlSmall = podcast.getImageUrlSmall();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            Podcast.loadCardImage((io.wellenor.castpod.views.square_views.SquareSimpleDraweeView)this.image, podcastImageUrlBig);
            // The small image gets the fixed values 0.88, 3 and 9, which are passed to the helper
            // unchanged.
            ViewBindings.loadImageFromUrl((io.wellenor.castpod.views.square_views.SquareSimpleDraweeView)this.imageSmall, podcastImageUrlSmall, (float)0.88, (int)3, (int)9);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, podcastTitle);
            // The helper receives the whole podcast, or null when none is set, rather than a
            // single field.
            ViewBindings.setPodcastNewBadge((io.wellenor.castpod.views.styled.FontTextView)this.podcastText, (io.wellenor.castpod.data.models.Podcast)podcast);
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
            // 0x2 replaces any pending bits and still passes the 0x3 check, so the next pass binds
            // every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
