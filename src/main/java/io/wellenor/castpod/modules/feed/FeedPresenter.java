/*
 * Loads the user's subscribed podcasts, syncs them and their episodes into the local database, and
 * sends the result to every attached view. loadPodcasts and refreshEpisodes reuse the last
 * FeedContent when it holds the needed list; otherwise fetchPodcasts builds an Rx chain that reads
 * podcasts from a source chosen by a factory, refreshes the database in a transaction on an io
 * thread, then stores and dispatches the content on the main thread. When that first source is
 * cached, a network source runs after it and dispatches again. Subscription events edit the stored
 * lists in place and re-dispatch the feed episodes.
 */
package io.wellenor.castpod.modules.feed;

import android.support.v4.util.ArraySet;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.FeedContent;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.data.repository.podcastapi.PodcastApiRepository;
import io.wellenor.castpod.data.repository.podcasts.PodcastSourceFactory;
import io.wellenor.castpod.data.repository.podcasts.PodcastSourceWrapper;
import io.wellenor.castpod.data.repository.subscription.SubscriptionListener;
import io.wellenor.castpod.modules.presenters.MultiViewPresenter;
import io.wellenor.castpod.network.PodcastsApiService;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeedPresenter extends MultiViewPresenter<FeedContract.View>
    implements SubscriptionListener {

    private SocialTokenRepository repository = SocialTokenRepository.getInstance();
    private PodcastApiRepository episodeRepository = new PodcastApiRepository();
    /**
     * Last content received from a fetch; null until the first emission. It serves as the cache
     * for loadPodcasts and refreshEpisodes, and its lists are changed in place by the subscription
     * callbacks and by loadEpisodesFor.
     */
    private FeedContent feedContent;
    /**
     * Used only by loadEpisodesFor; loadPodcasts and refreshEpisodes take their own service as an
     * argument and pass it to fetchPodcasts.
     */
    private PodcastsApiService apiService;

    public FeedPresenter(PodcastsApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * When a podcast list is stored it is dispatched synchronously and no request is made, even
     * with forceUpdate true; for example, a second call after a finished fetch only redelivers the
     * stored list. Otherwise a full fetch runs and dispatches both podcasts and episodes.
     */
    public void loadPodcasts(final PodcastsApiService apiService, final boolean forceUpdate) {

        if (feedContent != null) {
            if (feedContent.getSubscribedPodcastList() != null) {
                dispatchPodcasts(feedContent.getSubscribedPodcastList());
                return;
            }
        }

        fetchPodcasts(apiService, forceUpdate);
    }

    public void refreshEpisodes(final PodcastsApiService apiService, final boolean forceUpdate) {
        // Same cache rule keyed on the feed episode list; the fallback is the full fetch, which
        // also dispatches podcasts to the views.
        if (feedContent != null && feedContent.getFeedEpisodeList() != null) {
            dispatchFeedEpisodes(feedContent.getFeedEpisodeList());
        } else {
            fetchPodcasts(apiService, forceUpdate);
        }
    }

    @Override
    public void onSubscribed(Podcast podcast) {
        // The podcast is appended only if an equal one is not already stored. Its episodes are
        // requested whether or not content exists, but loadEpisodesFor drops them when there is no
        // stored feed list.
        if (feedContent != null) {
            List<Podcast> podcastList = feedContent.getSubscribedPodcastList();
            if (podcastList != null && !podcastList.contains(podcast)) {
                podcastList.add(podcastList.size(), podcast);
            }
        }
        loadEpisodesFor(podcast.getPodcastId());
    }

    @Override
    public void onUnsubscribed(Podcast podcast) {
        // Removes the podcast and all of its feed episodes from the stored lists, then
        // re-dispatches the same feed list object; the podcast list is not re-dispatched here.
        // Nothing happens before the first fetch has stored content.
        if (feedContent != null) {
            if (feedContent.getSubscribedPodcastList() != null) {
                feedContent.getSubscribedPodcastList().remove(podcast);
            }
            if (feedContent.getFeedEpisodeList() != null) {
                removeEpisodesOf(feedContent.getFeedEpisodeList(), podcast.getPodcastId());
                dispatchFeedEpisodes(feedContent.getFeedEpisodeList());
            }
        }
    }


    public void release() {

    }

    private void fetchPodcasts(final PodcastsApiService apiService, final boolean forceUpdate) {

        // createSource may return a cached or a network source; isCached() below decides whether a
        // network refresh is appended.
        final PodcastSourceFactory sourceFactory = new PodcastSourceFactory();
        final PodcastSourceWrapper sourceWrapper = sourceFactory.createSource(apiService);

        // Stores and dispatches each FeedContent on the main thread, from either source.
        final Consumer<FeedContent> showContent = new Consumer<FeedContent>() {
            @Override
            public void accept(FeedContent feedContent) throws Exception {
                FeedPresenter.this.feedContent = feedContent;

                // Podcasts are dispatched before episodes, and new episodes and auto-downloads are
                // dispatched only when the content flags them, so views get no empty lists for
                // those two.
                dispatchPodcasts(feedContent.getSubscribedPodcastList());

                dispatchFeedEpisodes(feedContent.getFeedEpisodeList());

                if (feedContent.hasNewEpisodes()) {
                    dispatchNewEpisodes(feedContent.getNewEpisodeList());
                }

                if (feedContent.hasAutoDownloads()) {
                    dispatchAutoDownloads(feedContent.getAutoDownloadList());
                }
            }
        };

        Observable<FeedContent> source = sourceWrapper.getPodcasts(UserSession.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        dispatchShowLoading();
                    }
                })
                .flatMap(new Function<List<Podcast>, ObservableSource<FeedContent>>() {
                    @Override
                    public ObservableSource<FeedContent> apply(List<Podcast> podcasts) throws Exception {
                        // Sync and filter run inside one transaction; commit is reached only if
                        // neither throws, otherwise the transaction is ended without it.
                        DatabaseManager.getInstance().beginTransaction();

                        // Fresh lists for each emission, so content from the cached pass and the
                        // network pass never share lists.
                        List<Episode> feedEpisodes = new ArrayList<>();
                        List<Episode> newEpisodes = new ArrayList<>();
                        List<Episode> autoDownloadEpisodeList = new ArrayList<>();
                        try {
                            // refreshSubscribedPodcasts fills the three empty lists passed in.
                            DatabaseManager.getInstance().getPodcastDao().refreshSubscribedPodcasts(podcasts,
                                    forceUpdate,
                                    feedEpisodes,
                                    newEpisodes,
                                    autoDownloadEpisodeList);

                            //only auto-download the episodes for podcasts with auto-download enabled
                            filterAutoDownload(autoDownloadEpisodeList);
                        } catch (Exception e) {
                            // On failure the transaction is ended without commit and the exception
                            // is rethrown, so it reaches doOnError and the views receive
                            // showError.
                            DatabaseManager.getInstance().endTransaction();
                            throw e;
                        }

                        DatabaseManager.getInstance().commitTransaction();

                        return Observable.just(new FeedContent(podcasts,
                                feedEpisodes,
                                newEpisodes,
                                autoDownloadEpisodeList));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dispatchHideLoading();
                    }
                })
                .doOnNext(showContent)
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dispatchError(throwable);
                    }
                });

        // concatWith subscribes to the network source only after the cached source completes, so
        // cached content is shown first and then replaced by the freshly synced content.
        if (sourceWrapper.isCached()) {
            Observable<FeedContent> networkSource = sourceFactory.createNetworkSource(apiService)
                    .getPodcasts(UserSession.getInstance().getToken())
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<Podcast>, FeedContent>() {
                        @Override
                        public FeedContent apply(List<Podcast> podcasts) throws Exception {
                            DatabaseManager.getInstance().beginTransaction();

                            List<Episode> feedEpisodes = new ArrayList<>();
                            List<Episode> newEpisodes = new ArrayList<>();
                            List<Episode> autoDownloadEpisodeList = new ArrayList<>();
                            try {
                                DatabaseManager.getInstance().getPodcastDao().refreshSubscribedPodcasts(podcasts,
                                        forceUpdate,
                                        feedEpisodes,
                                        newEpisodes,
                                        autoDownloadEpisodeList);

                                //only auto-download the episodes for podcasts with auto-download enabled
                                filterAutoDownload(autoDownloadEpisodeList);
                            } catch (Exception e) {
                                DatabaseManager.getInstance().endTransaction();
                                throw e;
                            }

                            DatabaseManager.getInstance().commitTransaction();

                            return new FeedContent(podcasts,
                                    feedEpisodes,
                                    newEpisodes,
                                    autoDownloadEpisodeList);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(showContent);
            // The loading and error operators above apply to the first source only; this network
            // part syncs the database, then its content is stored and dispatched like the first.
            source = source.concatWith(networkSource);
        }

        // All work is done in the operators above, so both consumers are empty; supplying an error
        // consumer keeps RxJava from routing a failure to its global error handler. The
        // subscription is kept in the base class's disposables.
        getDisposables().add(source.subscribe(new Consumer<FeedContent>() {
            @Override
            public void accept(FeedContent feedContent) throws Exception {
                //do nothing
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //do nothing
            }
        }));
    }

    /**
     * Fetches one podcast's episodes, saves them on an io thread and merges them into the stored
     * feed list, then re-dispatches it. If either the request or the save fails, onErrorReturn
     * reads the episodes from the database instead, so the merge still runs with local data.
     */
    private void loadEpisodesFor(final int podcastId) {
        // Without a service no request is made, and the podcast's episodes are not added to the
        // feed.
        if (apiService == null) {
            return;
        }

        getDisposables().add(episodeRepository.getEpisodesOfPodcast(
                apiService,
                UserSession.getInstance().getToken(),
                podcastId, -1L)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(List<Episode> episodes) throws Exception {
                        DatabaseManager.getInstance().getEpisodeDao().saveEpisodesOfPodcast(episodes, podcastId);
                        return episodes;
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Episode>>() {
                    @Override
                    public List<Episode> apply(Throwable throwable) throws Exception {
                        return DatabaseManager.getInstance().getEpisodeDao().getPodcastEpisodesPage(podcastId, -1L);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Episode>>() {
                    @Override
                    public void accept(List<Episode> episodes) throws Exception {
                        if (feedContent != null) {
                            if (feedContent.getFeedEpisodeList() != null) {
                                // The set removes episodes that are equal to ones already stored
                                // and loses the order, so the result is sorted by date; for
                                // example, a feed of A and B merged with B and C gives A, B and C,
                                // ordered by DATE_COMPARATOR.
                                Set<Episode> episodeSet = new ArraySet<>(feedContent.getFeedEpisodeList());
                                episodeSet.addAll(episodes);

                                List<Episode> episodeList = new ArrayList<>(episodeSet);
                                Collections.sort(episodeList, Episode.DATE_COMPARATOR);
                                // The merged list replaces the stored one, so later onUnsubscribed
                                // calls edit this new list.
                                feedContent.setFeedEpisodeList(episodeList);


                                dispatchFeedEpisodes(feedContent.getFeedEpisodeList());
                            }
                        }
                    }
                }));
    }

    /**
     * Removes, in place through the iterator, every episode whose podcast has the given id;
     * episodes with no podcast are kept. For example, removing id 7 from episodes of podcasts 7, 3
     * and 7 leaves the one of podcast 3.
     */
    private void removeEpisodesOf(List<Episode> episodeList, int podcastId) {
        Iterator<Episode> iterator = episodeList.iterator();
        while (iterator.hasNext()) {
            Episode episode = iterator.next();
            if (episode.getPodcast() != null) {
                if (episode.getPodcast().getPodcastId() == podcastId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * This and the dispatch methods below call one view method on every attached view and do
     * nothing when the base class returns no view list.
     */
    private void dispatchError(Throwable throwable) {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {

                view.showError(throwable);
            }
        }
    }
    private void dispatchPodcasts(List<Podcast> podcasts) {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.showPodcasts(podcasts);
            }
        }
    }

    private void dispatchFeedEpisodes(List<Episode> feedEpisodes) {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.showFeedEpisodes(feedEpisodes);
            }
        }
    }

    private void dispatchNewEpisodes(List<Episode> newEpisodes) {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.showNewEpisodes(newEpisodes);
            }
        }
    }

    private void dispatchAutoDownloads(List<Episode> autoDownloadEpisodeList) {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.showAutoDownloads(autoDownloadEpisodeList);
            }
        }
    }

    private void dispatchShowLoading() {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.showLoading();
            }
        }
    }

    private void dispatchHideLoading() {
        if (getViews() != null) {
            for (FeedContract.View view : getViews()) {
                view.hideLoading();
            }
        }
    }

    /**
     * Keeps only episodes whose podcast has settings with auto-download enabled; an episode with a
     * missing podcast or missing settings is removed. For example, of three episodes where only
     * one podcast enables it, one remains. It runs inside the fetch transaction, so the exception
     * for a null list ends the transaction without commit.
     */
    private void filterAutoDownload(List<Episode> autoDownloadEpisodeList) {
        if (autoDownloadEpisodeList == null) {
            throw new IllegalArgumentException();
        }
        Iterator<Episode> autoDownloadIterator = autoDownloadEpisodeList.iterator();
        while (autoDownloadIterator.hasNext()) {
            Episode episode = autoDownloadIterator.next();
            boolean isAutoDownloadEnable = false;
            if (episode.getPodcast() != null && episode.getPodcast().getPodcastSettings() != null) {
                isAutoDownloadEnable = episode.getPodcast().getPodcastSettings().isAutoDownloadEnable();
            }
            if (!isAutoDownloadEnable) {
                autoDownloadIterator.remove();
            }
        }
    }
}
