/*
 * Reads the chosen categories and onboarding event from its arguments, creates a SetupPresenter in
 * onViewCreated, asks it to load podcasts for those categories and shows them in a
 * SetupPodcastAdapter. The adapter's selection listener enables the toolbar's next button only
 * while something is selected, and that button subscribes to the selected podcasts; onSubscribed
 * then opens the main screen. The presenter follows the fragment's lifecycle: onStart in onResume,
 * onStop in onPause and onStop, and onDestroy in onDestroy, after which the field is null.
 */
package io.wellenor.castpod.modules.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.callbacks.SocialLoginView;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.analytics.events.Event;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.FragmentSetupPodcastsBinding;
import io.wellenor.castpod.modules.listeners.FlagListener;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.setup.podcasts.SetupPodcastAdapter;
import io.wellenor.castpod.views.actionbar.PlayerSheet;
import io.wellenor.castpod.views.actionbar.PlayerSheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding step that lists podcasts for the chosen categories and subscribes to the selection
 * through the toolbar's next button. It owns its own SetupPresenter, separate from the controller
 * returned by getController().
 */
public class SetupPodcastsFragment extends BaseBindingFragment<SocialLoginView, FragmentSetupPodcastsBinding> implements SetupContract.View {

    private SetupPresenter setupPresenter;
    /**
     * Receives true when the selection is empty, which disables the next button.
     */
    private FlagListener adapterListener = new FlagListener() {
        @Override
        public void onFlagChanged(boolean selectionEmpty) {
            updateNextButton(selectionEmpty);
        }
    };

    /**
     * The argument keys written here must match the ones onViewCreated reads, and the event must
     * be a CustomEvent, since it is cast to one there.
     */
    public static SetupPodcastsFragment newInstance(ArrayList<Category> categories, Event onboardingEvent) {
        SetupPodcastsFragment fragment = new SetupPodcastsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("ARG_CATEGORIES_LIST", categories);
        args.putParcelable("ARG_ONBOARDING_EVENT", onboardingEvent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when the controller's player is a PlayerSheetView; any other sheet, or no
     * controller, leaves the button as it is.
     */
    private void updateNextButton(boolean selectionEmpty) {
        if (getController() != null) {
            PlayerSheet sheet = getController().getPlayer();

            if (sheet != null && sheet instanceof PlayerSheetView) {
                ((PlayerSheetView) sheet).setNextButtonEnabled(!selectionEmpty);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (setupPresenter != null) {
            setupPresenter.onDestroy();
            setupPresenter = null;
        }
    }

    @Override
    public void hideLoading() {
        loading.set(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is set before the presenter starts loading, so showPodcasts and the button
        // handlers can cast the recycler's adapter to SetupPodcastAdapter.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.recyclerView.setAdapter(new SetupPodcastAdapter());

        setupPresenter = new SetupPresenter();
        setupPresenter.setOnboardingEvent((CustomEvent) getArguments().getParcelable("ARG_ONBOARDING_EVENT"));
        // Attached before loading so the presenter's callbacks reach this fragment.
        setupPresenter.attachView(this);

        // Without a controller there is no player sheet and no load, and the list stays empty.
        if (getController() != null) {
            // set player titlebar
            getController().setPlayer(createPlayerSheet(getContext()));
            setupPresenter.loadPodcastsForCategories(view.getContext(), getController().getApiService(),
                    getArguments().<Category>getParcelableArrayList("ARG_CATEGORIES_LIST"));
        }
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showPodcasts(List<Podcast> podcasts) {

        SetupPodcastAdapter adapter = (SetupPodcastAdapter) binding.recyclerView.getAdapter();
        // The button state is recomputed from the adapter right after the items are set, so it
        // matches whatever the adapter reports as selected for the new list.
        adapter.setItems(podcasts);

        // disable next button when nothing selected yet
        boolean nothingSelected = adapter.getSelectedItems().isEmpty();
        updateNextButton(nothingSelected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_podcasts;
    }

    @Override
    public PlayerSheet createPlayerSheet(Context context) {
        // The back button pops this fragment; the next button starts disabled and, when pressed,
        // subscribes to the adapter's current selection using the controller's API service.
        return new PlayerSheetView(context)
                .setNavigationButton(ContextCompat.getDrawable(context, R.drawable.ic_back_arrow),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigate(FragmentOperation.builder().pop().build());
                            }
                        })
                .setTitle(App.getStringResource(R.string.actionbar_first_setup))
                .setNextButton(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getController() != null) {
                                    SetupPodcastAdapter adapter = (SetupPodcastAdapter) binding.recyclerView.getAdapter();
                                    setupPresenter.subscribeToPodcasts(getController().getApiService(), adapter.getSelectedItems());
                                }
                            }
                        })
                .setNextButtonEnabled(false);
    }

    @Override
    public void showLoading() {
        loading.set(true);
    }

    @Override
    public void showProgress() {
        // Skipped while the fragment has no context, such as when it is detached.
        if (getContext() != null) {
            showProgress(getContext());
        }
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void onSubscribed() {
        // Leaves onboarding for the main screen; nothing happens without a controller.
        if (getController() != null) {
            getController().openMain(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (setupPresenter != null) {
            setupPresenter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on onViewCreated having created setupPresenter. It pairs with onStop in onPause,
        // while the fragment's onStop also calls it.
        setupPresenter.onStart();

        // The listener is attached only while resumed; onPause removes it, so selection changes
        // while paused do not touch the player sheet.
        SetupPodcastAdapter adapter = ((SetupPodcastAdapter) binding.recyclerView.getAdapter());
        adapter.setSelectionListener(adapterListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        setupPresenter.onStop();

        SetupPodcastAdapter adapter = ((SetupPodcastAdapter) binding.recyclerView.getAdapter());
        adapter.setSelectionListener(null);
    }
}
