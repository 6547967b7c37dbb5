package io.wellenor.castpod.callbacks;

import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.views.actionbar.PlayerSheet;

/**
 * Contract for screens that start a social sign-in and open the main screen via openMain.
 */
public interface SocialLoginView {
    void loginWithSocial(SocialType socialType, SocialAuthCallback socialAuthCallback);

    PodcastsApiService getApiService();

    PlayerSheet getPlayer();

    void setPlayer(PlayerSheet player);

    void openMain(boolean justLoggedIn);
}
