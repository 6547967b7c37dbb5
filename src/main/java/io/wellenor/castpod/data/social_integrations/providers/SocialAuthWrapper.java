/*
 * Common contract each provider implements so the manager can init, reset, set callbacks, start
 * login and forward activity results without knowing the provider.
 */
package io.wellenor.castpod.data.social_integrations.providers;

import android.app.Activity;
import android.content.Intent;

import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;

public interface SocialAuthWrapper {
    void reset();
    void init(Activity activity);
    void setCallback(SocialAuthCallback callback);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void login(Activity activity);
}
