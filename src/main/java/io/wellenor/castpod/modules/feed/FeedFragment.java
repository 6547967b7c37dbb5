/*
 * Shows the subscribed podcasts as stacked cards and acts as a view of the controller's feed
 * presenter. onViewCreated builds the list, registers the fragment with the presenter and asks it
 * to load; the presenter then calls showPodcasts and the other view methods. Between onResume and
 * onPause the fragment also receives subscribe and unsubscribe events, which add or remove cards
 * directly. The scroll position is written into the arguments bundle in onStop and read back in
 * showPodcasts once the cards are present.
 */
package io.wellenor.castpod.modules.feed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.subscription.SubscriptionListener;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.views.stack_recyclerview.StackDefaultConfig;
import io.wellenor.castpod.views.stack_recyclerview.StackItemClickHelper;
import io.wellenor.castpod.views.stack_recyclerview.StackLayoutManager;
import io.wellenor.castpod.views.stack_recyclerview.StackSpacingDecoration;

import java.util.List;

public class FeedFragment extends PlainBindingFragment<PageListBinding>
        implements SubscriptionListener,
        FeedContract.View {

    /**
     * An empty arguments Bundle is set so that getArguments() is never null; onStop writes the
     * scroll state into it and showPodcasts reads it, and both would fail on null arguments.
     */
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_recyclerview;
    }

    @Override
    public void hideLoading() {
        // The inherited loading flag is written only when it changes, so repeated hide calls from
        // the presenter leave it as it is.
        if (loading.get()) {
            loading.set(false);
        }
    }

    private void initTitle() {
        binding.pageTitle.setText(App.getStringResource(R.string.tab_my_podcasts));
        binding.setVisible(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyMessage.set(App.getStringResource(R.string.error_feed_podcasts_empty));
        StackLayoutManager layoutManager = new StackLayoutManager(1, false, new StackDefaultConfig());
        layoutManager.setStackOffset(-1);
        layoutManager.setMaxVisibleItems(-1);

        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so item
        // additions and removals skip a full relayout of the parent.
        binding.itemList.setHasFixedSize(true);
        binding.itemList.setLayoutManager(layoutManager);
        StackPodcastAdapter adapter = new StackPodcastAdapter();
        binding.itemList.setAdapter(adapter);
        binding.itemList.addItemDecoration(new StackSpacingDecoration());

        // The tapped child view is mapped back to its adapter position and the podcast is read
        // from the adapter's current items, so positions follow any cards added or removed since
        // binding; the details screen opens in the My Podcasts tab.
        StackItemClickHelper.attach(new StackItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, StackLayoutManager stackLayoutManager, View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                StackPodcastAdapter adapter = (StackPodcastAdapter) recyclerView.getAdapter();
                Podcast podcast = adapter.getItems().get(position);
                navigate(FragmentOperation.builder().tab(Tab.MY_PODCASTS)
                        .fragment(PodcastDetailsFragment.newInstance(podcast, Tab.MY_PODCASTS))
                        .build());
            }
        }, binding.itemList, layoutManager);

        // The fragment is added as a view before loading is requested, because loadPodcasts
        // dispatches already loaded content synchronously and that dispatch would otherwise miss
        // this fragment. With no controller, no presenter is attached and the list stays empty.
        if (getController() != null) {
            getController().getFeedPresenter().addView(this);
            // isJustLoggedIn is passed as the presenter's forceUpdate flag.
            getController().getFeedPresenter().loadPodcasts(getController().getApiService(), getController().isJustLoggedIn());
        }

        initTitle();
    }

    @Override
    public void onSubscribed(Podcast podcast) {
        StackPodcastAdapter adapter = (StackPodcastAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.addItem(podcast, true);
            setEmpty(adapter.getItems());
        }
    }

    @Override
    public void showError(Throwable error) {
        StackPodcastAdapter adapter = (StackPodcastAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            setEmpty(adapter.getItems());
        }
    }

    @Override
    public void showPodcasts(List<Podcast> subscribedPodcastList) {
        StackPodcastAdapter adapter = (StackPodcastAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            // addPodcasts appends only podcasts not yet shown, so the cached list and the later
            // network list from the same fetch do not create duplicate cards.
            adapter.addPodcasts(subscribedPodcastList, false);
            setEmpty(adapter.getItems());
        }
        StackLayoutManager layoutManager = (StackLayoutManager) binding.itemList.getLayoutManager();
        if (layoutManager != null) {
            // Scroll state comes from the arguments, where onStop() stores it; it is restored after the
            // items are added so there is content to scroll.
            Parcelable scrollState = getArguments().getParcelable(ARG_SCROLL_STATE);
            if (scrollState != null) {
                layoutManager.restoreScrollState(scrollState);
            }
        }
    }

    @Override
    public void showLoading() {
        if (!loading.get()) {
            loading.set(true);
        }
    }

    @Override
    public void onUnsubscribed(Podcast podcast) {
        StackPodcastAdapter adapter = (StackPodcastAdapter) binding.itemList.getAdapter();
        if (adapter != null) {
            adapter.removeItem(podcast);
            setEmpty(adapter.getItems());
        }
    }

    @Override
    public void showFeedEpisodes(List<Episode> list) {
    }

    @Override
    public void showNewEpisodes(List<Episode> list) {
        if (getController() != null) {
            getController().updateEpisodesState(list, false);
        }
    }

    @Override
    public void showAutoDownloads(List<Episode> autoDownloadList) {
        if (getController() != null) {
            getController().enqueueDownloads(getContext(), autoDownloadList);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The scroll state goes into the system bundle here and into the arguments in onStop; only
        // the arguments copy is read by showPodcasts.
        saveScrollState(outState);
    }


    /**
     * Key shared by saveScrollState and the restore in showPodcasts.
     */
    private static final String ARG_SCROLL_STATE = "ARG_SCROLL_STATE";
    private void saveScrollState(Bundle outState) {
        StackLayoutManager layoutManager = (StackLayoutManager) binding.itemList.getLayoutManager();
        // The layout manager is cast without a null check, so this needs onViewCreated to have set
        // it.
        outState.putParcelable(ARG_SCROLL_STATE, layoutManager.getScrollState());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getController() != null) {
            // Added here and removed in onPause(); keep the two calls paired so the main view holds no
            // stale listener.
            getController().addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getController() != null) {
            // Paired with the addListener call in onResume, so subscription events are only
            // handled while the fragment is resumed.
            getController().removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getController() != null) {
            getController().getFeedPresenter().release();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        if (getController() != null) {
            // After the presenter is released, the scroll state is copied into the arguments so
            // that the next showPodcasts on a rebuilt view can restore it.
            getController().getFeedPresenter().release();
        }

        saveScrollState(getArguments());

    }
}
