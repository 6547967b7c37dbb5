/*
 * Base for episode-list screens hosted by a MainView. Episode removal and update callbacks refresh
 * that episode's row in the subclass's adapter, and network changes are passed to the same
 * adapter. Playback and download listeners are registered with the host between onResume and
 * onPause. The presenter from getPresenter() is started in onStart and stopped in onStop with the
 * same host. Layouts that are a PageListBinding also get their pull-to-refresh distance set after
 * the base has bound the view.
 */
package io.wellenor.castpod.modules.base;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.downloading.DownloadStateListener;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;

/**
 * T is the layout binding; the controller is fixed to MainView because its addListener and
 * addStateListener methods are called here.
 */
public abstract class EpisodeListFragment<T extends ViewDataBinding> extends BaseBindingFragment<MainView, T> implements DownloadStateListener, PlaybackListener, NetworkStateListener {

    /**
     * Removal and update both rebind the episode's row. Nothing happens while getAdapter() returns
     * null.
     */
    private void reinsertEpisode(Episode episode) {
        final ItemListAdapter<Episode> adapter = getAdapter();
        if (adapter != null) {
            adapter.refreshItem(episode);

        }
    }

    /**
     * May return null, for example before the list is built; every caller in this class checks for
     * that.
     */
    protected abstract ItemListAdapter<Episode> getAdapter();
    /**
     * May return null, and onStart and onStop then skip the presenter.
     */
    protected abstract NetworkAwarePresenter getPresenter();

    @Override
    public void onResume() {
        super.onResume();
        // The controller is null before onAttach sets it and after onDetach clears it, so
        // registration is skipped at those times.
        if (getController() != null) {
            // onPause() unregisters exactly this pair, which keeps adds and removes balanced.
            getController().addListener((PlaybackListener) this);
            getController().addStateListener((DownloadStateListener) this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getController() != null) {
            getController().removeListener((PlaybackListener) this);
            getController().removeStateListener((DownloadStateListener) this);
        }
    }

    @Override
    public void onProgressChanged(int position, int duration) {
        //do nothing

    }

    @Override
    public void onStart() {
        super.onStart();
        final NetworkAwarePresenter networkAwarePresenter = getPresenter();
        if (networkAwarePresenter != null) {
            // The controller can be null here, and NetworkAwarePresenter.start then runs its base
            // start step but registers no listener.
            networkAwarePresenter.start(getController());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final NetworkAwarePresenter networkAwarePresenter = getPresenter();
        if (networkAwarePresenter != null) {
            // Stops with the same host that start used, so the presenter's network listener is
            // removed from it.
            networkAwarePresenter.stop(getController());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // T is generic, so the type check decides at runtime whether the layout has a
        // refreshLayout to configure.
        if (getBinding() instanceof PageListBinding) {
            configureRefresh(((PageListBinding)getBinding()).refreshLayout);
        }
    }

    @Override
    public void onEpisodeRemoved(Episode episode) {
        reinsertEpisode(episode);
    }

    @Override
    public void onEpisodeUpdated(Episode episode) {
        reinsertEpisode(episode);
    }

    @Override
    public void onItemStateChanged(int state, MediaItem item) {
        //do nothing
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        final ItemListAdapter<Episode> adapter = getAdapter();
        if (adapter != null) {
            // Lets the adapter show rows differently for the new network state; no adapter means
            // the change is dropped.
            adapter.updateNetworkState(state);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        //do nothing
    }
}
