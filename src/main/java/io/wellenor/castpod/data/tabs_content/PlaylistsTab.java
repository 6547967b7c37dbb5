/*
 * Tabs of the playlists screen, each with an integer position that maps back to the constant and
 * to a localized title read from string resources.
 */
package io.wellenor.castpod.data.tabs_content;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;

public enum PlaylistsTab {

    PLAY_QUEUE(0), SECONDARY_LISTS(1);

    private int value;

    PlaylistsTab(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the constants; any value other than 0 or 1 throws
     * IllegalArgumentException.
     */
    public static PlaylistsTab fromValue(int value) {
        for(PlaylistsTab tab : PlaylistsTab.values()) {
            if(tab.getValue() == value) {
                return tab;
            }
        }
        throw new IllegalArgumentException("Unknown tab");
    }

    /**
     * Resolves the constant first, so an unknown value already throws inside fromValue before the
     * switch runs.
     */
    public static String getTitle(int value) {
        String name;
        switch (fromValue(value)) {
            case PLAY_QUEUE:
                name = (App.getStringResource(R.string.tab_play_queue));
                break;
            case SECONDARY_LISTS:
                name = (App.getStringResource(R.string.tab_lists));
                break;
            // Only reached if a constant is added without a title case here.
            default:
                throw new IllegalArgumentException("Unknown tab");
        }
        return name;
    }
}
