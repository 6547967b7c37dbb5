/*
 * Declares the backend endpoints as Retrofit methods that return RxJava Observables. Every method
 * except getToken sends a token in the fttoken header. Methods whose result wraps a retrofit
 * Response give callers the HTTP status together with the decoded body. The others emit only the
 * decoded body.
 */
package io.wellenor.castpod.network;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.network.response.CatalogResponse;
import io.wellenor.castpod.network.response.ExistingEpisodeIdsResponse;
import io.wellenor.castpod.network.response.OperationResponse;
import io.wellenor.castpod.network.response.TokenResponse;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PodcastsApiService {

    /**
     * Posts the map entries as form-encoded fields. The Response wrapper exposes the status code
     * alongside the TokenResponse body.
     */
    @FormUrlEncoded
    @POST("auth")
    Observable<Response<TokenResponse>> getToken(@FieldMap Map<String, String> deviceToken);

    @GET("feed")
    Observable<List<Podcast>> getFeed(@Header("fttoken") String token);

    @FormUrlEncoded
    @POST("podcasts/subscribe")
    Observable<Response<OperationResponse>> subscribeOnPodcasts(@Header("fttoken") String token, @Field("ids")String ids);

    /**
     * Sends its ids argument under the form field name id, while the subscribe call uses ids.
     */
    @FormUrlEncoded
    @POST("podcasts/unsubscribe")
    Observable<Response<OperationResponse>> unsubscribeOnPodcasts(@Header("fttoken") String token, @Field("id")String ids);

    /**
     * The podcast id is put into the URL path, and the token goes in the header.
     */
    @GET("podcasts/episodes_ids/{podcast_id}")
    Observable<ExistingEpisodeIdsResponse> getExistEpisodeIdsForPodcast(@Path("podcast_id") int podcastId, @Header("fttoken") String token);

    /**
     * Each map entry becomes a query parameter, and Retrofit converts each value to a string.
     */
    @GET("best")
    Observable<List<Podcast>> getBestPodcasts(@Header("fttoken") String token, @QueryMap Map<String, Object> params);

    @GET("catalog")
    Observable<CatalogResponse> getCatalog(@Header("fttoken") String token, @QueryMap Map<String, Object> params);

    /**
     * The podcast id fills the path segment, and the map adds query parameters such as paging
     * options.
     */
    @GET("podcasts/{id}")
    Observable<List<Episode>> getEpisodesOfPodcast(@Header("fttoken") String token, @Path("id") String podcastId, @QueryMap Map<String, Object> params);

    @GET("episode")
    Observable<Episode> getEpisode(@Header("fttoken") String token, @Query("id") String id);

    @GET("search")
    Observable<List<Podcast>> searchPodcasts(@Header("fttoken") String token, @Query("query") String query);
}
