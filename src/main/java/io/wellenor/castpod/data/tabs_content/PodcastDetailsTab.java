/*
 * Tabs of the podcast details screen with integer positions; fromValue turns a position back into
 * its constant.
 */
package io.wellenor.castpod.data.tabs_content;

public enum PodcastDetailsTab {

    DESCRIPTION(0), ADVERTISEMENT(1);

    private int value;

    PodcastDetailsTab(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search; a value other than 0 or 1 throws IllegalArgumentException.
     */
    public static PodcastDetailsTab fromValue(int value) {
        for(PodcastDetailsTab tab : PodcastDetailsTab.values()) {
            if(tab.getValue() == value) {
                return tab;
            }
        }
        throw new IllegalArgumentException("Unknown tab");
    }

}
