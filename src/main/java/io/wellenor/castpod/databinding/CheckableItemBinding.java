/*
 * Binds a row made of a checkbox and a title to a RefreshView model, and keeps the checkbox and
 * the model's refreshing ObservableBoolean in step both ways. setModel, a change of that boolean
 * and invalidateAll each set a bit in mDirtyFlags and ask for a rebind. executeBindings then reads
 * and clears those bits and updates only the views they touch. The checkbox pushes user changes
 * back through checkedListener, and a tap on the row reaches _internalCallbackOnClick through
 * clickListener. Both listeners are attached only on a pass that carries bit 0x8 from
 * invalidateAll.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.wellenor.castpod.R;
import io.wellenor.castpod.modules.listeners.RefreshView;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Row bound to a RefreshView. The checkbox mirrors model.getRefreshing() in both directions, and a
 * tap on the row calls the model's onRefresh.
 */
public class CheckableItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the title's view id to index 2 of the bindings array, so mapBindings finds it by id.
     * The title has no binding expression, so the constructor does not clear its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvTitle, 2);
    }
    // views
    public final CheckBox checkBox;
    public final ConstraintLayout rootLayout;
    public final FontTextView titleText;
    // variables
    private RefreshView model;
    private int position;
    // listeners
    private final View.OnClickListener clickListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener checkedListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the checkbox state changes and copies it into the model's observable. With
            // no model or no observable the new state is dropped.
            boolean newVal = checkBox.isChecked();
            RefreshView model = CheckableItemBinding.this.model;
            if (model != null) {
                ObservableBoolean modelChecked = null;
                modelChecked = model.getRefreshing();
                if (modelChecked != null) {
                    modelChecked.set(newVal);
                }
            }
        }
    };

    /**
     * Bits: 0x1 means the refreshing observable changed, 0x2 a new model was set, 0x8 a full
     * rebind from invalidateAll. The field starts with every bit set until the constructor's
     * invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public CheckableItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed field, slot 0, holding model.getRefreshing(). This matches the single case
        // in the field-change handler.
        super(bindingComponent, root, 1);
        // Three views: index 0 the root layout, 1 the checkbox, 2 the title found through
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[1];
        this.checkBox.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (FontTextView) bindings[2];
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 4 :
                setModel((RefreshView) variable);
                return true;
            case 10 :
                setPosition((Integer) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onBooleanChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * An ObservableBoolean reports its changes with field id 0, so only that case marks bit 0x1
     * and returns true to ask for a rebind.
     */
    private boolean onBooleanChanged(ObservableBoolean Boolean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The click handler ignores sourceId because this binding has only one click listener.
        RefreshView model = CheckableItemBinding.this.model;
        if (model != null) {
            model.onRefresh();
        }
    }
    /**
     * The new model's observable is registered on the next executeBindings pass, not here.
     */
    public void setModel(RefreshView model) {
        this.model = model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives while views update
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RefreshView model = this.model;
        ObservableBoolean modelChecked = null;
        boolean checkedValue = false;

        // 0xb is 0x1 | 0x2 | 0x8. Example: after setModel the flags are 0x2, so the observable is
        // re-read, re-registered and pushed to the checkbox, while the 0x8 block below is skipped
        // because the listeners are already attached.
        if ((dirtyFlags & 0xbL) != 0) {

                    if (model != null) {
                            modelChecked = model.getRefreshing();
                    }
                    // Moves the slot 0 listener to the current model's observable, or removes it
                    // when modelChecked is null, so a replaced model's changes no longer mark this
                    // row dirty.
                    updateRegistration(0, modelChecked);



                    // With a null model or observable, checkedValue stays false and the checkbox
                    // is set unchecked.
                    if (modelChecked != null) {
                        checkedValue = modelChecked.get();
                    }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, checkedValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Registers checkedListener as the inverse listener, with no plain change listener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, checkedListener);
            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Only stores the position; no bit is set and executeBindings never reads it.
     */
    public void setPosition(int position) {
        this.position = position;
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
     * Replaces any pending bits with 0x8. That bit passes both the 0xb and the 0x8 checks, so the
     * next pass refreshes the checkbox and attaches the listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
