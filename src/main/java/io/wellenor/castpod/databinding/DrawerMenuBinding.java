/*
 * Forwards taps on four drawer rows to a QueueListsFragment presenter. The constructor takes the
 * root and the four rows from the mapped view array and clears their tags. It then makes one click
 * callback per row, keyed by the row's slot, and calls invalidateAll so the first executeBindings
 * attaches the listeners. dirtyFlags is guarded by the binding's own lock: setPresenter sets 0x1
 * and invalidateAll sets 0x2. Clicks read the presenter when they happen, so a presenter set later
 * still receives them.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import io.wellenor.castpod.modules.queues.QueueListsFragment;

public class DrawerMenuBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	/**
	 * Both null, so mapBindings handles no included layouts and no views looked up by id alone;
	 * only slots 0 to 4 are filled.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;

	public final ConstraintLayout favoritesRow;
	public final ConstraintLayout downloadsRow;
	public final ConstraintLayout historyRow;
	public final ConstraintLayout lastEpisodesRow;
	private final LinearLayout menuContainer;
	private final View.OnClickListener downloadsClickListener;
	private final View.OnClickListener lastEpisodesClickListener;
	private final View.OnClickListener historyClickListener;
	private final View.OnClickListener favoritesClickListener;
	private QueueListsFragment presenter;
	/**
	 * Starts with every bit set (-1) until the constructor's invalidateAll replaces it with 0x2.
	 */
	private long dirtyFlags = -1;

	public DrawerMenuBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
		super(bindingComponent, view, 0);
		// Slot 0 is the root LinearLayout and slots 1 to 4 are the four rows.
		final Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.favoritesRow = (ConstraintLayout) bindings[2];
		this.favoritesRow.setTag(null);
		this.downloadsRow = (ConstraintLayout) bindings[1];
		this.downloadsRow.setTag(null);
		this.historyRow = (ConstraintLayout) bindings[4];
		this.historyRow.setTag(null);
		this.lastEpisodesRow = (ConstraintLayout) bindings[3];
		this.lastEpisodesRow.setTag(null);
		this.menuContainer = (LinearLayout) bindings[0];
		this.menuContainer.setTag(null);
		setRootTag(view);
		// Each callback id equals its row's binding slot: downloadsRow 1, favoritesRow 2,
		// lastEpisodesRow 3, historyRow 4. The switch in _internalCallbackOnClick depends on this
		// pairing.
		this.downloadsClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		this.lastEpisodesClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.historyClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
		this.favoritesClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The super call reserves 0 observable slots, so no field change can arrive and every call
		// reports false.
		switch (localFieldId) {
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Snapshot and clear under the lock, so bits set by another thread during this pass
		// schedule a fresh pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		QueueListsFragment presenterCont = presenter;
		// batch finished
		if ((dirtyFlags & 0x2L) != 0) {
			// Only a full invalidation (0x2) attaches listeners; setPresenter's 0x1 needs no view
			// work because each callback fetches the presenter when clicked.
			this.favoritesRow.setOnClickListener(favoritesClickListener);
			this.downloadsRow.setOnClickListener(downloadsClickListener);
			this.historyRow.setOnClickListener(historyClickListener);
			this.lastEpisodesRow.setOnClickListener(lastEpisodesClickListener);
		}
	}
	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
		boolean presenterViewVisible = false;
		QueueListsFragment presenter = this.presenter;
		// Without a presenter, taps are dropped.
		presenterViewVisible = presenter != null;
		//  presenter != null
		if (presenterViewVisible) {

			// viewId is the id passed to the callback's constructor; values outside 1 to 4 do
			// nothing.
			switch (viewId) {
				case 1: {
					presenter = this.presenter;
					presenter.onClick(downloadsRow);
					break;
				}
				case 3: {
					presenter = this.presenter;
					presenter.onClick(lastEpisodesRow);
					break;
				}
				case 4: {
					presenter = this.presenter;
					presenter.onClick(historyRow);
					break;
				}
				case 2: {
					presenter = this.presenter;
					presenter.onClick(favoritesRow);
					break;
				}
			}
		}
	}
	public void setPresenter(QueueListsFragment presenter) {
		this.presenter = presenter;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Only variable id 4 is accepted; a value of another type fails the cast with
		// ClassCastException.
		if (4 == variableId) {
			setPresenter((QueueListsFragment) variable);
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
			// Assigns instead of OR-ing, so a pending 0x1 is replaced; executeBindings has no work
			// for 0x1 alone.
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}
}
