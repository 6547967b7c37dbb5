/*
 * Shows the auto-download settings screen: a list of subscribed podcasts from the database, under
 * a header row that switches all of them at once. onViewCreated builds the presenter and the
 * adapter. onStart connects adapter changes to the presenter, and onStop disconnects them and
 * reports the resulting mode to analytics. The presenter calls back through onResult to drive the
 * pending indicator while a bulk change is written.
 */
package io.wellenor.castpod.modules.autodownload;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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

public class AutoDownloadFragment extends BaseBindingFragment<MainView,
                PodcastListBinding> implements AutoDownloadContract.ProgressListener {


    private AutoDownloadPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before any change can arrive, so onResult can reach this
        // fragment from the first bulk update.
        presenter = new AutoDownloadPresenter();
        presenter.attachView(this);
        // The adapter starts without a listener, so row toggles are ignored until onStart() sets
        // one.
        AutoDownloadAdapter adapter = new AutoDownloadAdapter(DatabaseManager.getInstance().getPodcastDao().getSubscribedPodcasts());
        // The binding's presenter variable is this fragment, so layout clicks reach onClick.
        getBinding().setPresenter(this);
        getBinding().podcastList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        getBinding().podcastList.setAdapter(adapter);
    }

    @Override
    public void onResult(boolean running) {
        // True while the presenter writes a bulk change, false once the write returns.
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

    public static AutoDownloadFragment newInstance() {
        final Bundle args = new Bundle();
        final AutoDownloadFragment fragment = new AutoDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // The operation pops, switches to the settings tab and pops again.
                navigate(FragmentOperation.builder().pop().tab(Tab.SETTINGS).pop());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final AutoDownloadAdapter adapter = (AutoDownloadAdapter) getBinding().podcastList.getAdapter();
        if (adapter != null) {
            // Single toggles go to updatePodcast, and the header's bulk switch goes to
            // updatePodcasts.
            adapter.setListener(new PodcastCallback() {
                @Override
                public void onPodcast(Podcast podcast) {
                    presenter.updatePodcast(podcast);
                }
    
                @Override
                public void onPodcasts(List<Podcast> podcasts, boolean checked) {
                    presenter.updatePodcasts(podcasts, checked);
                }
            }
        );
      }
    }

    @Override
    public void onStop() {
        super.onStop();
        final AutoDownloadAdapter adapter = (AutoDownloadAdapter) getBinding().podcastList.getAdapter();
        if (adapter != null) {
            // Cleared so no change made while stopped reaches the presenter.
            adapter.setListener(null);
        }
        // Reports all, few or disabled from the adapter's state at the moment the screen stops.
        presenter.trackAutoDownloadSetting(adapter);
    }
}
