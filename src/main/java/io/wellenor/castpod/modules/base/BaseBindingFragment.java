/*
 * Base for data-bound fragments. onAttach casts the host context to the controller type, and
 * onCreateView inflates the layout named by getLayoutId(). onViewCreated then binds that view,
 * passes the fragment into the layout and tells a MainView host whether its controls are enabled.
 * The loading, refreshing, empty, empty-message and pending observables live here for layouts to
 * read through their getters. The class also tracks one dialog and one progress dialog, replacing
 * or dismissing them on request. onDetach drops the controller, so subclasses must expect
 * getController() to return null.
 */
package io.wellenor.castpod.modules.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.BaseFragment;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.views.actionbar.PlayerSheet;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * ActivityController is the type the host activity is expected to implement, and ViewBinding is
 * the generated binding for the layout from getLayoutId().
 */
public abstract class BaseBindingFragment<ActivityController, ViewBinding extends ViewDataBinding> extends BaseFragment {
    protected ViewBinding binding;
    protected ObservableBoolean loading = new ObservableBoolean();
    protected ObservableBoolean refreshing = new ObservableBoolean();
    protected ObservableBoolean empty = new ObservableBoolean();
    /**
     * The default text is read once, when the fragment is constructed; subclasses can set another
     * message on the same field.
     */
    protected ObservableField<String> emptyMessage = new ObservableField<>(App.getStringResource(R.string.error_playlist_empty));
    private ActivityController controller;
    private ProgressDialog progressDialog;
    /**
     * Held weakly so this fragment does not keep a dialog reachable on its own, which is why every
     * access checks get() for null.
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Starts false, and nothing in this class changes it; it is only exposed through getPending().
     */
    private ObservableBoolean pending = new ObservableBoolean(false);

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the fragment does not hold the activity after detach; callers such as
        // onResume and updateNextButton check for null.
        this.controller = null;
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root view is returned here; the binding field is set later in onViewCreated.
        return DataBindingUtil.inflate(inflater, getLayoutId(), container, false).getRoot();
    }

    /**
     * Dismisses and clears the reference only while the tracked dialog is still showing. A dialog
     * that is already closed keeps its reference until the next showDialog overwrites it.
     */
    private void dismissDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                dialogRef.get().dismiss();
                dialogRef.clear();
            }
        }
    }

    public void showDialog(Dialog dialog) {
        // Returns early when getActivity() is null or finishing, and the dialog is then never shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissDialog();

        // The reference is stored before show(), so a later showDialog or dismissDialog can find
        // this dialog.
        dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * Returns without creating anything when a progress dialog is already showing, so repeated
     * calls don't stack dialogs; a null context also returns.
     */
    public void showProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (context == null) {
            return;
        }

        progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.setMessage(App.getStringResource(R.string.label_loading));
        // Not cancelable, so the user cannot close it with the back key and dismissProgress() has
        // to close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The field keeps the dismissed dialog, and the next showProgress replaces it because
     * isShowing() is then false.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            controller = (ActivityController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ActivityController");
        }
    }

    public void configureRefresh(SwipyRefreshLayout refreshLayout) {
        // Sets how far the user must pull before the layout triggers a refresh;
        // EpisodeListFragment calls this for PageListBinding layouts.
        refreshLayout.setDistanceToTriggerSync(70);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view already inflated in onCreateView, so getBinding() returns null until this
        // point.
        binding = DataBindingUtil.bind(view);
        // exposes this fragment to the layout under binding variable id 4
        binding.setVariable(4, this);
        // Only a MainView controller is told whether its controls are enabled; subclasses override
        // areControlsEnabled() to change it.
        if (controller instanceof MainView) {
            ((MainView)controller).setControlsEnabled(areControlsEnabled());
        }
    }

    public ActivityController getController() {
        return controller;
    }

    public ObservableBoolean getLoading() {
        return loading;
    }

    public ViewBinding getBinding() {
        return binding;
    }

    public ObservableBoolean getRefreshing() {
        return refreshing;
    }

    /**
     * Its result is sent to a MainView host in onViewCreated, so an override must not depend on
     * anything set up after super.onViewCreated.
     */
    protected boolean areControlsEnabled() {
        return true;
    }

    /**
     * Returns null by default; CategorySetupFragment overrides it to build its own action bar
     * sheet.
     */
    public PlayerSheet createPlayerSheet(Context context) {
        return null;
    }

    public void onViewReady(View view) {
    }

    public ObservableBoolean getEmpty() {
        return empty;
    }

    public ObservableField<String> getEmptyMessage() {
        return emptyMessage;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing.set(refreshing);
    }

    public ObservableBoolean getPending() {
        return pending;
    }

    /**
     * A null collection or one with no items sets empty to true; a list of three episodes sets it
     * to false.
     */
    public void setEmpty(Collection<?> collection) {
        empty.set(collection == null || collection.isEmpty());
    }
}
