/*
 * Callback contract for social sign-in: one success with the provider and user data, one cancel,
 * or one error tagged with the provider.
 */
package io.wellenor.castpod.data.social_integrations;

import io.wellenor.castpod.data.models.SocialUserData;

public interface SocialAuthCallback {
    void onSuccess(SocialType socialType, SocialUserData socialUserData);
    void onCancel();
    void onError(SocialType socialType, Throwable throwable);
}
