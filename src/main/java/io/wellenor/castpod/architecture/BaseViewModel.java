package io.wellenor.castpod.architecture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity base that hosts per-tab fragment stacks through its Navigator.
 */
public abstract class BaseViewModel extends AppCompatActivity {

    private Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The navigator is not saved, so the fragment manager must not bring back the tab
        // fragments either: the subclass finds the navigator empty and sets its tabs up again.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    public Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator(getSupportFragmentManager());
        }
        return navigator;
    }

    /**
     * Applies the operation to its tab, or to getTab() when it names none.
     */
    public void execute(FragmentOperation operation) {
        getNavigator().execute(operation, operation.getTab() != null ? operation.getTab() : getTab());
    }

    /**
     * The tab that is showing.
     */
    protected abstract Tab getTab();

    /**
     * Asks the current tab's top fragment first, then pops that tab's stack; only at the tab's
     * root does the activity go back.
     */
    @Override
    public void onBackPressed() {
        Tab tab = getTab();
        Fragment top = getNavigator().forTab(tab).getFragment();
        if (top instanceof BaseFragment && !((BaseFragment) top).onBackPressed()) {
            return;
        }
        if (getNavigator().canPop(tab)) {
            execute(FragmentOperation.builder().tab(tab).pop());
            return;
        }
        super.onBackPressed();
    }
}
