/*
 * Shows one podcast: a header pager with a description or advertisement page, and a paged episode
 * list loaded through PodcastDetailsPresenter. newInstance stores the podcast, the tab to pop back
 * within and an optional episode id in the arguments, and onViewCreated reads them, builds the
 * list and pager and starts the first load. Pulling the refresh layout asks for the page after the
 * last listed episode, and the presenter calls back through the contract methods to show, append
 * or redraw episodes. onStart and onStop start and stop the presenter and set or remove the row
 * click callback, and clicks go to the controller for playback, subscription, sharing and
 * navigation.
 */
package io.wellenor.castpod.modules.podcastdetails;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.ItemAdapter;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.tabs_content.PodcastDetailsTab;
import io.wellenor.castpod.databinding.PodcastDetailBinding;
import io.wellenor.castpod.databinding.PodcastPagerBinding;
import io.wellenor.castpod.databinding.PodcastPopupBinding;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.common.adapters.TabPagerAdapter;
import io.wellenor.castpod.modules.listeners.MediaCallback;
import io.wellenor.castpod.modules.base.EpisodeListFragment;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.podcastdetails.adapter.EpisodeAdapter;
import io.wellenor.castpod.util.ScreenUtils;
import io.wellenor.castpod.util.ShareUtils;

import java.util.Collection;
import java.util.List;

