/*
 * Shows either bottomLayout or recyclerView according to the presenter's getLoading flag, and
 * sends back and more button taps to a PodcastDetailsFragment through callback ids 1 and 2.
 * dirtyFlags uses 0x1 for a change of the observed flag, 0x2 for a new presenter and 0x4 for full
 * invalidation. Any of the three makes executeBindings fetch the flag again and register it in
 * observable slot 0, so onStateChanged can mark 0x1. It also reapplies both visibilities. Only 0x4
 * attaches the click listeners.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.views.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the presenter's placeholder flag to which of bottomLayout and recyclerView is shown, and
 * sends back and more button clicks to the presenter.
 */
public class PodcastPagerBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slots 5 to 10 are filled by id lookup; those views keep their tags, unlike slots 0 to 4.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.appBarLayout, 5);
		sViewsWithIds.put(R.id.collapsingToolbarLayout, 6);
		sViewsWithIds.put(R.id.viewpagerTop, 7);
		sViewsWithIds.put(R.id.toolbar, 8);
		sViewsWithIds.put(R.id.viewpagerIndicator, 9);
		sViewsWithIds.put(R.id.swipeRefreshLayout, 10);
	}

	public final AppBarLayout appBarLayout;
	public final CollapsingToolbarLayout collapsingToolbarLayout;
	public final AppCompatImageView backButton;
	public final AppCompatImageView moreButton;
	private final CoordinatorLayout rootLayout;
	private final FrameLayout bottomLayout;
	public final RecyclerView recyclerView;
	public final SwipyRefreshLayout swipeRefreshLayout;
	public final Toolbar toolbar;
	public final CirclePageIndicator viewPagerIndicator;
	public final ViewPager viewPagerTop;
	private final View.OnClickListener backClickListener;
	private final View.OnClickListener moreClickListener;
	private PodcastDetailsFragment presenter;
	/**
	 * All bits set until the constructor's invalidateAll assigns 0x4.
	 */
	private long dirtyFlags = -1;

	public PodcastPagerBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
		super(bindingComponent, view, 1);
		// Eleven slots: 0 root, 1 back, 2 more, 3 list, 4 bottom layout, 5 to 10 the id-mapped
		// views.
		final Object[] bindings = mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds);
		this.appBarLayout = (AppBarLayout) bindings[5];
		this.collapsingToolbarLayout = (CollapsingToolbarLayout) bindings[6];
		this.backButton = (AppCompatImageView) bindings[1];
		this.backButton.setTag(null);
		this.moreButton = (AppCompatImageView) bindings[2];
		this.moreButton.setTag(null);
		this.rootLayout = (CoordinatorLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.bottomLayout = (FrameLayout) bindings[4];
		this.bottomLayout.setTag(null);
		this.recyclerView = (RecyclerView) bindings[3];
		this.recyclerView.setTag(null);
		this.swipeRefreshLayout = (SwipyRefreshLayout) bindings[10];
		this.toolbar = (Toolbar) bindings[8];
		this.viewPagerIndicator = (CirclePageIndicator) bindings[9];
		this.viewPagerTop = (ViewPager) bindings[7];
		setRootTag(view);
		this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		this.moreClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onStateChanged((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	private boolean onStateChanged(ObservableBoolean State, int fieldId) {
		// Field id 0 is how ObservableBoolean reports a new value; any other id is ignored.
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		int bottomVisibility = 0;
		int listVisibility = 0;
		PodcastDetailsFragment presenterCont = presenter;
		ObservableBoolean stateCont = null;
		boolean stateContGet = false;

		// Example: the loading flag is set to true, onStateChanged marks 0x1, a rebind runs, and
		// this block reads true.
		if ((dirtyFlags & 0x7L) != 0) {

				if (presenterCont != null) {
					stateCont = presenterCont.getLoading();
				}
				// Re-registering on each pass keeps slot 0 on the current presenter's flag;
				// passing null unregisters it.
				updateRegistration(0, stateCont);

				// With no presenter or no flag, stateContGet stays false, which shows the list and
				// hides bottomLayout.
				if (stateCont != null) {
					stateContGet = stateCont.get();
				}
			if ((dirtyFlags & 0x7L) != 0) {
				if (stateContGet) {
					dirtyFlags |= 0x10L;
					dirtyFlags |= 0x40L;
				} else {
					dirtyFlags |= 0x8L;
					dirtyFlags |= 0x20L;
				}
			}

				// placeholder visible ? View.VISIBLE : View.GONE
				bottomVisibility = stateContGet ? View.VISIBLE : View.GONE;
				// placeholder visible ? View.GONE : View.VISIBLE
				listVisibility = stateContGet ? View.GONE : View.VISIBLE;
		}
		// batch finished
		if ((dirtyFlags & 0x4L) != 0) {
			// Listeners are attached only on full invalidation; setPresenter alone leaves them,
			// since each click reads the presenter.
			this.backButton.setOnClickListener(backClickListener);
			this.moreButton.setOnClickListener(moreClickListener);
		}
		if ((dirtyFlags & 0x7L) != 0) {
			// The two visibilities are always opposite: true gives bottomLayout VISIBLE and
			// recyclerView GONE, false the reverse.
			this.bottomLayout.setVisibility(bottomVisibility);
			this.recyclerView.setVisibility(listVisibility);
		}
	}
	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
		boolean presenterViewVisible = false;
		PodcastDetailsFragment presenter = this.presenter;
		presenterViewVisible = presenter != null;
		//  presenter != null
		if (presenterViewVisible) {

			// 1 is back and 2 is more, matching the constructor; other ids are ignored.
			switch (viewId) {
				case 1: {
					presenter = this.presenter;
					presenter.onClick(backButton);
					break;
				}
				case 2: {
					presenter = this.presenter;
					presenter.onClick(moreButton);
					break;
				}
			}
		}
	}
	public void setPresenter(PodcastDetailsFragment presenter) {
		this.presenter = presenter;
		synchronized(this) {
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Variable id 4 only; any other id returns false and leaves state unchanged.
		if (4 == variableId) {
			setPresenter((PodcastDetailsFragment) variable);
		}
		else {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			// 0x4 is inside 0x7, so the first pass also fetches the flag and sets both
			// visibilities.
			dirtyFlags = 0x4L;
		}
		requestRebind();
	}
}
