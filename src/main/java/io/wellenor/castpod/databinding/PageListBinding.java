/*
 * Binds a paged list screen to a BaseBindingFragment and a toolbar visibility flag.
 * executeBindings reads the fragment's empty, loading, refreshing and empty-message observables
 * and registers each in its own slot, so a later change reaches onFieldChange and sets that
 * observable's dirty bit. It then shows either the content or the message, and either the refresh
 * layout or the progress bar, and it sets the message text and the refresh state. Each
 * observable's step runs only when its own bit, the view model bit or the full-rebind bit is set,
 * so one change redraws only its own views. The back button's single click listener passes the
 * button to the view model's onClick.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds a paged list screen to four observables of a BaseBindingFragment (empty, loading,
 * refreshing, title) plus a toolbar visibility flag. Dirty bits: 1 empty, 2 loading, 4 refreshing,
 * 8 title, 16 view model, 32 visible, 64 full rebind.
 */
public class PageListBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView backButton;
    private final View.OnClickListener backClickListener;
    private final RelativeLayout rootLayout;
    private final FrameLayout contentFrame;
    private final View toolbarDivider;
    public final RelativeLayout toolbarContainer;
    /**
     * Read by executeBindings for its observables and by _internalCallbackOnClick; while it is
     * null, every observable step keeps its default values.
     */
    private BaseBindingFragment viewModel;
    private long dirtyFlags = -1;
    public final ImageView fakeGap;
    private final ProgressBar progressBar;
    public final RecyclerView itemList;
    private final FontTextView messageText;
    public final FontTextView pageTitle;
    public final SwipyRefreshLayout refreshLayout;
    /**
     * Defaults to false, so the first pass hides toolbarContainer and toolbarDivider until
     * setVisible(true) is called.
     */
    private boolean visible;

    /**
     * Ignores sourceId because only one listener, id 1, exists; while a view model is set, each
     * call forwards backButton, not the view argument.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        BaseBindingFragment baseBindingFragment = this.viewModel;
        if (baseBindingFragment != null) {
            baseBindingFragment.onClick(this.backButton);
        }
    }

    /**
     * Bit 16 is part of masks 81, 82, 84 and 88, so a new view model makes executeBindings read
     * and register all four of its observables again.
     */
    public void setViewModel(BaseBindingFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    static {
        sViewsWithIds.put(R.id.tvPageTitle, 8);
        sViewsWithIds.put(R.id.ivFakeGap, 9);
        sViewsWithIds.put(R.id.rvItems, 10);
    }

    public PageListBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 reserves observable slots 0 to 3, which executeBindings fills through
        // updateRegistration; mapBindings returns 11 slots, and the views found by id in slots 8
        // to 10 keep their tags.
        super(bindingComponent, root, 4);
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.backButton = (ImageView) bindings[2];
        this.backButton.setTag(null);
        this.fakeGap = (ImageView) bindings[9];
        this.itemList = (RecyclerView) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[3];
        this.contentFrame.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.messageText = (FontTextView) bindings[6];
        this.messageText.setTag(null);
        this.toolbarDivider = (View) bindings[7];
        this.toolbarDivider.setTag(null);
        this.pageTitle = (FontTextView) bindings[8];
        this.refreshLayout = (SwipyRefreshLayout) bindings[4];
        this.refreshLayout.setTag(null);
        this.toolbarContainer = (RelativeLayout) bindings[1];
        this.toolbarContainer.setTag(null);

        setRootTag(root);
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending = true;
            if (this.dirtyFlags == 0) {
                pending = false;
            }
            return pending;
        }
    }

    // Marks every binding dirty so the next pass rebinds all views.
    public void invalidateAll() {
        synchronized (this) {
            // 64 is in every mask executeBindings tests (95, 81, 82, 84, 88, 96 and 64), so it
            // rebinds everything, and the plain assignment drops other pending bits without loss.
            this.dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Routes 4 to setViewModel and 11 to setVisible and returns false for any other id; the
        // value for 11 is unboxed, so it must be a non-null Boolean.
        if (4 == variableId) {
            setViewModel((BaseBindingFragment) value);
        } else if (11 != variableId) {
            return false;
        } else {
            setVisible(((Boolean) value).booleanValue());
        }
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        // 11 matches the id setVariable routes to setVisible.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 empty, 1 loading, 2 refreshing, 3
     * title.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onEmptyChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onRefreshingChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onTitleChanged((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is the whole-object change that ObservableBoolean.set reports; any other id
     * returns false. Returning true lets the base class schedule a rebind with bit 2 set, and the
     * three handlers below follow the same rule.
     */
    private boolean onLoadingChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onRefreshingChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onEmptyChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 3 holds the observable from getEmptyMessage, so a change here sets bit 8 and redraws
     * messageText's text.
     */
    private boolean onTitleChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ObservableField<String> title;
        ObservableBoolean loading;
        ObservableBoolean refreshing;
        ObservableBoolean empty;
        long extraFlags;
        String messageTextValue = null;
        // Takes and clears the flags under the lock; an observable that changes during the pass
        // sets its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingFragment viewModel = this.viewModel;
        boolean isVisible = this.visible;
        int contentFrameVisibility = 0;
        int messageTextVisibility = 0;
        int progressBarVisibility = 0;
        int refreshLayoutVisibility = 0;
        boolean isEmpty = false;
        boolean isRefreshing = false;
        // Bits 1, 2, 4, 8: observables of the view model; bit 16: view model itself
        if ((95 & dirtyFlags) != 0) {
            // Mask 81 covers empty, view model and full rebind. For example, when only bit 2 is
            // set by a loading change, this step and its setVisibility calls are skipped and the
            // content views keep their state.
            if ((81 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    empty = viewModel.getEmpty();
                } else {
                    empty = null;
                }
                // When there is no view model, null is passed, which leaves slot 0 without an
                // observable, so an old model's empty flag no longer reaches onEmptyChanged.
                updateRegistration(0, empty);
                if (empty != null) {
                    isEmpty = empty.get();
                }
                if (isEmpty) {
                    dirtyFlags |= 256;
                    extraFlags = 65536;
                } else {
                    dirtyFlags |= 128;
                    extraFlags = 32768;
                }
                dirtyFlags |= extraFlags;
                // Empty hides contentFrame and shows messageText. With no view model or no
                // observable, isEmpty stays false and the content shows.
                contentFrameVisibility = isEmpty ? View.GONE : View.VISIBLE;
                messageTextVisibility = isEmpty ? View.VISIBLE : View.GONE;
            }
            // Mask 82 covers loading, view model and full rebind.
            if ((82 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    loading = viewModel.getLoading();
                } else {
                    loading = null;
                }
                updateRegistration(1, loading);
                boolean isLoading = false;
                if (loading != null) {
                    isLoading = loading.get();
                }
                if (isLoading) {
                    dirtyFlags |= 1024;
                    extraFlags = 16384;
                } else {
                    dirtyFlags |= 512;
                    extraFlags = 8192;
                }
                dirtyFlags |= extraFlags;
                // Loading swaps the refresh layout for the progress bar. When false, the layout
                // shows and the bar is hidden.
                refreshLayoutVisibility = isLoading ? View.GONE : View.VISIBLE;
                progressBarVisibility = isLoading ? View.VISIBLE : View.GONE;
            }
            // Mask 84: only isRefreshing comes out of this step, and it feeds setEnabledState at
            // the end.
            if ((84 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    refreshing = viewModel.getRefreshing();
                } else {
                    refreshing = null;
                }
                updateRegistration(2, refreshing);
                if (refreshing != null) {
                    isRefreshing = refreshing.get();
                }
            }
            // Mask 88: the observable in slot 3 comes from getEmptyMessage, and its text becomes
            // messageText's text.
            if ((88 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    title = viewModel.getEmptyMessage();
                } else {
                    title = null;
                }
                updateRegistration(3, title);
                if (title != null) {
                    // Stays null without a view model or observable, so setText below is given
                    // null.
                    messageTextValue = title.get();
                }
            }
        }
        // Bits 32 and 64 mean visible changed or a full rebind; with visible false, this gives
        // GONE for both toolbarContainer and toolbarDivider.
        long visibleFlags = dirtyFlags & 96;
        int toolbarVisibility = 0;
        if (visibleFlags != 0) {
            if (isVisible) {
                dirtyFlags |= 4096;
            } else {
                dirtyFlags |= 2048;
            }
            toolbarVisibility = isVisible ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 96) != 0) {
            this.toolbarContainer.setVisibility(toolbarVisibility);
            this.toolbarDivider.setVisibility(toolbarVisibility);
        }
        // Only a full rebind sets the back listener, so it is installed once after construction
        // and again after any invalidateAll.
        if ((dirtyFlags & 64) != 0) {
            this.backButton.setOnClickListener(this.backClickListener);
        }
        if ((dirtyFlags & 81) != 0) {
            this.contentFrame.setVisibility(contentFrameVisibility);
            this.messageText.setVisibility(messageTextVisibility);
        }
        if ((82 & dirtyFlags) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
            this.refreshLayout.setVisibility(refreshLayoutVisibility);
        }
        if ((88 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, messageTextValue);
        }
        // Only bits 4, 16 and 64 reach this call, so loading and empty changes leave the refresh
        // state alone.
        if ((dirtyFlags & 84) != 0) {
            // isRefreshing stays false when the view model or its observable is null.
            ViewBindings.setEnabledState(this.refreshLayout, isRefreshing);
        }
    }
}
