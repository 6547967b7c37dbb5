/*
 * Holds a single FrameLayout root and a podcast variable. setVariable routes id 8 to setPodcast,
 * which only stores the value. executeBindings clears the dirty flags without updating any view.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import io.wellenor.castpod.data.models.Podcast;

public class PodcastFrameBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    private final FrameLayout container;
    // variables
    private Podcast podcast;

    private long mDirtyFlags = -1L;

    public PodcastFrameBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One view, the container at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViews);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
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
        // Any id other than 8 returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this never asks for a rebind.
        return false;
    }


    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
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
     * Sets 0x2 and requests a pass whose only effect is to clear the flags; after it,
     * hasPendingBindings returns false.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
