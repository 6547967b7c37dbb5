/*
 * Shows a paged list of episodes in a RecyclerView, with swipe refresh and drag-to-reorder, using
 * one EpisodesAdapter. onViewCreated attaches an EpisodesPresenter, registers the fragment for the
 * controller's episode data events and asks for the first page. Each later swipe asks for the page
 * after the items already held. showEpisodes appends loaded pages, while data events add, update,
 * replace or remove rows in the same adapter. Click and drag handling is attached only between
 * onStart and onStop.
 */
package io.wellenor.castpod.modules.episodes;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.episode.DataListener;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.base.EpisodeListFragment;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodedialog.PodcastClickListener;
import io.wellenor.castpod.modules.episodes.adapter.EpisodesAdapter;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.views.swipe.ItemTouchCallback;

import java.util.Collection;
import java.util.List;

public class EpisodesFragment extends EpisodeListFragment<PageListBinding> implements DataListener, EpisodesContract.View {

    /**
     * Builds the fragment with an empty argument bundle, since it takes no parameters.
     */
    public static EpisodesFragment newInstance() {
        Bundle args = new Bundle();
        EpisodesFragment fragment = new EpisodesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops the swipe spinner directly on the refresh layout, and does nothing when binding is
     * null.
     */
    private void hideRefresh() {
        if (binding != null) {
            binding.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Created and attached in onViewCreated, so it is null before the view exists; getPresenter
     * returns it as is.
     */
    private EpisodesPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    protected NetworkAwarePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected ItemListAdapter<Episode> getAdapter() {
        // Gives the list's current adapter cast to EpisodeAdapter, or null when there is no
        // binding or no adapter has been set.
        if (binding != null) {
            return (EpisodeAdapter) binding.itemList.getAdapter();
        }

        return null;
    }

    @Override
    public void onItemStateChanged(int state, MediaItem item) {
        // Refreshes the matching row; the MediaItem must be an Episode or the cast throws
        // ClassCastException.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.updateEpisode((Episode)item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is made on each view creation, so an earlier view's presenter is not
        // reused.
        presenter = new EpisodesPresenter();
        presenter.attachView(this);
        // Registers for episode data events. The matching removal is in onDestroy().
        if (getController() != null) {
            getController().addListener((DataListener) this);
        }
        // Puts the page into the refreshing state before the first load is requested.
        setRefreshing(true);

        //setup adapter
        EpisodesAdapter itemAdapter = new EpisodesAdapter(getController().getNetworkState());
        binding.itemList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.itemList.setAdapter(itemAdapter);
        // Attaches touch handling from ItemTouchCallback, built around the same adapter instance
        // that was just set on the list.
        new ItemTouchHelper(new ItemTouchCallback(itemAdapter)).attachToRecyclerView(binding.itemList);

        binding.refreshLayout.requestLayout();
        binding.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
                if (adapter != null) {
                    List<Episode> existing = adapter.getItems();
                    // Asks for the page after what is already loaded: with 20 episodes shown the
                    // offset is 20, and if the adapter holds no list the offset is -1.
                    int offset = existing != null ? existing.size() : -1;
                    presenter.loadEpisodes(getController(), offset);
                } else {
                    // With no adapter there is nothing to append to, so the spinner is stopped and
                    // no load is requested.
                    hideRefresh();
                }
            }
        });

        // The first page starts at offset 0, and later pages come from the refresh handler above.
        presenter.loadEpisodes(getController(), 0);
    }

    @Override
    public void showError(String message) {

    }

    /**
     * Drops the episode from the adapter and passes the remaining items to setEmpty, so removing
     * the last episode hands setEmpty an empty list.
     */
    public void removeEpisode(Episode episode) {
        if (binding != null) {
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.removeItem(episode);
                setEmpty(adapter.getItems());
            }
        }
    }

    /**
     * Adds or updates the episode through addEpisode, forwarding the self flag unchanged, then
     * rechecks the empty state.
     */
    public void updateEpisode(Episode episode, boolean self) {
        if (binding != null) {
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.addEpisode(episode, self);
                setEmpty(adapter.getItems());
            }
        }
    }

    @Override
    public void onItemDeleted(Object episode) {
        // The Object from the data event is cast to Episode, so any other type throws
        // ClassCastException.
        removeEpisode((Episode)episode);
    }

    @Override
    public void onItemStateChanged(Object episode, boolean self) {
        updateEpisode((Episode)episode, self);
    }

    @Override
    public void onDestroy() {
        // The listener stays registered across onStop, so data events keep reaching the list
        // handlers while stopped; most of them check binding for null first. The cast selects the
        // DataListener overload of removeListener, matching the registration in onViewCreated.
        super.onDestroy();
        if (getController() != null) {
            getController().removeListener((DataListener) this);
        }
    }

    @Override
    public void onItemsStateChanged(Collection items, boolean self) {
        // Applies a whole batch by handing the raw Collection to addEpisodes, then rechecks the
        // empty state once for the batch.
        if (binding != null) {
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.addEpisodes(items, self);
                setEmpty(adapter.getItems());
            }
        }
    }

    @Override
    public void onItemsUpdated(List items) {
        // Replaces the adapter's items outright; unlike the other handlers it leaves the empty
        // state and the spinner as they are.
        if (binding != null) {
            EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
            if (adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    @Override
    public void showEpisodes(List<Episode> episodes) {
        // Casts to the EpisodesAdapter set in onViewCreated, appends the new page, stops the
        // spinner, and sets the empty state from the combined list.
        EpisodesAdapter adapter = (EpisodesAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.addItems(episodes);
            hideRefresh();
            setEmpty(adapter.getItems());
        }
    }

    /**
     * The click and drag listener is installed here and cleared in onStop().
     */
    @Override
    public void onStart() {
        super.onStart();

        //get access to adapter and setup listener
        final EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            // The listener asks the adapter for its items on each click or swap rather than
            // capturing them here.
            adapter.setItemClickListener(new EpisodesAdapter.Listener() {
                @Override
                public void onDragStarted() {
                    // Refreshing is switched off while a row is dragged and turned back on in
                    // onDragEnded.
                    setRefreshing(false);
                }

                @Override
                public void onValue(Episode episode) {
                    // The dialog gets the controller as player and the adapter's current list. A
                    // podcast tap pushes that podcast's details onto the playlists tab.
                    showDialog((new EpisodeDetailsDialog(getContext(), episode))
                            .setPlayer(getController()).setPodcastListener(new PodcastClickListener() {
                                @Override
                                public void onPodcastClick(Podcast podcast) {
                                    navigate(FragmentOperation.builder().push().tab(Tab.PLAYLISTS).fragment(PodcastDetailsFragment.newInstance(podcast, Tab.PLAYLISTS)).build());
                                }
                            }).setEpisodes(adapter.getItems()));
                }

                @Override
                public void onItemsSwapped(Episode episode1, int position1, Episode episode2, int position2) {
                    if (getController() != null) {
                        // replaceEpisode runs before swapItems, which gets the adapter's list and
                        // both positions; with no controller neither call is made.
                        getController().replaceEpisode(episode1, episode2);
                        getController().swapItems(adapter.getItems(), position1, position2);
                    }
                }

                @Override
                public void onDragEnded() {
                    setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EpisodeAdapter adapter = (EpisodeAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            // Clearing the listener keeps clicks and drags from reaching this fragment while it is
            // stopped, and onStart installs a fresh one.
            adapter.setItemClickListener(null);
        }
    }
}