public class PodcastDetailsFragment extends EpisodeListFragment<PodcastPagerBinding> implements
    PlaybackListener,
    PodcastDetailsContract.View {

  private Podcast podcast;
  /**
   * Tab given to the pop navigation when back is pressed.
   */
  private Tab tab;

  private PodcastDetailsPresenter detailsPresenter;

  /**
   * Set only when the pager binds the description page; updateSubscription does nothing while it
   * is null.
   */
  private PodcastDetailBinding descriptionBinding;

  /**
   * Layout-bound flag written by setSubscribing while the fragment has a context.
   */
  private ObservableBoolean subscribedState = new ObservableBoolean();

  /**
   * An epId of -1 means no single episode is loaded; the two-argument overload passes that value.
   */
  public static PodcastDetailsFragment newInstance(Podcast podcast, int epId, Tab tab) {
    PodcastDetailsFragment fragment = new PodcastDetailsFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("ARG_PODCAST", podcast);
    arguments.putSerializable("ARG_TAB", tab);
    arguments.putInt("ARG_EPISODE_ID", epId);
    fragment.setArguments(arguments);
    return fragment;
  }

  public static PodcastDetailsFragment newInstance(Podcast podcast, Tab tab) {
    return newInstance(podcast, -1, tab);
  }

  /**
   * The popup binds itself and this fragment, so a menu item can close it through
   * dismissPopupAndHandle. Focusable and outside-touchable let a tap elsewhere dismiss it; older
   * platform versions honour outside touches only when a background drawable is set, hence the
   * empty BitmapDrawable.
   */
  private void showPopupMenu(Context context, View anchorView, Podcast podcast) {
    if (podcast == null) {
      return;
    }
    PopupWindow popupWindow = new PopupWindow(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    PodcastPopupBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.popup_podcast_dropdown, null, false);
    binding.setPopup(popupWindow);
    binding.setPodcast(podcast);
    binding.setActions(this);

    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setContentView(binding.getRoot());
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);

    popupWindow.showAsDropDown(anchorView);
  }

  /**
   * Swipe refresh, which loads the next page, is enabled once a full page of 20 items is listed.
   * Below 20 it is disabled.
   */
  private void updateRefreshEnabled(EpisodeAdapter adapter) {
    getBinding().swipeRefreshLayout.
        setEnabled(adapter.getItemCount() >= 20);
  }

  private void setupPager(Context context) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    // getItemCount returns 1, so only the page for position 0, mapped by
    // PodcastDetailsTab.fromValue, is bound; only ADVERTISEMENT and DESCRIPTION inflate anything.
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(new ItemAdapter() {
      @Override
      public int getItemCount() {
        return 1;
      }

      @Override
      public void bindItem(ViewGroup root, int position) {
        switch (PodcastDetailsTab.fromValue(position)) {
          case ADVERTISEMENT:
            DataBindingUtil.inflate(
                inflater,
                R.layout.page_podcast_details_advertisement,
                root,
                true);
            break;
          case DESCRIPTION:
            // Kept so updateSubscription can rebind the podcast later.
            descriptionBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.page_podcast_details_description,
                root,
                true);
            descriptionBinding.setActions(PodcastDetailsFragment.this);
            descriptionBinding.setPodcast(podcast);
            break;
        }
      }
    });
    binding.viewPagerTop.setAdapter(pagerAdapter);
    // The indicator follows the pager's page changes.
    binding.viewPagerIndicator.setViewPager(binding.viewPagerTop);
  }

  @Override
  public void showLoading() {
    loading.set(true);
  }

  @Override
  public void hideLoading() {
    loading.set(false);
  }

  @Override
  public void onProgressChanged(int currentPosition, int duration) {
  }

  @Override
  public void onItemStateChanged(int state, MediaItem item) {
    // Passes the playback state to the rows; before the adapter is set nothing happens.
    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    if (adapter != null) {
      adapter.updatePlayingState(state, item);
    }
  }

  // Lifecycle
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Without a podcast the view is left unbound, and onStart and onStop skip their work too.
    podcast = getArguments().getParcelable("ARG_PODCAST");
    tab = (Tab) getArguments().getSerializable("ARG_TAB");

    if (podcast == null) {
      return;
    }

    binding.setPresenter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
    layoutManager.setSmoothScrollbarEnabled(true);
    binding.recyclerView.setLayoutManager(layoutManager);
    // The adapter starts with the current network state so offline rows are dimmed from the
    // first bind.
    binding.recyclerView.setAdapter(new EpisodeAdapter(getController().getNetworkState()));

    // Inherited setup of the refresh layout, before this fragment adds its own refresh listener.
    configureRefresh(binding.swipeRefreshLayout);

    binding.swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (getController() == null) {
          return;
        }
        EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
        if (adapter != null) {
          Episode lastEpisode = adapter.getLastItem();
          // The last listed episode's date is the starting point of the next page; an empty list
          // gives -1, the same value the first load uses.
          long startWithDate = lastEpisode != null ? lastEpisode.getDate() : -1;
          detailsPresenter.loadEpisodes(
              getController().getApiService(),
              podcast.getPodcastId(),
              startWithDate,
              getController().getQueue());
        } else {
          stopRefreshing();
        }
      }
    });

    setupPager(view.getContext());

    detailsPresenter = new PodcastDetailsPresenter();
    detailsPresenter.attachView(this);
    // The first page starts at -1, meaning no date bound.
    if (getController() != null) {
      detailsPresenter.loadEpisodes(
          getController().getApiService(),
          podcast.getPodcastId(),
          -1, getController().getQueue());
    }

    // An episode id from newInstance triggers an extra single-episode load next to the list load.
    int episodeId = getArguments().getInt("ARG_EPISODE_ID", -1);
    if (episodeId != -1) {
      detailsPresenter.loadEpisode(getController().getApiService(), podcast.getPodcastId(), episodeId);
    }
  }

  /**
   * Menu items call this so the popup closes before the click is handled like any other onClick.
   */
  public void dismissPopupAndHandle(View v, PopupWindow popupWindow) {
    popupWindow.dismiss();
    onClick(v);
  }

  // Contract
  @Override
  public void updateSubscription(Podcast podcast, boolean state) {
    // Rebinds the podcast on the description page if that page has been inflated.
    if (descriptionBinding != null && descriptionBinding.getRoot() != null) {
      descriptionBinding.setPodcast(podcast);
    }
  }

  @Override
  public void showEpisodes(List<Episode> episodes) {
    // An empty result leaves the list and refresh state unchanged.
    if (episodes.isEmpty()) {
      return;
    }
    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    adapter.setItems(episodes);

    updateRefreshEnabled(adapter);

    // After the list is replaced the fragment is passed to the controller's notifyListener.
    if (getController() != null) {
      getController().notifyListener(this);
    }
  }

  @Override
  public void setSubscribing(boolean subscribing) {
    // Ignored once the fragment no longer has a context.
    if (getContext() != null) {
      subscribedState.set(subscribing);
    }
  }

  @Override
  public void onVolumeChanged(int volume) {
  }

  @Override
  public void openEpisodeDialog(Episode episode) {
    // No queue is given, so Play in the dialog starts only this episode; the controller serves as
    // the dialog's player.
    showDialog(new EpisodeDetailsDialog(getContext(), episode).setEpisodes(null).setPlayer(getController()));
  }

  @Override
  protected NetworkAwarePresenter getPresenter() {
    return detailsPresenter;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_podcast_details;
  }

  /**
   * Controls are disabled for this screen.
   */
  @Override
  protected boolean areControlsEnabled() {
    return false;
  }

  public ObservableBoolean getSubscribedState() {
    return subscribedState;
  }

  @Override
  public void stopRefreshing() {
    binding.swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onClick(View view) {
    // Receives clicks from this layout, the description page and the popup menu.
    switch (view.getId()) {
      case R.id.frameSubscribtion:
      case R.id.tvSubscribeOperation:
        // Both subscription ids toggle through the presenter, and only when presenter, controller
        // and podcast are all present.
        if (detailsPresenter != null && getController() != null && podcast != null) {
          detailsPresenter.toggleSubscription(getController(), podcast);
        }
        break;
      case R.id.ivBack:
        // Back pops the stack within the tab stored in the arguments.
        navigate(FragmentOperation.builder().
            pop().
            tab(tab).
            build());
        break;
      case R.id.ivMore:
        showPopupMenu(view.getContext(), view, podcast);
        break;
      case R.id.tvMarkAsPlayed:
        // The presenter receives all episodes currently listed, not only visible ones.
        EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
        if (adapter != null && detailsPresenter != null) {
          detailsPresenter.saveEpisodes(adapter.getItems());
        }
        break;
      case R.id.tvOpenLink:
        if (podcast != null) {
          ShareUtils.openUrl(view.getContext(), podcast.getPodcastShareUrl());
        }
        break;
      case R.id.tvShare:
        ShareUtils.sharePodcast(view.getContext(), podcast);
        break;
    }
  }

  /**
   * A subscription change failed: the header shows the podcast's unchanged state and a message
   * says so.
   */
  @Override
  public void showSubscriptionError(Podcast podcast, boolean subscribe) {
    // The shown state comes from podcast.isSubscribed(), not from the subscribe flag that was
    // requested.
    updateSubscription(podcast, podcast.isSubscribed());
    ScreenUtils.showToast(getContext(), App.getStringResource(R.string.error_subscription));
  }

  @Override
  public void appendEpisodes(List<Episode> episodes) {
    if (episodes.isEmpty()) {
      return;
    }
    // Adds the next page after the current rows and rechecks the 20-item threshold: a first page
    // of 20 plus 7 appended gives 27, so refresh stays enabled.
    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    adapter.addItems(episodes);
    updateRefreshEnabled(adapter);
  }

  @Override
  public void setSavingEpisodes(boolean saving) {
    // Shows a progress indicator while episodes are being saved and removes it when saving ends.
    if (saving) {
      showProgress(getContext());
    } else {
      dismissProgress();
    }
  }

  @Override
  protected ItemListAdapter<Episode> getAdapter() {
    // Returns null before the view is bound.
    if (binding != null) {
      return (EpisodeAdapter) binding.recyclerView.getAdapter();
    }
    return null;
  }

  @Override
  public void clearEpisodes(Collection<Episode> episodes) {
    // Redraws every row from the adapter's current items.
    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Without a podcast argument onViewCreated set nothing up, so there is nothing to register.
    if (podcast == null) {
      return;
    }

    // Registration and the click callback are set up here and undone in onStop.
    detailsPresenter.start(getController());

    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    // Row clicks: clear pauses playback, onMediaItem plays the item and onValue opens the episode
    // dialog; the controller is looked up at each click and skipped while null.
    adapter.setItemClickListener(new MediaCallback<Episode>() {
      @Override
      public void clear() {
        if (getController() != null) {
          getController().pausePlayback();
        }
      }

      @Override
      public void onMediaItem(MediaItem item) {
        if (getController() != null) {
          getController().playItem(item);
        }
      }

      @Override
      public void onValue(Episode model) {
        openEpisodeDialog(model);
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    if (podcast == null) {
      return;
    }

    // Undoes onStart: the presenter stops and the click callback is removed, so rows no longer
    // reach the fragment while it is stopped.
    detailsPresenter.stop(getController());
    EpisodeAdapter adapter = (EpisodeAdapter) binding.recyclerView.getAdapter();
    adapter.setItemClickListener(null);
  }
}
