/*
 * Wraps the podcasts API service calls in RxJava Observables, building request maps and id strings
 * on the way. Most methods take the service as an argument; only getBestPodcasts uses the service
 * held in the field, which the package-private constructor sets. searchPodcasts, getEpisode and
 * the subscribe and unsubscribe paths run on the io scheduler and deliver on the Android main
 * thread. The other calls return the service Observable with no schedulers attached.
 * getBestPodcasts also stores its results through the podcast DAO before emitting them.
 */
package io.wellenor.castpod.data.repository.podcastapi;

import android.content.Context;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.util.LocaleUtils;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.BaseRepository;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.ExistingEpisodeIdsResponse;
import io.wellenor.castpod.network.response.OperationResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class PodcastApiRepository extends BaseRepository implements PodcastSource {

    private PodcastsApiService apiService;

    public PodcastApiRepository() {
    }

    /* Package-private */ PodcastApiRepository(PodcastsApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Runs the request on Schedulers.io() and delivers results on the
     * Android main thread.
     */
    public Observable<List<Podcast>> searchPodcasts(final PodcastsApiService apiService,
                                           String token,
                                           String searchString) {
        requireService(apiService);
        // The service Observable gets io subscription and main-thread delivery here, so search
        // results arrive on the UI thread.
        return apiService.searchPodcasts(token, searchString)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Podcast>> getBestPodcastsForLocale(Context context,
                                                     final PodcastsApiService apiService,
                                                     String token,
                                                     List<Category> categories) {
        requireService(apiService);
        final Map<String, Object> requestData = new HashMap<>();
        // A null category list omits the "category" key entirely, so the request carries only the
        // locale.
        if (categories != null) {
            requestData.put("category", joinIds(categories));
        }
        // The locale comes from LocaleUtils using the context, not from a caller argument as in
        // getBestPodcasts.
        requestData.put("locale", LocaleUtils.getLocale(context));

        // No schedulers are applied and results are not saved, unlike getBestPodcasts.
        return apiService.getBestPodcasts(token, requestData);
    }

    public Observable<Response<OperationResponse>> subscribeToPodcasts(final PodcastsApiService apiService,
                                                              String token,
                                                              List<Podcast> podcasts) {

        // All podcasts go out in one request, their ids joined into a single string by joinIds.
        return subscribeToPodcastIds(apiService, token, joinIds(podcasts));
    }

    public Observable<ExistingEpisodeIdsResponse> getExistingEpisodeIds(final PodcastsApiService apiService,
                                                               String token,
                                                               int podcastId) {
        requireService(apiService);
        return apiService.getExistEpisodeIdsForPodcast(podcastId, token);
    }

    public Observable<Response<OperationResponse>> unsubscribeFromPodcast(final PodcastsApiService apiService,
                                                 String token,
                                                 Podcast podcast) {
        // A single podcast goes through the same id path as a batch; podcast id 42 becomes the
        // string "42".
        return unsubscribeFromPodcastIds(apiService,
                                         token,
                                         String.valueOf(podcast.getPodcastId()));

    }

    public Observable<Response<OperationResponse>> subscribeToPodcast(final PodcastsApiService apiService,
                                             String token,
                                             Podcast podcast) {

        return subscribeToPodcastIds(apiService,
                                     token,
                                     String.valueOf(podcast.getPodcastId()));
    }

    public Observable<Episode> getEpisode(final PodcastsApiService apiService,
                                 String token,
                                 int episodeId) {
        requireService(apiService);
        return apiService.getEpisode(token, String.valueOf(episodeId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Episode>> getEpisodesOfPodcast(final PodcastsApiService apiService,
                                                 String token,
                                                 int podcastId,
                                                 long time) {
        requireService(apiService);

        final Map<String, Object> requestData = new HashMap<>();

        // -1 means no time filter: with time -1 the map stays empty, while time 1500 sends
        // {time=1500}.
        if (time != -1) {
            requestData.put("time", time);
        }

        // The podcast id is sent as a string, like the other id-based calls.
        return apiService.getEpisodesOfPodcast(token, String.valueOf(podcastId), requestData);
    }

    /**
     * Backs unsubscribeFromPodcast; podcastIds arrives already turned into a string.
     */
    private Observable<Response<OperationResponse>> unsubscribeFromPodcastIds(final PodcastsApiService apiService,
                                                                    String token,
                                                                    String podcastIds) {
        requireService(apiService);
        return apiService.unsubscribeOnPodcasts(token, podcastIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared by subscribeToPodcast and subscribeToPodcasts, so both get the same schedulers
     * whether one id or many is passed.
     */
    private Observable<Response<OperationResponse>> subscribeToPodcastIds(final PodcastsApiService apiService,
                                                                String token,
                                                                String podcastIds) {
        requireService(apiService);
        return apiService.subscribeOnPodcasts(token, podcastIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Podcast>> getBestPodcasts(String locale, List<Category> categories) {
        // Passes the field to requireService where the other methods pass their argument, and the
        // token is taken from UserSession at call time instead of a parameter.
        requireService(apiService);

        final Map<String, Object> data = new HashMap<>();
        if (categories != null) {
            data.put("category", joinIds(categories));
        }

        // Unlike getBestPodcastsForLocale, the locale is the caller's string; a null category list
        // again leaves out the category key.
        data.put("locale", locale);

        // The result is replaced by the list saveBestPodcasts returns. That call runs on whatever
        // thread delivers the response, since no scheduler is set here.
        return apiService.getBestPodcasts(UserSession.getInstance().getToken(), data)
                .map(new Function<List<Podcast>, List<Podcast>>() {
                    @Override
                    public List<Podcast> apply(List<Podcast> podcasts) {
                        return DatabaseManager.getInstance().getPodcastDao().saveBestPodcasts(podcasts);
                    }
                });
    }
}
