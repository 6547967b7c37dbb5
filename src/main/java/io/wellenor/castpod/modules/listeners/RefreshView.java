/*
 * View that exposes a refreshing flag for binding and handles refresh requests.
 */
package io.wellenor.castpod.modules.listeners;

import android.databinding.ObservableBoolean;

public interface RefreshView {
    public abstract ObservableBoolean getRefreshing();
    public abstract void onRefresh();
}
