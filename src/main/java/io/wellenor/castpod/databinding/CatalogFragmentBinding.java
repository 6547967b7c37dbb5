/*
 * Drives the catalog screen's search bar, content lists, loading indicator and empty-state label
 * from a CatalogFragment. Four observed fields (search error, query, no-content message and view
 * state) each set a bit in dirtyFlags when they change. executeBindings takes those flags, rereads
 * only the fields whose masks match, turns the view state into visibilities, enabled states and
 * margins, and applies them. The query binding runs both ways: typing in searchInput writes back
 * through an inverse listener. Clicks on five views are routed by id through
 * _internalCallbackOnClick to the fragment's onClick.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogFragment;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogViewState;
import io.wellenor.castpod.views.styled.FontTextView;

public class CatalogFragmentBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Filled in the static block with the views that mapBindings places by id in slots 11-19.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    public final AppCompatAutoCompleteTextView searchInput;
    public final ConstraintLayout actionbarFrame;
    public final FrameLayout contentFrame;
    public final ImageView closeSearchButton;
    public final ImageView moreButton;
    public final ImageView clearButton;
    public final ImageView searchButton;
    public final LinearLayout moreBestPodcastsRow;
    private final RelativeLayout rootLayout;
    private final FontTextView noContentLabel;
    private final ProgressBar loadingIndicator;
    public final ConstraintLayout searchContainer;
    public final MultiSnapRecyclerView bannersList;
    public final MultiSnapRecyclerView bestList;
    public final RecyclerView categoriesList;
    public final RecyclerView categorySectionsList;
    public final RecyclerView searchResultsList;
    public final NestedScrollView contentScroll;
    public final FontTextView categoriesLabel;
    public final FontTextView containerTitle;
    private CatalogFragment viewModel;
    private final View.OnClickListener searchContainerClickListener;
    private final View.OnClickListener clearClickListener;
    private final View.OnClickListener closeSearchClickListener;
    private final View.OnClickListener searchClickListener;
    private final View.OnClickListener moreBestPodcastsClickListener;
    /**
     * Created in the constructor and attached to searchInput only on a pass that has the
     * initial-bind bit.
     */
    private InverseBindingListener searchInputandroidTextAttrChanged;
    // Bits 0-3: observed fields, bit 4: view model, bit 5: initial bind; higher bits record the
    // view state branches.
    private long dirtyFlags;

    public CatalogFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the number of observable fields that can be registered, local ids 0-3 in
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Collects 20 views into slots: 0-10 are the views whose tags are reset to null below, and
        // 11-19 come from viewIds.
        Object[] bindings = mapBindings(bindingComponent, root, 20, includes, viewIds);
        this.searchInputandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Writes the typed text back into the view model's search query.
                String callbackArg_0 = TextViewBindingAdapter.getTextString(CatalogFragmentBinding.this.searchInput);
                CatalogFragment viewModel = CatalogFragmentBinding.this.viewModel;
                // With no view model or no query field, the typed text is not stored. Otherwise
                // the query change sets bit 1, and the next rebind writes the query back into
                // searchInput.
                if (viewModel != null) {
                    ObservableField<String> searchQueryField = viewModel.getQuery();
                    if (searchQueryField != null) {
                        searchQueryField.set(callbackArg_0);
                    }
                }
            }
        };
        // Overwritten by invalidateAll at the end of the constructor, which sets the initial-bind
        // bit alone.
        this.dirtyFlags = -1;

        this.searchInput = (AppCompatAutoCompleteTextView) bindings[4];
        this.searchInput.setTag(null);
        this.actionbarFrame = (ConstraintLayout) bindings[11];
        this.contentFrame = (FrameLayout) bindings[12];
        this.closeSearchButton = (ImageView) bindings[1];
        this.closeSearchButton.setTag(null);
        this.moreButton = (ImageView) bindings[15];
        this.clearButton = (ImageView) bindings[3];
        this.clearButton.setTag(null);
        this.searchButton = (ImageView) bindings[5];
        this.searchButton.setTag(null);
        this.moreBestPodcastsRow = (LinearLayout) bindings[7];
        this.moreBestPodcastsRow.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noContentLabel = (FontTextView) bindings[10];
        this.noContentLabel.setTag(null);
        this.loadingIndicator = (ProgressBar) bindings[9];
        this.loadingIndicator.setTag(null);
        this.searchContainer = (ConstraintLayout) bindings[2];
        this.searchContainer.setTag(null);
        this.bannersList = (MultiSnapRecyclerView) bindings[13];
        this.bestList = (MultiSnapRecyclerView) bindings[16];
        this.categoriesList = (RecyclerView) bindings[19];
        this.categorySectionsList = (RecyclerView) bindings[17];
        this.searchResultsList = (RecyclerView) bindings[8];
        this.searchResultsList.setTag(null);
        this.contentScroll = (NestedScrollView) bindings[6];
        this.contentScroll.setTag(null);
        this.categoriesLabel = (FontTextView) bindings[18];
        this.containerTitle = (FontTextView) bindings[14];
        setRootTag(root);
        // Each id matches a case in _internalCallbackOnClick: 1 close search, 2 search container,
        // 3 clear, 4 search and 5 more best podcasts.
        this.searchContainerClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clearClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.closeSearchClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.searchClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.moreBestPodcastsClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Bit 5 alone gives a full first pass, since every mask in executeBindings includes 32.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings: 0 search error, 1
        // query, 2 no-content message, 3 view state.
        switch (localFieldId) {
            case 0:
                return onChangeSearchError((ObservableField) object, fieldId);
            case 1:
                return onChangeSearchQuery((ObservableField) object, fieldId);
            case 2:
                return onChangeNoContentMessage((ObservableField) object, fieldId);
            case 3:
                return onChangeViewState((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSearchError(ObservableField<String> searchError, int fieldId) {
        // Only fieldId 0 marks the field dirty. The three handlers below follow the same rule with
        // bits 1, 2 and 3.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeSearchQuery(ObservableField<String> searchQuery, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeNoContentMessage(ObservableField<String> noContentMessage, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewState(ObservableField<CatalogViewState> viewState, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 3 feeds mask 56, so a view state change recomputes every visibility, the enabled
            // states and the margins, but not the texts.
            this.dirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CatalogFragment viewModel;
        // Each case sends the fragment its own bound view, not callbackArg_0. With no view model
        // the click is ignored, and an unknown id does nothing.
        switch (sourceId) {
            case 1:
                viewModel = this.viewModel;
                if (viewModel != null) {

                    viewModel.onClick(this.closeSearchButton);
                    return;
                }
                return;
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {

                    viewModel.onClick(this.searchContainer);
                    return;
                }
                return;
            case 3:
                viewModel = this.viewModel;
                if (viewModel != null) {

                    viewModel.onClick(this.clearButton);
                    return;
                }
                return;
            case 4:
                viewModel = this.viewModel;
                if (viewModel != null) {

                    viewModel.onClick(this.searchButton);
                    return;
                }
                return;
            case 5:
                viewModel = this.viewModel;
                if (viewModel != null) {

                    viewModel.onClick(this.moreBestPodcastsRow);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void setViewModel(CatalogFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 is in all four field masks, so a new view model has every field reread and
            // re-registered; the listeners are not reattached because bit 5 stays clear.
            this.dirtyFlags |= 16;
        }
        // 4 is the same variable id that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other ids return false and leave the binding unchanged.
        if (4 != variableId) {
            return false;
        }
        setViewModel((CatalogFragment) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        CatalogViewState viewState = null;
        String searchError = null;
        String searchQuery = null;
        String noContentMessage = null;
        int searchDisabledVisibility = 0;
        float searchMargin = 0.0F;
        int searchResultsVisibility = 0;
        int catalogVisibility = 0;
        boolean searchNoContent = false;
        boolean notSearchLoading = false;
        boolean catalogLoading = false;
        // The flags are copied and cleared under the lock; changes that arrive during the pass set
        // bits for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CatalogFragment viewModel = this.viewModel;
        // Masks: 49 search error, 50 query, 52 no-content message and 56 view state, each combined
        // with bits 4 and 5 (16 + 32).
        if ((63 & dirtyFlags) != 0) {
            if ((49 & dirtyFlags) != 0) {
                ObservableField<String> viewModelSearchError = viewModel != null ? viewModel.getSearchText() : null;
                updateRegistration(0, viewModelSearchError);
                // Read through getSearchText and later passed to ViewBindings.setError; it is null
                // when the view model or the field is missing.
                searchError = viewModelSearchError != null ? viewModelSearchError.get() : null;
            }
            if ((50 & dirtyFlags) != 0) {
                ObservableField<String> viewModelSearchQuery = viewModel != null ? viewModel.getQuery() : null;
                updateRegistration(1, viewModelSearchQuery);
                searchQuery = viewModelSearchQuery != null ? viewModelSearchQuery.get() : null;
            }
            if ((52 & dirtyFlags) != 0) {
                ObservableField<String> viewModelNoContentMessage = viewModel != null ? viewModel.getMessage() : null;
                updateRegistration(2, viewModelNoContentMessage);
                noContentMessage = viewModelNoContentMessage != null ? viewModelNoContentMessage.get() : null;
            }
            if ((56 & dirtyFlags) != 0) {
                // With no view model or an unset state, viewState is null. Every state comparison
                // is then false except notSearchLoading, so search stays enabled, the two buttons
                // and all content, label and progress views are GONE, and the normal margin
                // applies.
                ObservableField<CatalogViewState> viewModelViewState = viewModel != null ? viewModel.getViewState() : null;
                updateRegistration(3, viewModelViewState);
                if (viewModelViewState != null) {
                    viewState = viewModelViewState.get();
                }
                boolean searchDisabled = false;
                if (viewState != null) {
                    // searchDisabled comes only from isSearch, not from the enum comparisons
                    // below.
                    searchDisabled = viewState.isSearch();
                }
                if ((56 & dirtyFlags) != 0) {
                    if (searchDisabled) {
                        dirtyFlags |= 128;
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 64;
                        dirtyFlags |= 1048576;
                    }
                }
                boolean catalog = viewState == CatalogViewState.CATALOG;
                boolean search = viewState == CatalogViewState.SEARCH;
                catalogLoading = viewState == CatalogViewState.CATALOG_LOADING;
                searchNoContent = viewState == CatalogViewState.SEARCH_NO_CONTENT;
                notSearchLoading = viewState != CatalogViewState.SEARCH_LOADING;
                if ((dirtyFlags & 56) != 0) {
                    if (catalog) {
                        dirtyFlags |= 131072;
                    } else {
                        dirtyFlags |= 65536;
                    }
                }
                if ((dirtyFlags & 56) != 0) {
                    if (search) {
                        dirtyFlags |= 32768;
                    } else {
                        dirtyFlags |= 16384;
                    }
                }
                if ((dirtyFlags & 56) != 0) {
                    if (catalogLoading) {
                        dirtyFlags |= 8192;
                    } else {
                        dirtyFlags |= 4096;
                    }
                }
                if ((dirtyFlags & 56) != 0) {
                    if (searchNoContent) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }

                // The close-search and search buttons show only while search is disabled. The
                // margin switches to the disabled dimension at the same moment.
                searchDisabledVisibility = searchDisabled ? 0 : 8;
                // Both dimensions are read from searchContainer's resources, in pixels, on every
                // view state pass.
                searchMargin = searchDisabled
                        ? this.searchContainer.getResources().getDimension(R.dimen.catalog_search_disabled_margin_right_left)
                        : this.searchContainer.getResources().getDimension(R.dimen.catalog_search_margin_right_left);
                // Only CATALOG shows the scroll content and only SEARCH shows the results list;
                // every other state hides both.
                catalogVisibility = catalog ? 0 : 8;
                searchResultsVisibility = search ? 0 : 8;
            }
        }
        // Bit 4096 is set above when the state is not CATALOG_LOADING, so this is true only for
        // SEARCH_LOADING after a view state pass. Bit 1024 plays the same part for
        // CATALOG_NO_CONTENT on the next line.
        boolean searchLoading = (dirtyFlags & 4096) != 0 && viewState == CatalogViewState.SEARCH_LOADING;
        boolean catalogNoContent = (dirtyFlags & 1024) != 0 && viewState == CatalogViewState.CATALOG_NO_CONTENT;
        int noContentVisibility = 0;
        int loadingVisibility = 0;
        if ((dirtyFlags & 56) != 0) {
            // The label and the progress bar cover both the catalog and the search states.
            if (searchNoContent) {
                catalogNoContent = true;
            }
            // Example: CATALOG_LOADING leaves searchLoading false at first because 4096 is unset,
            // then sets it here, so loadingVisibility becomes 0 and the progress bar shows.
            if (catalogLoading) {
                searchLoading = true;
            }
            if ((dirtyFlags & 56) != 0) {
                if (catalogNoContent) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            if ((dirtyFlags & 56) != 0) {
                if (searchLoading) {
                    dirtyFlags |= 524288;
                } else {
                    dirtyFlags |= 262144;
                }
            }
            // Example: SEARCH_LOADING makes the progress bar VISIBLE and the label GONE, hides
            // both the scroll content and the results, and disables the input and searchContainer.
            noContentVisibility = catalogNoContent ? 0 : 8;
            loadingVisibility = searchLoading ? 0 : 8;
        }
        if ((56 & dirtyFlags) != 0) {
            // notSearchLoading is true for every state except SEARCH_LOADING, and also for a null
            // state.
            this.searchInput.setEnabled(notSearchLoading);
            this.closeSearchButton.setVisibility(searchDisabledVisibility);
            this.searchButton.setVisibility(searchDisabledVisibility);
            this.noContentLabel.setVisibility(noContentVisibility);
            this.loadingIndicator.setVisibility(loadingVisibility);
            // The same margin is applied to both ends of searchContainer.
            ViewBindings.setMarginEnd(this.searchContainer, searchMargin);
            ViewBindings.setMarginStart(this.searchContainer, searchMargin);
            this.searchContainer.setEnabled(notSearchLoading);
            this.searchResultsList.setVisibility(searchResultsVisibility);
            this.contentScroll.setVisibility(catalogVisibility);
        }
        if ((50 & dirtyFlags) != 0) {
            // Runs for every query change, including changes written back by the inverse listener.
            TextViewBindingAdapter.setText(this.searchInput, searchQuery);
        }
        if ((49 & dirtyFlags) != 0) {
            // A null error is passed to setError as is.
            ViewBindings.setError(this.searchInput, searchError);
        }
        // Bit 32 is set only in the constructor and in invalidateAll, so the watcher and listeners
        // are attached once per full rebind.
        if ((32 & dirtyFlags) != 0) {
            // The inverse listener is the only watcher passed; the three null callbacks leave no
            // before, on or after handlers.
            TextViewBindingAdapter.setTextWatcher(this.searchInput, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    this.searchInputandroidTextAttrChanged);
            this.closeSearchButton.setOnClickListener(this.closeSearchClickListener);
            this.clearButton.setOnClickListener(this.clearClickListener);
            this.searchButton.setOnClickListener(this.searchClickListener);
            this.moreBestPodcastsRow.setOnClickListener(this.moreBestPodcastsClickListener);
            this.searchContainer.setOnClickListener(this.searchContainerClickListener);
        }
        if ((52 & dirtyFlags) != 0) {
            // A null message reaches setText when the view model or its field is missing.
            TextViewBindingAdapter.setText(this.noContentLabel, noContentMessage);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any invalidation, setViewModel call or field change until executeBindings
            // takes the flags.
            if (this.dirtyFlags != 0) {

                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Pending field bits are replaced, but bit 5 alone makes every mask match, so nothing
            // is lost.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    static {
        // Slots 11-19 are found by id, have no expressions, and are exposed only as public fields.
        viewIds.put(R.id.frameActionbar, 11);
        viewIds.put(R.id.frameCatalogContent, 12);
        viewIds.put(R.id.rvBanners, 13);
        viewIds.put(R.id.tvContainerTitle, 14);
        viewIds.put(R.id.ivMore, 15);
        viewIds.put(R.id.rvBest, 16);
        viewIds.put(R.id.rvCategorySections, 17);
        viewIds.put(R.id.tvCategoriesLabel, 18);
        viewIds.put(R.id.rvCategories, 19);
    }
}
