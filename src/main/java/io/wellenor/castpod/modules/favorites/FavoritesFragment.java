/*
 * Lists the controller's favorite episodes under a header with a back button, with no paging or
 * refresh loading. The list is filled once in onViewCreated from getFavorites(true). Afterwards
 * the fragment is registered as a FavoritesListener only between onStart and onStop. Each add or
 * remove event edits the same adapter and rechecks the empty state. Tapping a row opens an episode
 * details dialog.
 */
package io.wellenor.castpod.modules.favorites;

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
import io.wellenor.castpod.data.repository.favorites.FavoritesListener;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.base.EpisodeListFragment;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodedialog.PodcastClickListener;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;

import java.util.List;

public class FavoritesFragment extends EpisodeListFragment<PageListBinding> implements FavoritesListener {

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A plain NetworkAwarePresenter attached to this fragment and exposed only through
     * getPresenter.
     */
    private NetworkAwarePresenter<NetworkStateListener> presenter;

    private void setupHeader() {
        // Fills the shared page header with the favorites title and a visible back button. fakeGap
        // is set INVISIBLE, so it keeps its layout space while hidden.
        binding.pageTitle.setText(App.getStringResource(R.string.tab_favorites));
        binding.setVisible(true);
        binding.backButton.setVisibility(View.VISIBLE);
        binding.fakeGap.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    public void onItemStateChanged(int state, MediaItem mediaItem) {
        // The cast requires the MediaItem to be an Episode.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.updateEpisode((Episode) mediaItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NetworkAwarePresenter<>();
        presenter.attachView(this);
        setupHeader();
        if (getController() != null) {
            // The adapter is created only when a main view is present. Without one the list has no
            // adapter and getAdapter returns null.
            List<Episode> episodes = getController().getFavorites(true);
            binding.itemList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The adapter is seeded with the same list that is then passed to setEmpty, so an
            // empty favorites list shows the empty state at once.
            binding.itemList.setAdapter(new EpisodeAdapter(episodes, getController().getNetworkState()));
            setEmpty(episodes);
        }
    }

    /**
     * Turns off loading of further pages, since favorites are read as one list.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected NetworkAwarePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected ItemListAdapter<Episode> getAdapter() {
        // Null when the binding is gone or no adapter was set because the controller was null.
        if (binding != null) {
            return (EpisodeAdapter) binding.itemList.getAdapter();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button id is handled: it pops the playlists tab with animation, and other
        // ids do nothing.
        switch (v.getId()) {
            case R.id.ivLeftBtn:
                navigate(FragmentOperation.builder()
                        .tab(Tab.PLAYLISTS)
                        .animated().pop());
                break;
        }
    }

    @Override
    public void onAdded(Object episode) {
        // The event's Object is cast to Episode, so another type throws ClassCastException.
        addEpisode((Episode) episode);
    }

    @Override
    public void onRemoved(Object episode) {
        removeEpisode((Episode) episode);
    }

    public void removeEpisode(Episode episode) {
        // No null check on the adapter. Events reach this method through the listener added in
        // onStart, and both that registration and the adapter creation require a non-null
        // controller.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        adapter.removeItem(episode);
        setEmpty(adapter.getItems());
    }

    public void addEpisode(Episode episode) {
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        // Passes true as the self flag, as HistoryFragment does for single episodes.
        adapter.addEpisode(episode, true);
        setEmpty(adapter.getItems());
    }

    @Override
    public void onStart(){
        super.onStart();
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) { adapter.setItemClickListener(new ValueCallback<Episode>() {
                @Override
                public void onValue(Episode episode) {
                    // Unlike the latest episodes list, this dialog gets no episode list, only the
                    // player and the podcast handler.
                    showDialog(
                            new EpisodeDetailsDialog(getContext(), episode)
                                    .setPodcastListener(new PodcastClickListener() {
                                        @Override
                                        public void onPodcastClick(Podcast podcast) {
                                            // Unlike the latest episodes page, podcasts opened here
                                            // are pushed onto the playlists tab.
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
            // Registered after the click listener, so add and remove events arrive only once the
            // fragment is started.
            getController().addFavoritesListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(null);
        }
        // Pairs with addFavoritesListener in onStart, so the main view stops notifying this
        // fragment once it is stopped.
        if (getController() != null) {
            getController().removeFavoritesListener(this);
        }
    }
}
