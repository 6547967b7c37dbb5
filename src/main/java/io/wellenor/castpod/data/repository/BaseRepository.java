package io.wellenor.castpod.data.repository;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.network.PodcastsApiService;

import java.util.List;

/**
 * Common base of the repositories that call the API service.
 */
public abstract class BaseRepository {
    private PodcastsApiService apiService;

    protected void setApiService(PodcastsApiService apiService) {
        this.apiService = requireService(apiService);
    }

    /**
     * @throws IllegalStateException when no service is given
     */
    protected PodcastsApiService requireService(PodcastsApiService apiService) {
        if (apiService == null) {
            throw new IllegalStateException("PodcastsApiService is not set");
        }
        return apiService;
    }

    /**
     * Joins the ids of categories or podcasts with commas, e.g. "3,7".
     */
    protected String joinIds(List<?> items) {
        StringBuilder ids = new StringBuilder();
        for (Object item : items) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item instanceof Category ? ((Category) item).getCategoryId() : ((Podcast) item).getPodcastId());
        }
        return ids.toString();
    }
}
