/*
 * Lazily creates one Retrofit-backed PodcastsApiService for the process and hands it out through
 * the singleton. Responses are parsed with Gson, and interface methods can return RxJava 2 types.
 */
package io.wellenor.castpod.network;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one PodcastsApiService of the process, against the base URL of R.string.api_base_url.
 */
public class ApiServiceProvider {
    private static ApiServiceProvider instance;
    private final PodcastsApiService podcastsApiService;

    private ApiServiceProvider() {
        podcastsApiService = new Retrofit.Builder()
                .baseUrl(App.getStringResource(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PodcastsApiService.class);
    }

    /**
     * Synchronized, so concurrent first calls build the service only once. App must already
     * resolve string resources at the first call.
     */
    public static synchronized ApiServiceProvider getInstance() {
        if (instance == null) {
            instance = new ApiServiceProvider();
        }
        return instance;
    }

    public PodcastsApiService getPodcastsApiService() {
        return podcastsApiService;
    }
}
