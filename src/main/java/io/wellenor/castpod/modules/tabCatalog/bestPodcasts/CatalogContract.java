/*
 * Declares what the best-podcasts presenter can ask its view to do: show podcasts, show errors and
 * toggle loading.
 */
package io.wellenor.castpod.modules.tabCatalog.bestPodcasts;

import io.wellenor.castpod.data.models.Podcast;

import java.util.List;

public interface CatalogContract {

    interface CatalogView {

        void showError(Throwable error);

        void showPodcasts(List<Podcast> podcasts);

        void showLoading(boolean show);
    }

}
