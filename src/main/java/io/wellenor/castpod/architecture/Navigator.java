package io.wellenor.castpod.architecture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one fragment stack per tab and applies FragmentOperations to them. Operations on a tab
 * without a container are only recorded and shown by the ATTACH operation that follows
 * TabEntry.attachTo. Transactions are committed asynchronously, so a container may be added to
 * the view tree right after the operation that fills it.
 */
public class Navigator {

    private final FragmentManager fragmentManager;
    private final List<TabEntry> entries = new ArrayList<>();
    private NavigationConfig config;

    Navigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void add(TabEntry entry) {
        entries.add(entry);
    }

    /**
     * The entry of the tab, created on first use (in the config's container, if there is a
     * config). A null tab gives an empty entry that is not kept.
     */
    public TabEntry forTab(Tab tab) {
        if (tab == null) {
            return new TabEntry();
        }
        for (TabEntry entry : entries) {
            if (entry.getTab() == tab) {
                return entry;
            }
        }
        TabEntry entry = new TabEntry().withTab(tab);
        if (config != null) {
            entry.attachTo(config.getContainerId());
        }
        entries.add(entry);
        return entry;
    }

    /**
     * Also creates the root tab's entry in the config's container.
     */
    public void setConfig(NavigationConfig config) {
        this.config = config;
        if (config.getRootTab() != null) {
            forTab(config.getRootTab()).attachTo(config.getContainerId());
        }
    }

    public NavigationConfig getConfig() {
        return config;
    }

    /**
     * True when the tab has a fragment below its top one.
     */
    boolean canPop(Tab tab) {
        return forTab(tab).getStack().size() > 1;
    }

    void execute(FragmentOperation operation, Tab tab) {
        TabEntry entry = forTab(tab);
        List<Fragment> stack = entry.getStack();
        Fragment fragment = operation.getFragment();
        FragmentTransaction transaction = entry.isAttached() ? fragmentManager.beginTransaction() : null;
        if (transaction != null && operation.isAnimated()) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        switch (operation.getKind()) {
            case REPLACE:
                if (fragment == null) {
                    return;
                }
                if (transaction != null) {
                    for (Fragment old : stack) {
                        remove(entry, old, transaction);
                    }
                }
                stack.clear();
                stack.add(fragment);
                if (transaction != null) {
                    show(entry, fragment, transaction);
                }
                break;
            case PUSH:
                if (fragment == null) {
                    return;
                }
                if (transaction != null && entry.getFragment() != null) {
                    hide(entry, entry.getFragment(), transaction);
                }
                stack.add(fragment);
                if (transaction != null) {
                    show(entry, fragment, transaction);
                }
                break;
            case POP:
                // the root fragment stays
                if (stack.size() < 2) {
                    return;
                }
                Fragment top = stack.remove(stack.size() - 1);
                if (transaction != null) {
                    remove(entry, top, transaction);
                    show(entry, entry.getFragment(), transaction);
                }
                break;
            case ATTACH:
                if (transaction != null && entry.getFragment() != null) {
                    show(entry, entry.getFragment(), transaction);
                }
                break;
        }

        if (transaction != null && !transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private void show(TabEntry entry, Fragment fragment, FragmentTransaction transaction) {
        if (entry.getCommitted().contains(fragment)) {
            transaction.attach(fragment);
        } else {
            transaction.add(entry.getContainerId(), fragment);
            entry.getCommitted().add(fragment);
        }
    }

    private void hide(TabEntry entry, Fragment fragment, FragmentTransaction transaction) {
        if (entry.getCommitted().contains(fragment)) {
            transaction.detach(fragment);
        }
    }

    private void remove(TabEntry entry, Fragment fragment, FragmentTransaction transaction) {
        if (entry.getCommitted().remove(fragment)) {
            transaction.remove(fragment);
        }
    }
}
