package io.wellenor.castpod.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import io.wellenor.castpod.modules.queues.QueueListsFragment;

/**
 * Sends clicks on four menu rows to the presenter. It has no observable fields, so only a new
 * presenter or a full rebind marks it dirty.
 */
public class DrawerMenuBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;

	public final ConstraintLayout rowFirst;
	public final ConstraintLayout rowSecond;
	public final ConstraintLayout rowFourth;
	public final ConstraintLayout rowThird;
	private final LinearLayout menuContainer;
	private final View.OnClickListener rowSecondClickListener;
	private final View.OnClickListener rowThirdClickListener;
	private final View.OnClickListener rowFourthClickListener;
	private final View.OnClickListener rowFirstClickListener;
	private QueueListsFragment presenter;
	/**
	 * Dirty bits: 0x1 means the presenter was replaced, and 0x2 means a full rebind.
	 */
	private long dirtyFlags = -1;

	public DrawerMenuBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
		// 0 observable slots, which is why onFieldChange has no cases and always returns false.
		super(bindingComponent, view, 0);
		final Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
		this.rowFirst = (ConstraintLayout) bindings[2];
		this.rowFirst.setTag(null);
		this.rowSecond = (ConstraintLayout) bindings[1];
		this.rowSecond.setTag(null);
		this.rowFourth = (ConstraintLayout) bindings[4];
		this.rowFourth.setTag(null);
		this.rowThird = (ConstraintLayout) bindings[3];
		this.rowThird.setTag(null);
		this.menuContainer = (LinearLayout) bindings[0];
		this.menuContainer.setTag(null);
		setRootTag(view);
		// Each callback id equals its row's binding slot: rowSecond 1, rowFirst 2, rowThird 3,
		// rowFourth 4. The switch in _internalCallbackOnClick depends on this pairing.
		this.rowSecondClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		this.rowThirdClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.rowFourthClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
		this.rowFirstClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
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
		QueueListsFragment presenterCont = presenter;
		// batch finished
		if ((dirtyFlags & 0x2L) != 0) {
			// Listeners are attached only on a full rebind (0x2). The 0x1 bit set by setPresenter
			// changes nothing here, because the callbacks read the presenter when clicked.
			this.rowFirst.setOnClickListener(rowFirstClickListener);
			this.rowSecond.setOnClickListener(rowSecondClickListener);
			this.rowFourth.setOnClickListener(rowFourthClickListener);
			this.rowThird.setOnClickListener(rowThirdClickListener);
		}
	}
	// Listener Stub Implementations

	@Override
	public final void _internalCallbackOnClick(int viewId, View callbackArg_0) {
		boolean presenterViewVisible = false;
		QueueListsFragment presenter = this.presenter;
		// A click with no presenter set is dropped.
		presenterViewVisible = presenter != null;
		//  presenter != null
		if (presenterViewVisible) {

			// Ids outside 1 to 4 match no case and make no call.
			switch (viewId) {
				case 1: {
					presenter = this.presenter;
					presenter.onClick(rowSecond);
					break;
				}
				case 3: {
					presenter = this.presenter;
					presenter.onClick(rowThird);
					break;
				}
				case 4: {
					presenter = this.presenter;
					presenter.onClick(rowFourth);
					break;
				}
				case 2: {
					presenter = this.presenter;
					presenter.onClick(rowFirst);
					break;
				}
			}
		}
	}
	public void setPresenter(QueueListsFragment Presenter) {
		this.presenter = Presenter;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		// 4 matches the only variable id that setVariable accepts.
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		if (4 == variableId) {
			setPresenter((QueueListsFragment) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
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
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}
}
