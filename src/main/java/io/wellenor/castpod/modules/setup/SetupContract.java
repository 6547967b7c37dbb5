/*
 * Declares the view callbacks for the setup screen: loading and progress indicators, errors, the
 * podcast list and subscription completion.
 */
package io.wellenor.castpod.modules.setup;

import io.wellenor.castpod.data.models.Podcast;

import java.util.List;

public interface SetupContract {

    interface View {

        void showLoading();

        void showProgress();

        void hideLoading();

        void hideProgress();

        void showError(Throwable throwable);

        void onSubscribed();

        void showPodcasts(List<Podcast> podcasts);
    }
}
