/*
 * Binds a layout that has no variables or observed fields: the constructor maps a NestedScrollView
 * root and a RecyclerView, and a bindings pass only resets the dirty state.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import io.wellenor.castpod.R;

public class CategoriesBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds rvCategories at slot 1, so mapBindings finds that view by its id; the root fills slot
     * 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView categoriesList;
    private final NestedScrollView root;
    // state
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.rvCategories, 1);
    }

    public CategoriesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 2 is the length of the returned array, covering slots 0 and 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (NestedScrollView) bindings[0];
        this.root.setTag(null);
        this.categoriesList = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every id and every value and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, this only swaps the flags to zero under the lock, which ends the
        // pending state that hasPendingBindings() reports.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Sets 0x1 so hasPendingBindings() reports one pending pass after construction.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
