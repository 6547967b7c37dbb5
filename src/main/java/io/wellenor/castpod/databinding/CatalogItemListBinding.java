/*
 * Attaches a click listener to the back button of an item-list screen and forwards its clicks to a
 * CategoriesFragment. No fields are observed. executeBindings acts on the initial-bind flag alone,
 * and the view model is looked up only when a click arrives.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.modules.tabCatalog.categories.CategoriesFragment;

/**
 * Binds a CategoriesFragment to a layout with no observed fields. The only binding is the click on
 * backButton.
 */
public class CatalogItemListBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;


    private static final SparseIntArray viewIds = new SparseIntArray();

    public final ImageView backButton;
    public final ImageView placeholderView;
    private final RelativeLayout actionbarContainer;
    public final RelativeLayout actionbarLayout;
    public final RecyclerView itemsList;
    private CategoriesFragment viewModel;
    private final View.OnClickListener clickListener;
    // Bit 0: view model, bit 1: initial bind.
    private long dirtyFlags = -1;

    public CatalogItemListBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable fields, so onFieldChange has nothing to route and always returns false.
        super(bindingComponent, root, 0);
        // Five slots: 0 and 1 are the views whose tags are reset below, and 2-4 come from viewIds.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.dirtyFlags = -1;

        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        this.placeholderView = (ImageView) bindings[3];
        this.actionbarContainer = (RelativeLayout) bindings[0];
        this.actionbarContainer.setTag(null);
        this.actionbarLayout = (RelativeLayout) bindings[2];
        this.itemsList = (RecyclerView) bindings[4];
        setRootTag(root);
        // Id 1 comes back as sourceId; it is the only source, so the callback does not check it.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CategoriesFragment viewModel = this.viewModel;
        // The view model is read at click time, so one set after binding still receives clicks
        // even though executeBindings does nothing for bit 0.
        if (viewModel != null) {

            viewModel.onClick(this.backButton);
        }
    }

    public void setViewModel(CategoriesFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // This bit requests a rebind, but executeBindings does no work for it.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (4 != variableId) {
            return false;
        }
        setViewModel((CategoriesFragment) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CategoriesFragment viewModel = this.viewModel;
        // Only the initial-bind bit attaches the listener; setViewModel alone does not reattach
        // it.
        if ((dirtyFlags & 2) != 0) {
            this.backButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {

                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Resets to bit 1 alone, the only bit that executeBindings checks.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    static {
        // Slots 2-4 are found by id and exposed as public fields, with no expressions bound to
        // them.
        viewIds.put(R.id.rlActionbarContainer, 2);
        viewIds.put(R.id.ivPlacegolder, 3);
        viewIds.put(R.id.rvItems, 4);
    }
}
