/*
 * Keeps the signed-in user and their playback and download settings as one User object, serialized
 * to JSON in preferences under a single key. The object is loaded lazily into memory on first
 * access, and every setter changes the in-memory user and then writes the whole object back. Login
 * replaces the stored user after clearing the old one, and logout drops both the stored copy and
 * the cached one.
 */
package io.wellenor.castpod.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.wellenor.castpod.data.models.SocialUserData;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.network.response.TokenResponse;
import io.wellenor.castpod.util.Prefs;

public class UserSession {

    private static final String PREFS_USER_DATA = "PREFS_USER_DATA";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static UserSession instance;

    /**
     * In-memory copy of the stored user; null until getUser loads it or after logout.
     */
    private User user;

    private UserSession() {}

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Marks onboarding as done, so isOnboardingPassed returns true afterwards.
     */
    public void clearNewUserFlag() {
        User user = getUser();
        if (user == null) return;
        user.setNewUser(false);
        saveUser(user);
    }

    /**
     * Saves user after update to Preferences.
     */
    private void saveUser(User user) {
        if (user == null) return;
        // The whole user is rewritten on each save, so changing one setting persists all fields.
        Prefs.putString(PREFS_USER_DATA, new GsonBuilder().create().toJson(user));
    }

    /**
     * Loads the stored user, or stores and returns a new one if none is saved.
     */
    private User loadUser() {
        String json = Prefs.getString(PREFS_USER_DATA);
        // Prefs returns an empty string both when the key is absent and before Prefs is
        // initialized, so either case yields a fresh default user that is immediately saved.
        if (TextUtils.isEmpty(json)) {
            User user = new User();
            saveUser(user);
            return user;
        }
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, User.class);
    }

    public User getUser() {
        // After logout the field is null, so the next call reads preferences again and, finding
        // nothing, stores a new default user.
        if (user == null) {
            user = loadUser();
        }
        return user;
    }

    public void setUser(User settings) {
        this.user = settings;
        saveUser(user);
    }

    public String getToken() {
        // An empty token is returned when there is no user.
        if (getUser() == null) return "";
        return getUser().getToken();
    }

    public boolean isLoggedIn() {
        // Logged in means the user exists and has a non-empty token.
        return getUser() != null && !TextUtils.isEmpty(getUser().getToken());
    }

    /**
     * True once the stored user is no longer flagged as new.
     */
    public boolean isOnboardingPassed() {
        return getUser() != null && !getUser().isNewUser();
    }

    public void login(TokenResponse response, String GUID, SocialUserData user) {
        // A login without a token response fails at once, before the current session is touched.
        if (response == null) {
            throw new RuntimeException();
        }
        // Clearing first means settings from the previous user, such as speed or download path,
        // are not carried into the new session.
        logout();
        this.user = new User();
        this.user.setToken(response.getToken());
        this.user.setNewUser(response.isNew());
        this.user.setGUID(GUID);

        // Set social user related data.
        if (user != null) {
            this.user.setImageUrl(user.getPhotoUrl());
            this.user.setName(user.getName());
            this.user.setSocialUserId(user.getUserId());
        }
        saveUser(this.user);
    }

    public void logout() {
        // Removal is written with apply, while the put methods write with commit.
        Prefs.remove(PREFS_USER_DATA);
        user = null;
    }

    public boolean isNonStopPlaying() {
        return getUser().isNonStopPlayingEnable();
    }

    public void setNonStopPlaying(boolean enable) {
        getUser().setNonStopPlayingEnable(enable);
        // saveUser receives the field, which the getUser call above has just filled.
        saveUser(user);
    }

    public boolean isDownloadOnlyOnWifi() {
        return getUser().isDownloadOnlyOnWifi();
    }

    public void setDownloadOnlyOnWifi(boolean downloadOnlyOnWifi) {
        getUser().setDownloadOnlyOnWifi(downloadOnlyOnWifi);
        saveUser(user);
    }

    /**
     * Returns the same cached user object that was just saved.
     */
    public User setDownloadPath(String downloadPath) {
        getUser().setDownloadPath(downloadPath);
        saveUser(user);
        return user;
    }

    public User setPlaybackSpeed(float speed) {
        // The local variable shadows the field but refers to the same object that getUser cached.
        User user = getUser();
        if (user == null) return null;
        user.setPlaybackSpeed(speed);
        saveUser(user);
        return user;
    }

    public User setRewindType(int rewindType) {
        User user = getUser();
        if (user == null) return null;
        user.setRewindType(rewindType);
        saveUser(user);
        return user;
    }
}
