/*
 * Base for data-bound fragments hosted by a MainView that must be Refreshable; both refresh
 * callbacks do nothing unless a subclass overrides them.
 */
package io.wellenor.castpod.modules.base;

import android.databinding.ViewDataBinding;

import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.callbacks.Refreshable;

public abstract class PlainBindingFragment<ViewBinding extends ViewDataBinding> extends BaseBindingFragment<MainView, ViewBinding> implements Refreshable {
    @Override
    public void refresh() {

    }

    @Override
    public void onRefreshFinished() {

    }
}
