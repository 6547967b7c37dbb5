/*
 * Gson target for the auth reply: the token string and the is_new flag, which stays false when the
 * key is absent.
 */
package io.wellenor.castpod.network.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("is_new")
    private boolean isNew;

    public String getToken() {
        return token;
    }

    public boolean isNew() {
        return isNew;
    }
}
