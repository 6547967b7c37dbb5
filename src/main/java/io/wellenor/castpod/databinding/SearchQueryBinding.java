/*
 * Shows the text of a SearchQuery in a single text view inside a LinearLayout. setQuery sets bit
 * 0x1 and invalidateAll sets 0x2. Either bit makes executeBindings read getQuery and set the text.
 * A null query passes null as the text.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import io.wellenor.castpod.data.models.SearchQuery;
import io.wellenor.castpod.views.styled.FontTextView;

public class SearchQueryBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViews = null;
    // views
    private final LinearLayout container;
    private final FontTextView queryText;
    // variables
    private SearchQuery query;

    private long mDirtyFlags = -1L;

    public SearchQueryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two views by tag: 0 the container, 1 the query text.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViews);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.queryText = (FontTextView) bindings[1];
        this.queryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 6 :
                setQuery((SearchQuery) variable);
                return true;
        }
        // Only id 6 is handled; any other id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so later changes inside the query object do not trigger a rebind;
        // only setQuery does.
        return false;
    }


    public void setQuery(SearchQuery query) {
        this.query = query;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setQuery during the pass is kept for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String modelQuery = null;
        SearchQuery query = this.query;

        // 0x3 covers both bits, so the text is set on the first pass and after every setQuery.
        if ((dirtyFlags & 0x3L) != 0) {

                if (query != null) {
                    modelQuery = query.getQuery();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.queryText, modelQuery);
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
            // 0x2 passes the 0x3 check, so the first pass sets the text even before any query is
            // given.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
