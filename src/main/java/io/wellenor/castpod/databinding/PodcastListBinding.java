/*
 * Feeds the presenter's pending flag into the root InterceptRelativeLayout through
 * ViewBindings.setRelativeIntercept and sends back-button taps to a BaseBindingFragment presenter.
 * dirtyFlags bits are 0x1 for a change of the observed flag, 0x2 for a new presenter and 0x4 for
 * full invalidation. Any of them makes executeBindings call getPending again and register the
 * result in observable slot 0. Changes to that flag then return through onFieldChange and
 * onStateChanged as 0x1, and the intercept state is reapplied. Only 0x4 attaches the click
 * listener.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.views.InterceptRelativeLayout;
import io.wellenor.castpod.views.styled.FontTextView;

public class PodcastListBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Views that are reached only by id go to slots 2 to 4; their tags are left as they are.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.rlActionbarContainer, 2);
		sViewsWithIds.put(R.id.tvTitle, 3);
		sViewsWithIds.put(R.id.rvPodcasts, 4);
	}

	public final RelativeLayout actionbarContainer;
	public final ImageView backButton;
	private final InterceptRelativeLayout interceptLayout;
	public final RecyclerView podcastList;
	public final FontTextView titleView;
	private final View.OnClickListener clickListener;
	private BaseBindingFragment presenter;
	private long dirtyFlags = -1;

	public PodcastListBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
		// The 1 reserves one observable slot, slot 0, used for the pending flag.
		super(bindingComponent, view, 1);
		final Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.backButton = (ImageView) bindings[1];
		this.backButton.setTag(null);
		this.interceptLayout = (InterceptRelativeLayout) bindings[0];
		this.interceptLayout.setTag(null);
		this.actionbarContainer = (RelativeLayout) bindings[2];
		this.podcastList = (RecyclerView) bindings[4];
		this.titleView = (FontTextView) bindings[3];
		setRootTag(view);
		this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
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
		// ObservableBoolean reports a change of its value with field id 0; other ids are ignored.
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
		BaseBindingFragment presenter = this.presenter;
		ObservableBoolean pending = null;
		boolean pendingValue = false;

		// Mask 0x7 covers all three bits; for example, a new presenter (0x2) moves the
		// registration to that presenter's pending object.
		if ((dirtyFlags & 0x7L) != 0) {

				if (presenter != null) {
					pending = presenter.getPending();
				}
				// Passing null unregisters slot 0 and pendingValue stays false, so with no
				// presenter or no flag setRelativeIntercept receives false.
				updateRegistration(0, pending);

				if (pending != null) {
					pendingValue = pending.get();
				}
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.backButton.setOnClickListener(clickListener);
		}
		if ((dirtyFlags & 0x7L) != 0) {
			ViewBindings.setRelativeIntercept(this.interceptLayout, pendingValue);
		}
	}

	@Override
	public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
		boolean presenterViewVisible = false;
		BaseBindingFragment presenter = this.presenter;
		presenterViewVisible = presenter != null;
		//  presenter != null
		if (presenterViewVisible) {

			// Only one callback id (1) exists, so viewId is not checked.
			presenter.onClick(backButton);
		}
	}
	public void setPresenter(BaseBindingFragment presenter) {
		this.presenter = presenter;
		synchronized(this) {
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Variable id 4 only; any other id returns false without changing state.
		if (4 == variableId) {
			setPresenter((BaseBindingFragment) variable);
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
			// 0x4 also lies inside 0x7, so the first pass sets both the listener and the intercept
			// state.
			dirtyFlags = 0x4L;
		}
		requestRebind();
	}
}
