/*
 * Requests an auth token from the API, either by device uuid alone or by a social account id and
 * type plus the uuid. Both public methods build a string map of request attributes and pass it to
 * one private method. That method registers the API service with the base repository and sets the
 * call to run on the io scheduler and deliver results on the Android main thread.
 */
package io.wellenor.castpod.data.repository;

import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.TokenResponse;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class SocialTokenRepository extends BaseRepository {
    private static SocialTokenRepository instance;

    /**
     * Keys of the attribute map sent to getToken.
     */
    private final String socialIdKey = "social_id";
    private final String socialTypeKey = "social_type";
    private final String uuidKey = "uuid";

    private SocialTokenRepository() {

    }

    public static SocialTokenRepository getInstance() {
        if (instance == null) {
            synchronized (SocialTokenRepository.class) {
                if (instance == null) {
                    instance = new SocialTokenRepository();
                }
            }
        }

        return instance;
    }

    private Observable<Response<TokenResponse>> requestToken(PodcastsApiService apiService, Map<String, String> attrs) {
        setApiService(apiService);

        // Subscribers receive the Retrofit Response wrapper, so non-success HTTP codes arrive as
        // normal emissions that the subscriber must check, while transport failures arrive as
        // onError.
        return apiService.getToken(attrs)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<Response<TokenResponse>> requestTokenByUuid(PodcastsApiService apiService, String uuid) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put(uuidKey, uuid);

        return requestToken(apiService, attrs);
    }

    public Observable<Response<TokenResponse>> requestTokenBySocial(PodcastsApiService apiService, String socialId, SocialType socialType, String uuid) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put(socialIdKey, socialId);
        // socialType must be non-null, and its toString value is what the server receives.
        attrs.put(socialTypeKey, socialType.toString());
        attrs.put(uuidKey, uuid);

        return requestToken(apiService, attrs);
    }
}
