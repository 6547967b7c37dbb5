/*
 * Wraps Google sign-in behind the common wrapper contract. init needs a FragmentActivity and
 * builds an auto-managed GoogleApiClient that asks for email. login launches the sign-in intent
 * with request code RC_SIGN_IN, and onActivityResult reads only results carrying that code and
 * turns the signed-in account into SocialUserData for the callback. Every failure, whether a
 * failed result, a missing account or a failed connection, is reported as SocialLoginException
 * code 1.
 */
package io.wellenor.castpod.data.social_integrations.providers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.wellenor.castpod.data.models.SocialUserData;
import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.exceptions.SocialLoginException;

public class GoogleAuthWrapper implements SocialAuthWrapper {

    private static final String ACTIVITY_INIT_EXCEPTION = "Activity should extended from the FragmentActivity";
    private static final String GOOGLE_API_CLIENT_INIT_EXCEPTION = "GoogleApiClient is not intialized";
    private static final String ACTIVITY_NULL_EXCEPTION = "Acitivty reference is null";
    /**
     * Request code for the sign-in activity; results with any other code are ignored, which is how
     * Facebook results passing through are skipped.
     */
    private static final int RC_SIGN_IN = 1;

    private GoogleApiClient apiClient;
    private SocialAuthCallback mCallback;

    @Override
    public void reset() {
        apiClient = null;
        mCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is parsed before the callback check, but nothing is delivered when no
        // callback is set.
        if(requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(mCallback != null) {
                if(result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    // A successful result can still lack an account, and that case is treated as a
                    // failure.
                    if(account == null) {
                        mCallback.onError(SocialType.GOOGLE, new SocialLoginException(1));
                        return;
                    }
                    mCallback.onSuccess(SocialType.GOOGLE, new SocialUserData(account.getId(), account.getDisplayName(), account.getPhotoUrl()));

                } else {
                    // Code 1 has no case in BaseAppException, so its message falls back to the
                    // error_google_login text.
                    mCallback.onError(SocialType.GOOGLE, new SocialLoginException(1));
                }
            }
        }
    }

    @Override
    public void init(Activity activity) {
        // enableAutoManage needs a FragmentActivity, so any other Activity is rejected with
        // IllegalStateException.
        if(activity instanceof FragmentActivity) {
            FragmentActivity activityCompat = (FragmentActivity) activity;
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // Auto-management ties the client's connection to the activity's lifecycle, and a
            // connection failure reaches the app as an error.
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activityCompat, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            if(mCallback != null) {
                                mCallback.onError(SocialType.GOOGLE, new SocialLoginException(1));
                            }
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } else {
            throw new IllegalStateException(ACTIVITY_INIT_EXCEPTION);
        }
    }

    @Override
    public void setCallback(SocialAuthCallback callback) {
        mCallback = callback;
    }


    @Override
    public void login(Activity activity) {
        // Both checks throw IllegalStateException: a null activity, or no client because init has
        // not run since the last reset.
        if(activity == null) {
            throw new IllegalStateException(ACTIVITY_NULL_EXCEPTION);
        }

        if(apiClient == null) {
            throw new IllegalStateException(GOOGLE_API_CLIENT_INIT_EXCEPTION);
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // The result comes back through the hosting activity's onActivityResult, which must
        // forward it here via the manager.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
