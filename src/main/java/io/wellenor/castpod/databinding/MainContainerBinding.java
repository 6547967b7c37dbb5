/*
 * Looks up a toolbar frame and a fragment frame inside a RelativeLayout root and exposes both
 * frames. No data is bound, so the class only tracks whether a pass is pending, and each
 * executeBindings call clears that state.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;

public class MainContainerBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    /**
     * Both frames are found by id and stored at indexes 1 and 2; the root sits at index 0.
     */
    private static final SparseIntArray sViews = new SparseIntArray();
    static {
        sViews.put(R.id.frameToolbarContainer, 1);
        sViews.put(R.id.frameFragmentContainer, 2);
    }
    // views
    public final FrameLayout fragmentContainer;
    public final FrameLayout toolbarContainer;
    private final RelativeLayout root;

    private long mDirtyFlags = -1L;

    public MainContainerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViews);
        this.fragmentContainer = (FrameLayout) bindings[2];
        this.toolbarContainer = (FrameLayout) bindings[1];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and ignores the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change ever asks for a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        // Only clears the flags, so hasPendingBindings returns false after one pass.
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
    public void invalidateAll() {
        synchronized(this) {
            // Sets 0x1 only so hasPendingBindings reports a pending pass; nothing reads the bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
