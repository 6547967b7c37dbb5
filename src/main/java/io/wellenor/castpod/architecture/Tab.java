package io.wellenor.castpod.architecture;

import java.io.Serializable;

/**
 * Navigation tabs. The first four are the main pager pages in order; LOGIN has no page.
 */
public enum Tab implements Serializable {
    MY_PODCASTS(0), PLAYLISTS(1), CATALOG(2), SETTINGS(3), LOGIN(-1);

    private final int position;

    Tab(int position) {
        this.position = position;
    }

    /**
     * Returns null when no tab has the position.
     */
    public static Tab fromPosition(int position) {
        for (Tab tab : values()) {
            if (tab.position == position) {
                return tab;
            }
        }
        return null;
    }

    public int position() {
        return position;
    }
}
