package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import io.wellenor.castpod.modules.base.BaseBindingFragment;

/**
 * Shows either the progress bar or the list, depending on the fragment's loading state. Bits: 0x1
 * loading changed, 0x2 fragment replaced, 0x4 first pass from invalidateAll().
 */
public class ProgressListBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all three views are reached by slot, 0 to 2, and all of them get their tags
     * cleared.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final RecyclerView itemList;
    private final FrameLayout root;
    private final ProgressBar progressBar;
    // variables
    private BaseBindingFragment fragment;
    // state
    private long dirtyFlags = -1L;

    public ProgressListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 matches the single observed slot, 0, dispatched to onLoadingChanged.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.itemList = (RecyclerView) bindings[1];
        this.itemList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only fieldId 0 marks 0x1. Other field ids return false and schedule nothing.
     */
    private boolean onLoadingChanged(ObservableBoolean loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Stores the fragment before marking 0x2 under the lock. The 4 must match the case in
     * setVariable(int, Object).
     */
    public void setFragment(BaseBindingFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 4 :
                setFragment((BaseBindingFragment) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes arriving mid-pass are kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableBoolean fragmentLoadingGet = null;
        BaseBindingFragment fragment = this.fragment;
        int progressBarAndroidAttrVisibility = 0;
        int itemListAndroidAttrVisibility = 0;
        boolean fragmentGetLoading = false;

        // 0x7 is any of the three bits. The value is read through getLoading(), and a null
        // fragment or null state counts as not loading.
        if ((dirtyFlags & 0x7L) != 0) {
                if (fragment != null) {
                    fragmentLoadingGet = fragment.getLoading();
                }
                // Slot 0 here must be the slot that onFieldChange(int, Object, int) routes to
                // onLoadingChanged.
                updateRegistration(0, fragmentLoadingGet);

                fragmentGetLoading = fragmentLoadingGet != null ? fragmentLoadingGet.get() : false;
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentGetLoading) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read fragment.loading.get() ? View.VISIBLE : View.GONE
                progressBarAndroidAttrVisibility = fragmentGetLoading?View.VISIBLE:View.GONE;
                // read fragment.loading.get() ? View.GONE : View.VISIBLE
                itemListAndroidAttrVisibility = fragmentGetLoading?View.GONE:View.VISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.progressBar.setVisibility(progressBarAndroidAttrVisibility);
            this.itemList.setVisibility(itemListAndroidAttrVisibility);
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
     * Assigns 0x4, replacing the initial -1, so the first pass reads the fragment and sets both
     * visibilities.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
