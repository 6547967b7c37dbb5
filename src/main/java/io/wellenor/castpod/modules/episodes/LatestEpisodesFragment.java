/*
 * Shows the latest episodes from the controller's feed presenter in a recycler list under a page
 * header with a back button. onViewCreated makes its own NetworkAwarePresenter, installs an
 * EpisodeAdapter, registers with the feed presenter and asks it to refresh. The results come back
 * through showFeedEpisodes, which replaces the adapter's items and updates the empty state.
 * onStart and onStop pair up registering with the feed presenter and setting the item click
 * listener. The click listener opens an episode dialog, and that dialog's podcast link pushes the
 * podcast's details onto the My Podcasts tab.
 */
package io.wellenor.castpod.modules.episodes;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.base.EpisodeListFragment;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodedialog.PodcastClickListener;
import io.wellenor.castpod.modules.feed.FeedContract;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;

import java.util.List;

/**
 * Episode list page filled by the main view's feed presenter through FeedContract.View. Only
 * showFeedEpisodes changes the list. Podcast, auto-download and new-episode results are ignored here.
 */
public class LatestEpisodesFragment extends EpisodeListFragment<PageListBinding> implements FeedContract.View {
    /**
     * No arguments are stored; an empty bundle is still set on the fragment.
     */
    public static LatestEpisodesFragment newInstance() {
        LatestEpisodesFragment fragment = new LatestEpisodesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created and attached in onViewCreated and returned by getPresenter, so it is null before the
     * view exists. It is separate from the feed presenter that supplies the episodes.
     */
    private NetworkAwarePresenter<NetworkStateListener> presenter;

    @Override
    public void showPodcasts(List<Podcast> podcasts) { }

    @Override
    public void showFeedEpisodes(List<Episode> episodes) {
        // The cast relies on onViewCreated having installed an EpisodeAdapter. setEmpty reads the
        // adapter's items after setItems, so the empty state follows what the adapter holds.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItems(episodes);
            setEmpty(adapter.getItems());
        }
    }

    private void setupHeader() {
        binding.pageTitle.setText(App.getStringResource(R.string.tab_episodes));
        binding.setVisible(true);
        binding.backButton.setVisibility(View.VISIBLE);
        binding.fakeGap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        // The flag is written only when its value changes; repeated calls leave it alone.
        if (!loading.get()) loading.set(true);
    }

    @Override
    public void hideLoading() {
        if (loading.get()) loading.set(false);
    }

    @Override
    public void showError(Throwable t) {
        // On an error the list keeps whatever items it already has, and only the empty state is
        // refreshed from them.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            setEmpty(adapter.getItems());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    public void onItemStateChanged(int state, MediaItem mediaItem) {
        // The media item must be an Episode, because the cast throws for any other MediaItem.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.updateEpisode((Episode) mediaItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NetworkAwarePresenter<>();
        // This presenter is attached before the adapter and the feed presenter are set up.
        presenter.attachView(this);
        binding.itemList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is set before the feed presenter loads, because showFeedEpisodes does nothing
        // while the list has no adapter.
        binding.itemList.setAdapter(new EpisodeAdapter(getController().getNetworkState()));
        setupHeader();
        if (getController() != null) {
            getController().getFeedPresenter().addView(this);
            getController().getFeedPresenter().refreshEpisodes(getController().getApiService(), getController().isJustLoggedIn());
        }
    }

    @Override
    public void showAutoDownloads(List<Episode> episodes) { }

    @Override
    public void showNewEpisodes(List<Episode> episodes) { }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected NetworkAwarePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected ItemListAdapter<Episode> getAdapter() {
        // Returns null until the binding exists, for example before the view is created.
        if (binding != null) {
            return (EpisodeAdapter) binding.itemList.getAdapter();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks on any other view do nothing here.
        switch (v.getId()) {
            // The back button pops this page off the playlists tab.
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
        // Attached again after onStop detached it; on the first start onViewCreated has attached
        // it already, and addView keeps it once.
        if (getController() != null) {
            getController().getFeedPresenter().addView(this);
        }
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            // A new listener is set on each start, and onStop clears it, so taps on episodes do
            // nothing while the fragment is stopped.
            adapter.setItemClickListener(new ValueCallback<Episode>() {
                @Override
                public void onValue(Episode episode) {
                    // The dialog plays through the controller. Tapping its podcast pushes that
                    // podcast's details, animated, onto the My Podcasts tab, not onto the
                    // playlists tab that this page's back button pops.
                    showDialog(
                            new EpisodeDetailsDialog(getContext(), episode)
                                    .setPlayer(getController())
                                    .setPodcastListener(new PodcastClickListener() {
                                        @Override
                                        public void onPodcastClick(Podcast podcast) {
                                            navigate(FragmentOperation
                                                    .builder().animated()
                                                    .tab(Tab.MY_PODCASTS)
                                                    .fragment(PodcastDetailsFragment.newInstance(podcast, Tab.MY_PODCASTS))
                                                    .push());
                                        }
                                    })
                    );
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching here stops feed presenter results from reaching this fragment while it is
        // stopped.
        getController().getFeedPresenter().removeView(this);
        // Clearing the listener drops the anonymous callback, which holds a reference to this
        // fragment, for as long as the fragment stays stopped.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(null);
        }
    }
}
