/*
 * Binds a label string and a click handler to a layout holding a text view and a button, and
 * updates the views only when the data binding framework runs executeBindings. Each setter stores
 * its value, sets one bit in mDirtyFlags under the object lock and requests a rebind.
 * executeBindings takes a copy of the bits, clears them and touches only the views whose bits are
 * set. Button clicks come back through _internalCallbackOnClick, which forwards them to whatever
 * handler is stored at that moment.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import io.wellenor.castpod.modules.settings.TokenDialog;
import io.wellenor.castpod.views.styled.FontButton;
import io.wellenor.castpod.views.styled.FontTextView;

public class ActionButtonBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final FontButton button;
    public final LinearLayout container;
    private final FontTextView mboundView1;

    private String mText;
    private TokenDialog mClickHandler;

    // listeners
    private final View.OnClickListener mCallback25;

    public ActionButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.button = (FontButton) bindings[2];
        this.button.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.mboundView1 = (FontTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 1);
        // Replaces the all-ones initial field value with only the full-refresh bit 0x4, so the
        // first executeBindings both writes the label and attaches the click listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Unknown ids return false. A value of the wrong type for id 12 or 4 throws
        // ClassCastException.
        if (12 == variableId) {
            setText((String) variable);
        }
        else if (4 == variableId) {
            setClickHandler((TokenDialog) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setText(String text) {
        this.mText = text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setClickHandler(TokenDialog clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            // No mask in executeBindings tests bit 0x2. A new handler still takes effect because
            // the click callback reads mClickHandler when the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View eventCallback) {
        TokenDialog clickHandler = mClickHandler;
        if (clickHandler != null) {
            // Passes the bound button, not the eventCallback view.
            clickHandler.onClick(this.button);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable slots were passed to super, so no observable change can reach this
        // method and ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter that runs while the views are being written
            // sets a fresh bit and gets its own rebind, so its change is not lost.
            mDirtyFlags = 0;
        }
        String textJavaLangString = mText;
        TokenDialog clickHandler = mClickHandler;

        // Mask 0x5 is the text bit plus the full-refresh bit. After setText("Go") the flags are
        // 0x1, so the label updates, but 0x1 & 0x4 is 0 and the listener is not attached again.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, textJavaLangString);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.button.setOnClickListener(mCallback25);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
