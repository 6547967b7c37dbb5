/*
 * Presenter base that holds a list of views and a disposable set created on first use. dispose()
 * disposes the set and drops it, so a later getDisposables() call returns a new one.
 */
package io.wellenor.castpod.modules.presenters;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiViewPresenter<View> {

    private io.reactivex.disposables.CompositeDisposable disposables;
    private List<View> views;

    public MultiViewPresenter() {
    }

    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * A view already in the list is not added again, so it is called once per dispatch.
     */
    public void addView(View view) {
        if (views == null) {
            views = new ArrayList<>();
        }

        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Before any addView the list is null, and removing does nothing.
     */
    public void removeView(View view) {
        if (views != null) {
            views.remove(view);
        }
    }

    /**
     * Returns null until the first addView; otherwise it returns the list this presenter itself
     * adds to and removes from.
     */
    public List<View> getViews() {
        return views;
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        return disposables;
    }
}
