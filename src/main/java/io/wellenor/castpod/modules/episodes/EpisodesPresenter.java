/*
 * Fetches a page of episodes from a MainView off the main thread and hands either the list or the
 * error message to the attached EpisodesContract.View on the main thread. Each subscription is
 * added to the disposables container inherited from NetworkAwarePresenter, so it is held alongside
 * the presenter's other work.
 */
package io.wellenor.castpod.modules.episodes;

import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EpisodesPresenter extends NetworkAwarePresenter<EpisodesContract.View> {

    public void loadEpisodes(MainView view, int offset) {
        // A null source means no request is made and neither view callback runs.
        if (view != null) {
            getDisposables().add(view.loadEpisodes(offset)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Episode>>() {
                        @Override
                        public void accept(List<Episode> episodes) throws Exception {
                            // The view may have been detached before the result arrives, so both
                            // callbacks check for it and drop the result if it is gone.
                            if (getView() != null) {
                                getView().showEpisodes(episodes);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (getView() != null) {
                                getView().showError(throwable.getMessage());
                            }
                        }
                    }));
        }
    }
}
