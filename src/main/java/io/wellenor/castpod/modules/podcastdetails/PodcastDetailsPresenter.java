/*
 * Drives the podcast details screen: it toggles a subscription through the API, fetches one
 * episode or a page of episodes with a database fallback, and saves episode collections through
 * the episode store. Every chain except the existing-ids sync is added to getDisposables(). The
 * contract view is reached only through getView(), which is checked for null in each callback
 * because the view may be gone while a request runs. Network results are written to the database
 * on the io scheduler before they are observed on the main thread, so what the screen shows has
 * already gone through the DAO.
 */
package io.wellenor.castpod.modules.podcastdetails;

import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.store.EpisodeStore;
import io.wellenor.castpod.data.repository.podcastapi.PodcastApiRepository;
import io.wellenor.castpod.data.repository.sync.SyncCoordinator;
import io.wellenor.castpod.modules.presenters.NetworkAwarePresenter;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.ExistingEpisodeIdsResponse;
import io.wellenor.castpod.network.response.OperationResponse;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class PodcastDetailsPresenter extends NetworkAwarePresenter<PodcastDetailsContract.View> {

    /**
     * Network calls for subscriptions, single episodes, episode pages and existing episode ids.
     */
    private PodcastApiRepository podcastRepository;
    /**
     * Used only to reconcile the server's existing episode ids with the caller's media list in
     * loadEpisodes.
     */
    private SyncCoordinator episodeRepository;
    /**
     * Shared EpisodeStore instance from getInstance(); saveEpisodes writes through it.
     */
    private EpisodeStore episodeCacheRepository;
    /**
     * Milliseconds saveEpisodes waits after the store's save completes: with 900, clearEpisodes
     * and setSavingEpisodes(false) come at least 0.9 s after the save finishes.
     */
    private final int debounceMillis = 900;

    /**
     * Package-private, so only code in this package creates it; each instance builds its own API
     * repository and sync coordinator but shares the store singleton.
     */
    PodcastDetailsPresenter() {
        podcastRepository = new PodcastApiRepository();
        episodeRepository = new SyncCoordinator();
        episodeCacheRepository = EpisodeStore.getInstance();
    }

    /**
     * Sends subscribe or unsubscribe depending on the podcast's current flag, shows a subscribing
     * state while the call runs, and reports the result to both the given MainView and the
     * contract view. Returns quietly when the podcast, the view or its API service is null.
     */
    public void toggleSubscription(final MainView view, final Podcast podcast) {

        if (podcast == null || view == null) {
            return;
        }

        final PodcastsApiService apiService = view.getApiService();

        if (apiService == null) {
            return;
        }

        // The direction is the opposite of the current state: a podcast with isSubscribed() true
        // gives subscribe false, so the unsubscribe call is made and later reported as
        // updateSubscription(podcast, false).
        final boolean subscribe = !podcast.isSubscribed();

        Observable<Response<OperationResponse>> observable;

        if (subscribe) {
            observable = podcastRepository.subscribeToPodcast(apiService,
                    UserSession.getInstance().getToken(), podcast);
        } else {
            observable = podcastRepository.unsubscribeFromPodcast(apiService,
                    UserSession.getInstance().getToken(), podcast);
        }

        // No scheduler is set here, so these callbacks run on whatever threads the repository
        // observable uses.
        getDisposables().add(observable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (getView() != null) {
                    getView().setSubscribing(true);
                }
            }
        }).map(new Function<Response<OperationResponse>, Response<OperationResponse>>() {
            @Override
            public Response<OperationResponse> apply(Response<OperationResponse> response) throws Exception {
                // Only a body with status OK counts as success. A null body or any other status
                // throws, which routes to onError and showSubscriptionError.
                if (response.body() != null) {
                    final OperationResponse.Status subscrStatus = response.body().getStatus();

                    switch (subscrStatus) {
                        case OK:
                            // Called for both subscribe and unsubscribe, from inside map and
                            // before updateSubscription.
                            view.notifySubscription(podcast);
                            return response;
                        default:
                            break;
                    }
                }
                throw new IllegalStateException();
            }
        })
        .doFinally(new Action() {
            // Runs after the observer's onComplete or onError, or on disposal, so the subscribing
            // state is cleared on success, failure and cancellation alike.
            @Override
            public void run() throws Exception {
                if (getView() != null) {
                    getView().setSubscribing(false);
                }
            }
        }).subscribeWith(new DisposableObserver<Response<OperationResponse>>() {
            // Reached only when map let an OK response through; subscribe is the direction
            // captured before the call.
            @Override
            public void onNext(Response<OperationResponse> response) {
                if (getView() != null) {
                    getView().updateSubscription(podcast, subscribe);
                }
            }

            // Covers network failures as well as the IllegalStateException thrown in map for a
            // missing body or a non-OK status.
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showSubscriptionError(podcast, subscribe);
                }
            }

            @Override
            public void onComplete() {
                // no-op
            }
        }));
    }

    /**
     * Fetches one episode from the API and on any error falls back to the database copy with the
     * same id. The result is stored with saveEpisodeAt at the given position. When neither has
     * the episode, nothing is opened.
     */
    public void loadEpisode(PodcastsApiService apiService, final int position, final int episodeId) {
        // getEpisode, the database fallback and saveEpisodeAt all run on the io scheduler; only
        // the filter and the consumers run on the main thread.
        getDisposables().add(podcastRepository.getEpisode(apiService,
                    UserSession.getInstance().getToken(), episodeId)
            .subscribeOn(Schedulers.io())
            .onErrorReturn(new Function<Throwable, Episode>() {
                @Override
                public Episode apply(Throwable throwable) throws Exception {
                    // Any failure, network or HTTP, falls back to the stored copy; a null from the
                    // DAO becomes an error in RxJava 2 and ends in the empty error consumer.
                    return DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(episodeId);
                }
            }).map(new Function<Episode, Episode>() {
                @Override
                public Episode apply(final Episode episode) throws Exception {
                    // The episode returned by saveEpisodeAt, not the fetched one, is what the
                    // dialog opens.
                    return DatabaseManager.getInstance().getEpisodeDao().saveEpisodeAt(episode, position);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Predicate<Episode>() {
                @Override
                public boolean test(Episode episode) throws Exception {
                    return episode != null;
                }
            })
            .subscribe(new Consumer<Episode>() {
            @Override
            public void accept(Episode episode) throws Exception {
                if (getView() != null) {
                    getView().openEpisodeDialog(episode);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Neither the server nor the database has the episode: there is nothing to open.
            }
        }));
    }

    /**
     * An offset of -1 means the first page: it shows the full loading indicator, replaces the list
     * and also starts an existing-ids sync. Any other offset is a load-more that appends episodes
     * and ends with stopRefreshing.
     */
    public void loadEpisodes(PodcastsApiService apiService, final int podcastId, final long offset,
                             final List<MediaItem> items) {

        // -1L is the only first-page marker: an offset of 0 counts as a load-more, so a caller
        // must pass -1 for the initial page.
        final boolean loadingMore = offset != -1L;

        if (!loadingMore) {
            // Runs with both subscribe and observe on io, so syncMedia works off the main thread
            // on the caller's items list; a failure leaves the list unsynced and the view is not
            // told.
            podcastRepository.getExistingEpisodeIds(apiService,
                    UserSession.getInstance().getToken(), podcastId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(new Consumer<ExistingEpisodeIdsResponse>() {
                @Override
                public void accept(ExistingEpisodeIdsResponse response) throws Exception {
                    episodeRepository.syncMedia(response.getEpisodeIds(), podcastId, items);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // errors are ignored
                }
            });
        }

        getDisposables().add(podcastRepository.getEpisodesOfPodcast(apiService,
                UserSession.getInstance().getToken(), podcastId, offset)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (getView() != null && !loadingMore) {
                            getView().showLoading();
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Episode>>() {
                    // Any failure serves the cached page for the same podcast and offset, so
                    // stored episodes still appear when the request fails.
                    @Override
                    public List<Episode> apply(Throwable throwable) throws Exception {
                        return DatabaseManager.getInstance().getEpisodeDao()
                                .getPodcastEpisodesPage(podcastId, offset);
                    }
                })
                .map(new Function<List<Episode>, List<Episode>>() {
                    // Whichever list arrived is passed to saveEpisodesOfPodcast, including a page
                    // that was just read from the cache after a failure.
                    @Override
                    public List<Episode> apply(final List<Episode> episodes) throws Exception {
                        DatabaseManager.getInstance().getEpisodeDao()
                                .saveEpisodesOfPodcast(episodes, podcastId);

                        return episodes;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Uses the same offset test as the loader: the first page hides the full
                    // loader, a load-more only stops the refresh indicator.
                    @Override
                    public void run() throws Exception {
                        if (getView() != null) {
                            if (!loadingMore) {
                                getView().hideLoading();
                            } else {
                                getView().stopRefreshing();
                            }
                        }
                    }
                })
                .subscribe(new Consumer<List<Episode>>() {
                    // An empty page still reaches showEpisodes or appendEpisodes; empty lists are
                    // not filtered out.
                    @Override
                    public void accept(List<Episode> episodes) throws Exception {
                        if (getView() != null) {
                            if (!loadingMore) {
                                getView().showEpisodes(episodes);
                            } else {
                                getView().appendEpisodes(episodes);
                            }
                        }
                    }
                }));
    }

    /**
     * Saves through episodeCacheRepository with debounceMillis. The view's setSavingEpisodes(true)
     * and setSavingEpisodes(false) handlers are passed into this chain. clearEpisodes receives the
     * same collection object that was passed in.
     */
    public void saveEpisodes(final Collection<Episode> episodes) {

        // The store's save is delayed by debounceMillis, then moved to the main thread for the
        // view callbacks.
        getDisposables().add(episodeCacheRepository.saveEpisodes(episodes)
                .delay(debounceMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (getView() != null) {
                            getView().setSavingEpisodes(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (getView() != null) {
                            getView().setSavingEpisodes(false);
                        }
                    }
                })
                .onErrorComplete()
                .subscribe(new Action() {
                    // onErrorComplete above turns a failed save into completion, so clearEpisodes
                    // runs after success and failure alike, each time with the caller's
                    // collection.
                    @Override
                    public void run() throws Exception {
                        if (getView() != null) {
                            getView().clearEpisodes(episodes);
                        }
                    }
                }));
    }
}
