/*
 * Keeps an action bar layout in step with a CatalogFragment. The fragment's loading flag and title
 * are observed, and each change sets a bit in dirtyFlags; executeBindings later takes and clears
 * those bits and updates only the views they affect. setViewModel and invalidateAll also set bits
 * and request a rebind. Clicks on the back button come back through _internalCallbackOnClick and
 * go to the fragment. Every read or write of dirtyFlags is synchronized on the binding, because
 * observers, setters and executeBindings all touch it.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds a CatalogFragment to the action bar layout. The loading flag switches between the
 * progress bar and the list, the title goes into titleView, and clicks on backButton go to
 * onClick.
 */
public class CatalogActionbarBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Filled in the static block; it tells mapBindings which layout ids go into slots 5 and 6.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    public final ImageView backButton;
    private final RelativeLayout actionbarContainer;
    private final FontTextView titleView;
    public final ImageView placeholderView;
    public final RelativeLayout actionbarLayout;
    public final RecyclerView recyclerView;
    private CatalogFragment viewModel;
    private final ProgressBar progressBar;
    private final View.OnClickListener clickListener;
    // Bits 0-1: observed fields, bit 2: view model, bit 3: initial bind.
    private long dirtyFlags;

    public CatalogActionbarBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable fields this binding can register, matching local ids 0
        // and 1 in onFieldChange.
        super(bindingComponent, root, 2);
        // Collects 7 views into an array by slot: slots 0-4 are the views whose tags are reset to
        // null below, and slots 5-6 come from viewIds.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.dirtyFlags = -1;

        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        this.placeholderView = (ImageView) bindings[6];
        this.actionbarContainer = (RelativeLayout) bindings[0];
        this.actionbarContainer.setTag(null);
        this.titleView = (FontTextView) bindings[2];
        this.titleView.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.actionbarLayout = (RelativeLayout) bindings[5];
        this.recyclerView = (RecyclerView) bindings[3];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Id 1 comes back as sourceId in _internalCallbackOnClick; it is the only click source in
        // this binding.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the -1 above with the initial-bind bit alone, which is still enough for
        // executeBindings to evaluate every expression.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings: 0 for the
        // loading flag, 1 for the title.
        switch (localFieldId) {
            case 0:
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLoading(ObservableBoolean loading, int fieldId) {
        // Only fieldId 0 marks the field dirty; any other id returns false, so no rebind is
        // requested.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        // Same rule as onChangeLoading, but bit 1 is in mask 14 and not in mask 13, so only the
        // title is recomputed, not the visibilities.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The view model is read when the click happens, so one set after the listener was
        // attached still gets the click; with none set, the click is dropped.
        CatalogFragment viewModel = this.viewModel;
        if (viewModel != null) {

            // The fragment receives backButton itself rather than the callback argument; with a
            // single source these are the same view.
            viewModel.onClick(this.backButton);
        }
    }

    public void setViewModel(CatalogFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        // 4 is the variable id that setVariable accepts, so property observers learn that the view
        // model changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false, and the view model stays as it was.
        if (4 != variableId) {
            return false;
        }
        setViewModel((CatalogFragment) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelTitle = null;
        int loadingVisibility = 0;
        int contentVisibility = 0;
        // The flags are swapped out under the lock, so changes arriving during this pass set fresh
        // bits for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CatalogFragment viewModel = this.viewModel;
        // Mask 13 is loading, view model and initial bind; mask 14 is title, view model and
        // initial bind. Example: after invalidateAll the flags are 8, which passes both masks, so
        // loading and title are both read and registered.
        if ((15 & dirtyFlags) != 0) {
            if ((dirtyFlags & 13) != 0) {
                ObservableBoolean viewModelLoading = viewModel != null ? viewModel.getLoading() : null;
                // Registers under id 0 on each pass, so after a new view model its flag becomes
                // the observed field for onFieldChange.
                updateRegistration(0, viewModelLoading);
                boolean isLoading = false;
                if (viewModelLoading != null) {
                    isLoading = viewModelLoading.get();
                }
                if ((dirtyFlags & 13) != 0) {
                    if (isLoading) {
                        dirtyFlags |= 32;
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 16;
                        dirtyFlags |= 64;
                    }
                }
                // 0 and 8 are VISIBLE and GONE. While loading, the progress bar shows and the list
                // is gone, and the reverse otherwise. With no view model or no flag, isLoading
                // stays false and the list shows.
                loadingVisibility = isLoading ? 0 : 8;
                contentVisibility = isLoading ? 8 : 0;
            }
            if ((14 & dirtyFlags) != 0) {
                ObservableField<String> viewModelTitleField = viewModel != null ? viewModel.getTitle() : null;
                updateRegistration(1, viewModelTitleField);
                // A missing view model or title field gives a null title, which is passed to
                // setText as is.
                viewModelTitle = viewModelTitleField != null ? viewModelTitleField.get() : null;
            }
        }
        // Only the initial-bind bit attaches the listener, so setViewModel alone does not reattach
        // it.
        if ((8 & dirtyFlags) != 0) {
            this.backButton.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 14) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
        }
        if ((dirtyFlags & 13) != 0) {
            this.progressBar.setVisibility(loadingVisibility);
            this.recyclerView.setVisibility(contentVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any invalidation or field change until executeBindings clears the flags.
            if (this.dirtyFlags != 0) {

                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    static {
        // Slots 5 and 6 become actionbarLayout and placeholderView, found by id; they carry no
        // expressions and their tags are not reset.
        viewIds.put(R.id.rlActionbarContainer, 5);
        viewIds.put(R.id.ivPlacegolder, 6);
    }
}
