/*
 * Shows the listening history as an episode list that the controller fills through the
 * EpisodeListener callbacks. onViewCreated sets up the adapter, header and swipe refresh, then
 * requests the first batch with offset -1. Each swipe requests more, starting from the number of
 * items already shown. Between onStart and onStop the presenter runs with the controller, the
 * fragment is registered for episode events, and rows open a details dialog. Network state changes
 * are passed on to the adapter.
 */
package io.wellenor.castpod.modules.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.episodes.EpisodeListener;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodedialog.PodcastClickListener;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;

import java.util.List;

public class HistoryFragment extends PlainBindingFragment<PageListBinding> implements EpisodeListener<Episode>, NetworkStateListener {

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A NetworkAwarePresenter attached to this fragment, started and stopped with the controller
     * in onStart and onStop.
     */
    private NetworkAwarePresenter<NetworkStateListener> presenter;

    private void setupHeader() {
        // Sets the history title, shows the back button and hides fakeGap while keeping its space.
        binding.pageTitle.setText(App.getStringResource(R.string.tab_history));
        binding.setVisible(true);
        binding.backButton.setVisibility(View.VISIBLE);
        binding.fakeGap.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NetworkAwarePresenter<>();
        presenter.attachView(this);
        binding.itemList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter starts empty with the controller's current network state, and rows arrive
        // through onEpisodes and onEpisode.
        binding.itemList.setAdapter(new EpisodeAdapter(getController().getNetworkState()));
        setupHeader();
        setRefreshing(true);
        configureRefresh(binding.refreshLayout);
        binding.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
                if (adapter != null) {
                    // Continue after the loaded items; -1 when the adapter holds no list
                    List<Episode> episodes = adapter.getItems();
                    int offset = episodes != null ? episodes.size() : -1;
                    if (getController() != null) {
                        // The fragment itself is passed as the callback, so results come back
                        // through its EpisodeListener methods.
                        getController().loadEpisodes(HistoryFragment.this, offset);
                    }
                } else {
                    // With no adapter the spinner is stopped right away, since no load is
                    // requested.
                    stopRefreshing();
                }
            }
        });
        // The first request uses offset -1, the same value the refresh handler sends when the
        // adapter holds no list.
        getController().loadEpisodes(this, -1);
    }

    /**
     * Reads binding without a null check; onEpisodes checks binding first, and the refresh
     * listener runs from the layout itself.
     */
    private void stopRefreshing() {
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        // Hands the new network state to the adapter, and does nothing if no adapter is set.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.updateNetworkState(networkState);
        }
    }

    @Override
    public void onEpisode(Episode episode) {
        // A single episode event adds or updates one row with the self flag set to true, then
        // rechecks the empty state.
        if (binding != null) {
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.addEpisode(episode, true);
                setEmpty(adapter.getItems());
            }
        }
    }

    @Override
    public void onEpisodes(List<Episode> episodes) {
        if (binding != null) {
            // The spinner stops before the adapter check, so any reply that finds a binding ends
            // the refresh, even with no adapter. The batch is then appended to the rows already
            // shown.
            stopRefreshing();
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.addItems(episodes);
                setEmpty(adapter.getItems());
            }
        }
    }

    /**
     * Turns off load-more, so further batches come only from the swipe refresh handler.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button pops the playlists tab with animation, and any other id is ignored.
            case R.id.ivLeftBtn:
                navigate(FragmentOperation.builder()
                        .tab(Tab.PLAYLISTS)
                        .animated().pop());
                break;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Starts the presenter with the same controller that onStop later passes to
        // presenter.stop.
        presenter.start(getController());
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(new ValueCallback<Episode>() {
                @Override
                public void onValue(Episode episode) {
                    // The dialog gets the controller as player, and a podcast tap pushes its
                    // details onto the playlists tab.
                    showDialog(
                            new EpisodeDetailsDialog(getContext(), episode)
                                    .setPodcastListener(new PodcastClickListener() {
                                        @Override
                                        public void onPodcastClick(Podcast podcast) {
                                            navigate(FragmentOperation
                                                    .builder()
                                                    .animated()
                                                    .tab(Tab.PLAYLISTS)
                                                    .fragment(PodcastDetailsFragment.newInstance(podcast, Tab.PLAYLISTS))
                                                    .push());
                                        }
                                    }).setPlayer(getController())
                    );
                }
            });
        }
        if (getController() != null) {
            // The cast selects the EpisodeListener overload of addListener. Registration lasts
            // only until onStop, so episode events are handled only while started.
            getController().addListener((EpisodeListener<Episode>) this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter first, then clears the click listener and unregisters from episode
        // events, undoing onStart's setup.
        presenter.stop(getController());
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(null);
        }
        if (getController() != null) {
            getController().removeListener((EpisodeListener<Episode>) this);
        }
    }
}
