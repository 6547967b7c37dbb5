package io.wellenor.castpod.architecture;

import android.support.v4.app.Fragment;

/**
 * One navigation step for a tab's fragment stack, built fluently and passed to
 * BaseViewModel.execute. The last kind set wins; without one the fragment is pushed.
 */
public class FragmentOperation {

    enum Kind {
        /** The fragment becomes the tab's only fragment. */
        REPLACE,
        /** The fragment goes on top of the tab's stack. */
        PUSH,
        /** The tab's top fragment is removed. */
        POP,
        /** The tab's top fragment is shown in the tab's container. */
        ATTACH
    }

    private Tab tab;
    private Fragment fragment;
    private Kind kind = Kind.PUSH;
    private boolean animated;
    private int flags;

    public static FragmentOperation builder() {
        return new FragmentOperation();
    }

    /**
     * Without a tab, the host's current tab applies.
     */
    public FragmentOperation tab(Tab tab) {
        this.tab = tab;
        return this;
    }

    public FragmentOperation fragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public FragmentOperation replace() {
        kind = Kind.REPLACE;
        return this;
    }

    public FragmentOperation push() {
        kind = Kind.PUSH;
        return this;
    }

    public FragmentOperation pop() {
        kind = Kind.POP;
        return this;
    }

    public FragmentOperation attach() {
        kind = Kind.ATTACH;
        return this;
    }

    public FragmentOperation animated() {
        animated = true;
        return this;
    }

    /**
     * Kept with the operation; the navigator does not read them.
     */
    public FragmentOperation setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public FragmentOperation build() {
        return this;
    }

    Tab getTab() {
        return tab;
    }

    Fragment getFragment() {
        return fragment;
    }

    Kind getKind() {
        return kind;
    }

    boolean isAnimated() {
        return animated;
    }
}
