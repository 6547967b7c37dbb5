/*
 * Loads catalog podcasts for the attached view through the CatalogLoader, doing the work on the io
 * scheduler and reporting results back on the main thread. If the fetch fails, every podcast
 * stored in the local database is shown instead. Each view call checks for a view first, so
 * results that arrive after detachView are dropped.
 */
package io.wellenor.castpod.modules.tabCatalog.bestPodcasts;

import android.content.Context;

import io.wellenor.castpod.ServiceLocator;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.presenters.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CatalogPresenter extends BasePresenter<CatalogContract.CatalogView> {

    private CatalogLoader catalogLoader;

    CatalogPresenter() {
        catalogLoader = ServiceLocator.provideCatalogLoader();
    }

    public void loadPodcasts(Context context, Category category) {
        // The subscription goes into the presenter's disposables, so onStop can cancel
        // a load in flight.
        getDisposables().add(catalogLoader.fetchPodcasts(context, category)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits after subscribeOn, so this runs on the thread that
                        // calls loadPodcasts, before the work moves to the io scheduler.
                        if (getView() != null) {
                            getView().showLoading(true);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Podcast>>() {
                    @Override
                    public List<Podcast> apply(Throwable throwable) throws Exception {
                        // Any fetch error is replaced by every podcast in the database, whatever
                        // category was requested, so the stream completes normally and the error
                        // consumer is not reached for fetch failures.
                        return DatabaseManager.getInstance().getPodcastDao().getAllPodcasts();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs once, after completion, after an error or on disposal, so
                        // the loading indicator is cleared in each case while a view is attached.
                        if (getView() != null) {
                            getView().showLoading(false);
                        }
                    }
                })
                .subscribe(new Consumer<List<Podcast>>() {
                    @Override
                    public void accept(List<Podcast> podcasts) {
                        if (getView() != null) {
                            getView().showPodcasts(podcasts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only if something still fails after the fallback, such as the
                        // database query itself.
                        if (getView() != null) {
                            getView().showError(throwable);
                        }
                    }
                }));
    }
}
