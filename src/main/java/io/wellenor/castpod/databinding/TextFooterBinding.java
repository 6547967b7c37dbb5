/*
 * Wraps a single FontTextView footer with no variables. The class only tracks whether a pass is
 * pending, and executeBindings clears that state without changing the text.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.wellenor.castpod.views.styled.FontTextView;

public class TextFooterBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    private final FontTextView text;

    private long mDirtyFlags = -1L;

    public TextFooterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One view, the root text at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViews);
        this.text = (FontTextView) bindings[0];
        this.text.setTag(null);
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
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass; afterwards hasPendingBindings returns false.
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
            // 0x1 only marks a pass as pending; no code reads the bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
