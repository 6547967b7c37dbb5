package io.wellenor.castpod.architecture;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One tab's fragment stack and the id of the container that shows it. Until attachTo is called
 * the stack is only recorded; nothing is added to the fragment manager.
 */
public class TabEntry {

    private Tab tab;
    private int containerId;
    private final List<Fragment> stack = new ArrayList<>();
    /**
     * Fragments whose add has been committed to the fragment manager and not removed since.
     * Commits run later, so this is kept here rather than read from Fragment.isAdded().
     */
    private final Set<Fragment> committed = new HashSet<>();

    public TabEntry withTab(Tab tab) {
        this.tab = tab;
        return this;
    }

    public TabEntry attachTo(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * The tab's top fragment, or null while the stack is empty.
     */
    public Fragment getFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    Tab getTab() {
        return tab;
    }

    int getContainerId() {
        return containerId;
    }

    boolean isAttached() {
        return containerId != 0;
    }

    List<Fragment> getStack() {
        return stack;
    }

    Set<Fragment> getCommitted() {
        return committed;
    }
}
