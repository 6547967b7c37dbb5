/*
 * Wraps Facebook sign-in behind the common wrapper contract. init creates the CallbackManager,
 * onActivityResult hands activity results to it, and login starts the read-permission login and
 * registers a result callback on that manager. A successful login is followed by an asynchronous
 * Graph "me" request, whose JSON is turned into SocialUserData and sent to the app callback.
 * Cancels and SDK errors are passed straight through, and everything is dropped when no app
 * callback is set.
 */
package io.wellenor.castpod.data.social_integrations.providers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.wellenor.castpod.data.models.SocialUserData;
import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.exceptions.SocialLoginException;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookAuthWrapper implements SocialAuthWrapper {

    /**
     * App-level receiver of the outcome; each result path checks it for null before use.
     */
    private SocialAuthCallback mCallback;
    /**
     * Created in init and cleared in reset; results are only delivered while it exists.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void reset() {
        mCallbackManager = null;
        mCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mCallbackManager != null) {
            // Every result is passed on without filtering by request code; the CallbackManager
            // decides which results belong to Facebook.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init(Activity activity) {
        // A fresh manager per init, so callbacks registered on an earlier manager no longer
        // receive results.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void setCallback(SocialAuthCallback callback) {
        mCallback = callback;
    }

    @Override
    public void login(Activity activity) {
        // Requests the profile and email read permissions; the outcome comes back through
        // onActivityResult into mCallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));

        // Registers on the current mCallbackManager, which is null if init has not run since the
        // last reset.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse response) {
                                // Checked at completion time, so a reset during the Graph request
                                // silently drops the result.
                                if(mCallback == null) return;

                                try {
                                    String id = user.optString("id");
                                    String name = user.optString("name");

                                    JSONObject picture = user.optJSONObject("picture");
                                    // With no "picture" the URL is empty; a "picture" without
                                    // "data" throws inside the try and ends in onError.
                                    String imageUrl = picture != null ? picture.optJSONObject("data").optString("url") : "";

                                    mCallback.onSuccess(SocialType.FACEBOOK, new SocialUserData(id, name, imageUrl));

                                } catch (Exception e) {
                                    // Any failure while reading the JSON, including a null user
                                    // object, is reported as code 2, which BaseAppException maps
                                    // to its error_google_facebook text.
                                    mCallback.onError(SocialType.FACEBOOK, new SocialLoginException(2));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Names the fields the Graph response returns; "picture.type(large)" is what puts
                // picture.data.url into the reply.
                parameters.putString("fields", "name,id,email,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancel carries no provider, so the app callback cannot tell which provider was
                // cancelled.
                if(mCallback != null) {
                    mCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if(mCallback != null) {
                    mCallback.onError(SocialType.FACEBOOK, exception);
                }
            }
        });
    }
}
