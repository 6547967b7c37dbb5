/*
 * Shows a menu of episode lists and opens the chosen one. Each of the four entries pushes a new
 * fragment onto the playlists tab, and clicks on any other view do nothing.
 */
package io.wellenor.castpod.modules.queues;

import android.os.Bundle;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.databinding.DrawerMenuBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.downloads.DownloadsFragment;
import io.wellenor.castpod.modules.episodes.LatestEpisodesFragment;
import io.wellenor.castpod.modules.favorites.FavoritesFragment;
import io.wellenor.castpod.modules.history.HistoryFragment;

public class QueueListsFragment extends BaseBindingFragment<MainView, DrawerMenuBinding> {


    public static QueueListsFragment newInstance() {

        Bundle args = new Bundle();
        QueueListsFragment fragment = new QueueListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes this fragment the layout's presenter, so its click handlers call onClick.
        binding.setPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secondary_queue_lists;
    }

    @Override
    public void onClick(View view) {
        FragmentOperation op;
        BaseBindingFragment target;
        // Each case sets op and target together, so the push after the switch always has both.
        switch (view.getId()) {
            case R.id.clDownloads:
                op = FragmentOperation.builder().tab(Tab.PLAYLISTS);
                target = DownloadsFragment.newInstance();
                break;
            case R.id.clFavorites:
                op = FragmentOperation.builder().tab(Tab.PLAYLISTS);
                target = FavoritesFragment.newInstance();
                break;
            case R.id.clLastEpisodes:
                op = FragmentOperation.builder().tab(Tab.PLAYLISTS);
                target = LatestEpisodesFragment.newInstance();
                break;
            case R.id.clHistory:
                op = FragmentOperation.builder().tab(Tab.PLAYLISTS);
                target = HistoryFragment.newInstance();
                break;
            default:
                // Don't navigate to unknown view
                return;
        }
        // The target goes onto the playlists tab's stack; e.g. tapping clHistory pushes a new
        // HistoryFragment there.
        navigate(op.fragment(target).push());
    }
}
