/*
 * Holds one attached view and a disposable set for subclasses. getDisposables() creates the set on
 * first use, and onStop() disposes it and drops it, so the next call starts a new set. attachView
 * and detachView set and clear the view, and getView() returns null while nothing is attached.
 */
package io.wellenor.castpod.modules.presenters;

@Deprecated
public abstract class BasePresenter<View> {

    private io.reactivex.disposables.CompositeDisposable disposables;
    private View view;

    public BasePresenter() {
    }

    public void onStart() {
    }

    public void attachView(View view) {
        this.view = view;
    }

    public void onStop() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void detachView() {
        this.view = null;
    }

    public View getView() {
        return view;
    }

    public void onDestroy() {
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        return disposables;
    }
}
