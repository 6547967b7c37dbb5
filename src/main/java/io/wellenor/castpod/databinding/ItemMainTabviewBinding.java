/*
 * Binds a TabItem to a tab made of an icon and a title inside a linear layout. setItem, or
 * setVariable with id 6, stores the item, marks it dirty and requests a rebind. The next
 * executeBindings then pushes the item's drawable and title into the two views. The constructor's
 * invalidateAll makes the first pass run even before any item is set.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.wellenor.castpod.data.models.TabItem;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds a bottom tab of item_main_tabview: the tab item's icon and title. Dirty bits: 1 item, 2
 * initial pass.
 */
public class ItemMainTabviewBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final LinearLayout container;
    public final ImageView icon;
    public final FontTextView titleView;
    private TabItem item;
    private long dirtyFlags = -1L;

    public ItemMainTabviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three views carry binding tags, at index 0 the container, 1 the icon and 2 the title. No
        // view is found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.titleView = (FontTextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(TabItem item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // 6 is the item's variable id, the same id setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (6 != variableId) {
            return false;
        }
        // A value of any other type throws ClassCastException here.
        setItem((TabItem) variable);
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
            // Flags are read and reset under the lock, so a setItem during the pass marks a new
            // pass and is not lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TabItem item = this.item;
        // With a null item the icon and title are cleared.
        if ((flags & 3L) != 0L) {
            // Runs when bit 1 or bit 2 is set. The constructor's pass has flags 2, and 2 & 3 = 2,
            // so the views are set even with no item.
            this.icon.setImageDrawable(item != null ? item.getDrawableIcon() : null);
            TextViewBindingAdapter.setText(this.titleView, item != null ? item.getTitle() : null);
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
            // Replaces all bits with 2 rather than OR-ing. That still reaches the only branch in
            // executeBindings, because bit 2 alone passes the test against 3.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
