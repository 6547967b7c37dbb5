/*
 * Drives the main screen's tab strip, pager, intercepting layout and bottom bar from three
 * ObservableBoolean values taken from the bound MainActivity. setActivity sets bit 0x8 and
 * requests a rebind. executeBindings then fetches each observable, registers it in its own slot
 * (0, 1 or 2) and writes visibilities and flags to the views. When one of those observables later
 * changes, onFieldChange sets only that observable's bit, so the next executeBindings re-reads
 * just that value and updates just its views. Changes to mDirtyFlags happen under the object lock,
 * and view writes happen outside it.
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.views.InterceptConstraintLayout;
import io.wellenor.castpod.views.NonSwipeableViewPager;

public class ContentMainBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // frameMainContent has an id but no binding expression. It goes into id-only slot 6 and,
        // unlike the other views, keeps its tag.
        sViewsWithIds.put(R.id.frameMainContent, 6);
    }

    public final FrameLayout frameMainContent;
    public final LinearLayout bottomBar;
    public final View bottomShadow;
    public final InterceptConstraintLayout interceptLayout;
    public final TabLayout tabs;
    public final NonSwipeableViewPager pager;
    private final FrameLayout mboundView0;

    private MainActivity mActivity;

    public ContentMainBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots, one for each ObservableBoolean registered in executeBindings.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.frameMainContent = (FrameLayout) bindings[6];
        this.bottomBar = (LinearLayout) bindings[5];
        this.bottomBar.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.bottomShadow = (View) bindings[3];
        this.bottomShadow.setTag(null);
        this.interceptLayout = (InterceptConstraintLayout) bindings[1];
        this.interceptLayout.setTag(null);
        this.tabs = (TabLayout) bindings[4];
        this.tabs.setTag(null);
        this.pager = (NonSwipeableViewPager) bindings[2];
        this.pager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit. With it set, every inner mask in executeBindings
                // (0x19, 0x1a, 0x1c) matches, so every view is written.
                mDirtyFlags = 0x10L;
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
        // Id 4 is the only variable this binding accepts; other ids return false.
        if (4 == variableId) {
            setActivity((MainActivity) variable);
        }
        else {
            return false;
        }
        return true;
    }

    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x8 is in all three inner masks, so a new activity causes every observable to be
            // read and registered again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for getControlsEnabled, 1 for
        // getFullScreenVisible, 2 for getCollapsedControlsVisible.
        switch (localFieldId) {
            case 0 :
                return onChangeActivityControlsEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeActivityFullScreenVisible((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeActivityCollapsedControlsVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityControlsEnabled(ObservableBoolean observable, int fieldId) {
        // ObservableBoolean reports a change with fieldId 0. Returning true asks the base class to
        // refresh the binding, and bit 0x1 limits that refresh to the tabs and the pager.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityFullScreenVisible(ObservableBoolean observable, int fieldId) {
        // Bit 0x2 selects only the interceptLayout update in executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityCollapsedControlsVisible(ObservableBoolean observable, int fieldId) {
        // Bit 0x4 selects only the bottom bar and its shadow.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean activityInterceptEnabled = false;
        int activityBottomBarViewVisibleViewGone = 0;
        int activityTabsViewVisibleViewGone = 0;
        boolean activityPagingEnabled = false;
        MainActivity activity = mActivity;

        // 0x1f matches any of the five input bits. Each inner mask is one observable's bit plus
        // the activity bit 0x8 and the full bit 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableBoolean activityControlsEnabled = null;
                if (activity != null) {
                    activityControlsEnabled = activity.getControlsEnabled();
                }
                // Pointing slot 0 at the current observable keeps change notices coming from the
                // activity that is bound now. With a null activity, paging stays false and the
                // tabs stay gone.
                updateRegistration(0, activityControlsEnabled);
                if (activityControlsEnabled != null) {
                    activityPagingEnabled = activityControlsEnabled.get();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (activityPagingEnabled) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // With getControlsEnabled true, the tabs become VISIBLE and the pager gets paging
                // enabled. With false, the tabs are hidden and paging is disabled, so both follow
                // the same value.
                activityTabsViewVisibleViewGone = activityPagingEnabled ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableBoolean activityFullScreenVisible = null;
                if (activity != null) {
                    activityFullScreenVisible = activity.getFullScreenVisible();
                }
                // Only the boolean is kept here; ViewBindings.setConstraintIntercept applies it to
                // interceptLayout further down.
                updateRegistration(1, activityFullScreenVisible);
                if (activityFullScreenVisible != null) {
                    activityInterceptEnabled = activityFullScreenVisible.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableBoolean activityCollapsedControlsVisible = null;
                if (activity != null) {
                    activityCollapsedControlsVisible = activity.getCollapsedControlsVisible();
                }
                updateRegistration(2, activityCollapsedControlsVisible);
                boolean activityBottomBarVisible = false;
                if (activityCollapsedControlsVisible != null) {
                    activityBottomBarVisible = activityCollapsedControlsVisible.get();
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (activityBottomBarVisible) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // The same visibility value goes to both bottomBar and bottomShadow, so the two
                // stay in step.
                activityBottomBarViewVisibleViewGone = activityBottomBarVisible ? View.VISIBLE : View.GONE;
            }
        }
        // Example: toggling getCollapsedControlsVisible gives flags 0x4. 0x4 & 0x1c is nonzero,
        // but 0x4 & 0x1a and 0x4 & 0x19 are 0, so only the bar and its shadow are written.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.bottomBar.setVisibility(activityBottomBarViewVisibleViewGone);
            this.bottomShadow.setVisibility(activityBottomBarViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindings.setConstraintIntercept(this.interceptLayout, activityInterceptEnabled);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.tabs.setVisibility(activityTabsViewVisibleViewGone);
            ViewBindings.setPagingEnabled(this.pager, activityPagingEnabled);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity.tabsVisible
        flag 1 (0x2L): activity.interceptEnabled
        flag 2 (0x4L): activity.bottomBarVisible
        flag 3 (0x8L): activity
        flag 4 (0x10L): null
        flag 5 (0x20L): activity.tabsVisible is false
        flag 6 (0x40L): activity.tabsVisible is true
        flag 7 (0x80L): activity.bottomBarVisible is false
        flag 8 (0x100L): activity.bottomBarVisible is true
    flag mapping end*/
    //end
}
