package io.wellenor.castpod.architecture;

/**
 * Setup of a single-container navigator: the container view id and the tab shown in it.
 */
public class NavigationConfig {

    private int containerId;
    private Tab rootTab;

    public NavigationConfig containerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public NavigationConfig rootTab(Tab rootTab) {
        this.rootTab = rootTab;
        return this;
    }

    public int getContainerId() {
        return containerId;
    }

    public Tab getRootTab() {
        return rootTab;
    }
}
