/*
 * Supplies one fragment per PlaylistsTab value: the play queue tab shows episodes and the
 * secondary lists tab shows queue lists.
 */
package io.wellenor.castpod.modules.playlists;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.wellenor.castpod.data.tabs_content.PlaylistsTab;
import io.wellenor.castpod.modules.episodes.EpisodesFragment;
import io.wellenor.castpod.modules.queues.QueueListsFragment;

public class PlaylistsPagerAdapter extends FragmentPagerAdapter {

    PlaylistsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each position maps to a tab through PlaylistsTab.fromValue, and any tab constant without
        // a case here throws IllegalArgumentException.
        switch (PlaylistsTab.fromValue(position)) {
            case PLAY_QUEUE:
                return EpisodesFragment.newInstance();
            case SECONDARY_LISTS:
                return QueueListsFragment.newInstance();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getCount() {
        // The count follows the enum, so every new tab value needs a matching case in getItem.
        return PlaylistsTab.values().length;
    }

}
