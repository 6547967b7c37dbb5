/*
 * Loads the downloaded episodes from the database off the main thread and hands them to the
 * attached view on the main thread, with the query wrapped in showLoading and hideLoading.
 * attachView must be called before loadEpisodes; otherwise every callback finds no view and the
 * results are dropped.
 */
package io.wellenor.castpod.modules.downloads;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public class DownloadsPresenter extends NetworkAwarePresenter<DownloadsContract.View> {

    /**
     * Loads downloaded episodes from the database on the io scheduler. The subscription is added
     * to getDisposables so it can be disposed along with the presenter.
     */
    public void loadEpisodes() {
        // fromCallable defers the DAO query until subscription. An exception thrown by the query
        // goes to the error consumer, and so does a null list, which RxJava 2 rejects.
        getDisposables().add(Observable.fromCallable(new Callable<List<Episode>>() {
                    @Override
                    public List<Episode> call() throws Exception {
                        return DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Each callback checks getView, because the view may have been detached
                        // while the query ran.
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after either success or error, so the loading
                        // indicator is always hidden.
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<List<Episode>>() {
                    @Override
                    public void accept(List<Episode> episodes) throws Exception {
                        if (getView() != null) {
                            getView().showEpisodes(episodes);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            // getMessage can return null, so the view may receive a null message.
                            getView().showError(throwable.getMessage());
                        }
                    }
                }));
    }

}
