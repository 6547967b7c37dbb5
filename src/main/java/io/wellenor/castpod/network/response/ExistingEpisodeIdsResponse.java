/*
 * Gson target for the episodes array of strings. The list is null when the key is absent.
 */
package io.wellenor.castpod.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExistingEpisodeIdsResponse {
    @SerializedName("episodes")
    private List<String> episodeIds;

    public List<String> getEpisodeIds() {
        return episodeIds;
    }
}
