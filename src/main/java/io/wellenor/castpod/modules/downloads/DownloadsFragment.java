/*
 * Shows the downloaded episodes in a list. onViewCreated builds the adapter from the main
 * controller's network state and creates a DownloadsPresenter, which loads rows from the database
 * and reports back through the View calls. Between onStart and onStop the fragment is registered
 * as a download-state listener, so removals and updates keep the list current. Between onResume
 * and onPause the presenter is started and tapping an episode opens a details dialog. Connectivity
 * changes reach the adapter through onNetworkStateChanged.
 */
package io.wellenor.castpod.modules.downloads;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.downloading.DownloadStateListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodedialog.PodcastClickListener;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.util.ScreenUtils;

import java.util.List;

/**
 * Lists downloaded episodes. getController() is the main screen's controller, while the presenter
 * field is this screen's own DownloadsPresenter.
 */
public class DownloadsFragment extends BaseBindingFragment<MainView, PageListBinding> implements
        DownloadStateListener, DownloadsContract.View {

    /**
     * Created in onViewCreated. onResume and onPause use it without a null check, so it must exist
     * before either runs.
     */
    private DownloadsPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is installed before the presenter starts loading, so showEpisodes and the
        // listener callbacks can find it. They still skip their work if getAdapter returns null.
        binding.itemList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.itemList.setAdapter(new EpisodeAdapter(getController().getNetworkState()));
        setupHeader();
        presenter = new DownloadsPresenter();
        presenter.attachView(this);
        presenter.loadEpisodes();
    }

    /**
     * Shows the title and back button. fakeGap is set INVISIBLE rather than GONE, so it keeps its
     * layout space while hidden.
     */
    private void setupHeader() {
        binding.pageTitle.setText(App.getStringResource(R.string.label_downloads));
        binding.setVisible(true);
        binding.backButton.setVisibility(View.VISIBLE);
        binding.fakeGap.setVisibility(View.INVISIBLE);

    }

    /**
     * The arguments are an empty Bundle, because this screen takes no parameters.
     */
    public static DownloadsFragment newInstance() {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showEpisodes(List<Episode> episodes) {
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.addEpisodes(episodes, false);
            // The empty state follows every item in the adapter, not only the episodes just added.
            setEmpty(adapter.getItems());
        }
    }

    @Override
    public void showError(String message) {
        ScreenUtils.showToast(getContext(), message);
    }

    /**
     * Called while the fragment is registered for download events. It drops the episode's row and
     * rechecks the empty state against the rows that remain.
     */
    @Override
    public void onEpisodeRemoved(Episode episode) {
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.removeItem(episode);
            setEmpty(adapter.getItems());
        }
    }

    /**
     * Only an episode that is now a local file is added. An update for an episode without a local
     * file leaves the list unchanged.
     */
    @Override
    public void onEpisodeUpdated(Episode episode) {
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            if (episode.isLocalFile()) {
                adapter.addEpisode(episode, true);
                setEmpty(adapter.getItems());
            }
        }
    }

    /**
     * Download events are received only while the fragment is started. onStop removes the same
     * listener, so no callback reaches a stopped fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getController() != null) {
            getController().addStateListener(this);
        }
    }

    @Override
    public void showLoading() {
        loading.set(true);
    }

    @Override
    public void hideLoading() {
        loading.set(false);
    }
    /**
     * Passes the new connectivity state to the adapter so its rows can reflect it.
     */
    @Override
    public void onNetworkStateChanged(NetworkState networkState) {
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.updateNetworkState(networkState);
        }
    }

    /**
     * Only the left header button is handled. It navigates with a replace-and-pop operation on the
     * Playlists tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeftBtn:
                navigate(FragmentOperation.builder().tab(Tab.PLAYLISTS).replace().pop());
                break;
        }
    }

    @Override
    protected boolean areControlsEnabled() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getController() != null) {
            getController().removeStateListener(this);
        }
    }

    /**
     * Starts the presenter with the controller and sets the row click handler. onPause undoes
     * both, so taps are handled only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start(getController());
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(new ValueCallback<Episode>() {
                @Override
                public void onValue(Episode item) {
                    // A tap opens the details dialog with the controller as its player. Tapping
                    // the podcast in that dialog pushes the podcast's details onto the Playlists
                    // tab.
                    showDialog(new EpisodeDetailsDialog(getContext(), item)
                            .setPlayer(getController())
                            .setPodcastListener(new PodcastClickListener() {
                                @Override
                                public void onPodcastClick(Podcast podcast) {
                                    navigate(FragmentOperation.builder()
                                            .push()
                                            .tab(Tab.PLAYLISTS)
                                            .fragment(PodcastDetailsFragment.newInstance(podcast, Tab.PLAYLISTS))
                                            .build());
                                }
                            }));
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: it stops the presenter and clears the click listener, so a paused
        // screen ignores taps.
        presenter.stop(getController());
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(null);
        }
    }

}
