package io.wellenor.castpod.architecture;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment base with navigation through the host BaseViewModel.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Hands the operation to the host activity; nothing happens while detached.
     */
    public void navigate(FragmentOperation operation) {
        if (getActivity() instanceof BaseViewModel) {
            ((BaseViewModel) getActivity()).execute(operation);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns false when the key was consumed here, true to let the host go back.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * The host activity's current tab, or null while detached.
     */
    public Tab getTab() {
        if (getActivity() instanceof BaseViewModel) {
            return ((BaseViewModel) getActivity()).getTab();
        }
        return null;
    }
}
