/*
 * Settings screen listing every stored podcast, each with a notification checkbox, under a
 * select-all header. onViewCreated loads the podcasts from the local database, builds the adapter
 * and attaches the presenter. onStart connects the adapter's listener to the presenter and onStop
 * removes it. Changes made in between are sent on as single or bulk subscription updates. The
 * presenter reports a bulk update back through onSelectAllChanged, which sets the base fragment's
 * pending flag.
 */
package io.wellenor.castpod.modules.pushsubscription;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.PodcastListBinding;
import io.wellenor.castpod.modules.listeners.PodcastCallback;
import io.wellenor.castpod.modules.base.BaseBindingFragment;

import java.util.List;

public class PushSubscriptionFragment
    extends BaseBindingFragment<MainView, PodcastListBinding>
    implements PushSubscriptionContract.SelectAllListener {

  private PushSubscriptionPresenter presenter;

  public static PushSubscriptionFragment newInstance() {
    PushSubscriptionFragment fragment = new PushSubscriptionFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    presenter = new PushSubscriptionPresenter();
    // Stays attached until onDestroy, so onSelectAllChanged can reach this fragment.
    presenter.attachView(this);

    List<Podcast> podcasts = DatabaseManager.getInstance().getPodcastDao().getAllPodcasts();

    PushSubscriptionAdapter adapter = new PushSubscriptionAdapter(podcasts);

    getBinding().setPresenter(this);

    getBinding().titleView.setText(App.getStringResource(R.string.label_push_notifications));

    getBinding().podcastList.setLayoutManager(new LinearLayoutManager(view.getContext()));
    getBinding().podcastList.setAdapter(adapter);
  }

  @Override
  public void onSelectAllChanged(boolean running) {
    // Set to true when a bulk update starts and back to false when it returns.
    getPending().set(running);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_podcast_individual_settings;
  }

  @Override
  protected boolean areControlsEnabled() {
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ivBack:
        navigate(FragmentOperation.builder().pop().tab(Tab.SETTINGS).pop());
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The presenter was created in onViewCreated; it is detached and dropped here.
    presenter.detachView();
    presenter = null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The adapter's callbacks are wired here and removed in onStop(). Checkbox and select-all toggles
    // reach the presenter only between those two calls.
    PushSubscriptionAdapter adapter = (PushSubscriptionAdapter) getBinding().podcastList.getAdapter();
    if (adapter != null) {
      adapter.setListener(
          new PodcastCallback() {
            @Override
            public void onPodcast(Podcast podcast) {
              // A single checkbox toggle updates that one podcast's notification subscription.
              presenter.subscribePodcast(podcast);
            }

            @Override
            public void onPodcasts(List<Podcast> podcasts, boolean subscribed) {
              // The select-all toggle sends every podcast with the new flag in one bulk call.
              presenter.updateSubscriptions(podcasts, subscribed);
            }
          });
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    PushSubscriptionAdapter adapter = (PushSubscriptionAdapter) getBinding().podcastList.getAdapter();
    if (adapter != null) {
      // With no listener, onPodcastToggled ignores taps, and onRefresh changes only local
      // state.
      adapter.setListener(null);
    }
  }
}
