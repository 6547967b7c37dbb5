package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Footer with a single private text view and no variables, so a rebind sets no view property.
 */
public class TextFooterBinding extends ViewDataBinding {
    
    private static final b sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    private final FontTextView text;

    private long mDirtyFlags = -1L;

    public TextFooterBinding(android.databinding.f bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 1, sIncludes, sViews);
        this.text = (FontTextView) bindings[0];
        this.text.setTag(null);
        a(root);
        forceRebind();
    }

    @Override
    public boolean a(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }



    /**
     * Only takes and clears the pending bits under the lock.
     */
    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean c() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void forceRebind() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        e();
    }
}
