/*
 * Keeps one sign-in wrapper per social provider and fans calls out to them. Call init first: it
 * builds a new map of wrappers, so a callback set before init is lost, and setCallback, login,
 * reset and onActivityResult all do nothing while the map is null. Each activity result is
 * forwarded to every wrapper, and each wrapper decides whether the result is its own. reset clears
 * the wrappers' state but keeps the map, so init must run again before the next login.
 */
package io.wellenor.castpod.data.social_integrations;

import android.app.Activity;
import android.content.Intent;

import io.wellenor.castpod.data.social_integrations.providers.FacebookAuthWrapper;
import io.wellenor.castpod.data.social_integrations.providers.GoogleAuthWrapper;
import io.wellenor.castpod.data.social_integrations.providers.SocialAuthWrapper;

import java.util.HashMap;
import java.util.Map;

public class SocialAuthManager {

    /**
     * Null until init runs; while null, every other method returns without doing anything.
     */
    private Map<SocialType, SocialAuthWrapper> wrappers;

    public void reset() {
        if(wrappers != null) {
            for(Map.Entry<SocialType,SocialAuthWrapper> entry : wrappers.entrySet()){
                entry.getValue().reset();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(wrappers != null) {
            for(Map.Entry<SocialType,SocialAuthWrapper> entry : wrappers.entrySet()){
                entry.getValue().onActivityResult(requestCode,resultCode, data);
            }
        }
    }

    /**
     * Calling this again replaces every wrapper, so callbacks set on the old wrappers are dropped.
     */
    public void init(Activity activity) {
        wrappers = new HashMap<>();

        wrappers.put(SocialType.FACEBOOK, new FacebookAuthWrapper());
        wrappers.put(SocialType.GOOGLE, new GoogleAuthWrapper());

        if(wrappers != null) {
            for(Map.Entry<SocialType,SocialAuthWrapper> entry : wrappers.entrySet()){
                entry.getValue().init(activity);
            }
        }
    }

    /**
     * Throws IllegalStateException if init has run but no wrapper is registered for the given
     * type.
     */
    public void login(Activity activity, SocialType socialType) {
        if(wrappers != null) {
            SocialAuthWrapper wrapper = wrappers.get(socialType);
            if(wrapper != null) {
                wrapper.login(activity);
            } else {
                // SocialType.toString gives the provider name, so the message reads, for example,
                // "... - google".
                throw new IllegalStateException("Can`t find wrapper for social type - " + socialType.toString());
            }
        }
    }

    /**
     * The same callback object is handed to every wrapper, so it must check the SocialType
     * argument to tell providers apart.
     */
    public void setCallback(SocialAuthCallback callback) {
        if(wrappers != null) {
            for(Map.Entry<SocialType,SocialAuthWrapper> entry : wrappers.entrySet()){
                entry.getValue().setCallback(callback);
            }
        }
    }
}
