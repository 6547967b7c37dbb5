/*
 * Base view model that supplies the podcasts API service, fetched lazily from the
 * ApiServiceProvider singleton on first use and reused after that.
 */
package io.wellenor.castpod.modules.common.base;

import io.wellenor.castpod.architecture.BaseViewModel;
import io.wellenor.castpod.network.ApiServiceProvider;
import io.wellenor.castpod.network.PodcastsApiService;

public abstract class ApiBaseViewModel extends BaseViewModel {

    private PodcastsApiService apiService;

    public PodcastsApiService getApiService() {
        // Fetched on first access rather than at construction, then cached for later calls.
        if(apiService == null) {
            apiService = ApiServiceProvider.getInstance().getPodcastsApiService();
        }
        return apiService;
    }
}
