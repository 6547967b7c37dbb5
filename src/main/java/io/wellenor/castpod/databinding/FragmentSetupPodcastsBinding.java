/*
 * Data binding for a layout holding a frame container and one recycler view, with no variables, so
 * a binding pass only clears the dirty flag. The constructor maps both views from the inflated
 * tree and schedules one first pass through invalidateAll.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import io.wellenor.castpod.R;

/**
 * Holds the podcasts list of fragment_setup_podcasts. There are no variables, so nothing is bound.
 */
public class FragmentSetupPodcastsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 1 of the bindings array: the recycler view is found by its id, not by a binding
        // tag, which is why the constructor clears no tag on it.
        sViewsWithIds.put(R.id.rvItems, 1);
    }

    public final FrameLayout container;
    public final RecyclerView recyclerView;
    private long dirtyFlags = -1L;

    public FragmentSetupPodcastsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills an array of 2 views: index 0 is the tagged root container and index 1 comes from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Accepts no variable; the fragment's setVariable(4, this) returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Sets the single dirty bit, so hasPendingBindings reports true until the next executeBindings
     * clears it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
