/*
 * Binds a playlists screen made of a root RelativeLayout, a TabLayout and a ViewPager. It has no
 * variables or observables, so binding only finds the views, and executeBindings does nothing
 * beyond clearing the pending flags.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;

public class PlaylistsTabsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TabLayout tabLayoutPlaylists;
    public final ViewPager viewPagerPlaylists;
    private final RelativeLayout rlRoot;
    /**
     * Starts at -1 and is replaced by 1 in invalidateAll(). Any non-zero value means a pass is
     * pending.
     */
    private long pendingFlags = -1;

    static {
        sViewsWithIds.put(R.id.tablayoutPlaylists, 1);
        sViewsWithIds.put(R.id.viewpagerPlaylists, 2);
    }

    public PlaylistsTabsBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Three slots: 0 is the tagged root, and 1 and 2 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rlRoot = (RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.tabLayoutPlaylists = (TabLayout) bindings[1];
        this.viewPagerPlaylists = (ViewPager) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and stores nothing, since the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 only records that a pass is pending, and no view reads it.
            this.pendingFlags = 1L;
        }

        this.requestRebind();
    }
}
