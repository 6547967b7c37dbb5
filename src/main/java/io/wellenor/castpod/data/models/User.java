package io.wellenor.castpod.data.models;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.data.enums.PlaybackSpeed;
import io.wellenor.castpod.data.enums.RewindType;

import java.io.File;

/**
 * User model.
 */
public class User {

    private String mToken;
    private String mName;
    private String mGUID;
    private String mImageUrl;
    private String mDownloadPath;
    private boolean mNonStopPlayingEnable;
    private boolean mDownloadOnlyOnWifi;
    private boolean mIsNewUser;
    private int mRewindType;
    private float mPlaybackSpeed;
    private MediaSessionMetadata mMediaSessionMetadata;
    private String mSocialUserId;

    /**
     * Gets user session metadata, creating it if missing.
     * @return media session metadata model.
     */
    public MediaSessionMetadata createOrGetMediaSession() {
        // The metadata is created on first access and kept, so this never returns null and later
        // calls return the same instance.
        if (mMediaSessionMetadata == null) {
            mMediaSessionMetadata = new MediaSessionMetadata();
        }

        return mMediaSessionMetadata;
    }

    /**
     * Loads user image.
     * @param imageView user image view.
     * @param imageUrl URL of user image.
     */
    public static void setImage(SimpleDraweeView imageView, String imageUrl) {
        // A null or empty URL leaves the view's current image unchanged. Unlike Podcast, no
        // placeholder is set.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageURI(Uri.parse(imageUrl));
        }
    }

    /**
     * Checks if user logged in via social network.
     * @return true if user logged in via social network otherwise false.
     */
    public boolean isSocialLoggedIn() {
        // An empty social id counts as not logged in, the same as null.
        return !TextUtils.isEmpty(mSocialUserId);
    }

    /**
     * Gets social user id.
     * @return social user id; null if user does not logged in via social network.
     */
    public String getSocialUserId() {
        return mSocialUserId;
    }

    /**
     * Gets user authentication token.
     * @return authentication token.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Gets user name.
     * @return user name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Gets ID of current user.
     * @return ID of current user.
     */
    public String getGUID() {
        return mGUID;
    }

    /**
     * Gets URL of user image.
     * @return URL of user image.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Gets user download path.
     * @param context {@link Context} to get external storage.
     * @return user download path.
     */
    public String getDownloadPath(Context context) {
        // A null or empty path falls back to the app's external Downloads directory. The result is
        // stored in mDownloadPath, so later calls return it without touching storage.
        if (TextUtils.isEmpty(mDownloadPath)) {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (!file.exists()) {
                file.mkdir();
            }
            mDownloadPath = file.getPath();
        }
        return mDownloadPath;
    }

    /**
     * Gets download policy setting.
     * @return true if audio files should be downloaded only with WiFi connection otherwise false.
     */
    public boolean isDownloadOnlyOnWifi() {
        return mDownloadOnlyOnWifi;
    }

    /**
     * Gets rewind step type.
     * @return rewind step type.
     */
    public int getRewindType() {
        return mRewindType;
    }

    /**
     * Gets flag of non stop playing.
     * @return true if non stop playing is enable otherwise false.
     */
    public boolean isNonStopPlayingEnable() {
        return mNonStopPlayingEnable;
    }

    /**
     * Sets new user token.
     * @param token new user token.
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * Sets new user name.
     * @param name new user name.
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Sets new user GUID.
     * @param uuid new user GUID.
     */
    public void setGUID(String uuid) {
        this.mGUID = uuid;
    }

    /**
     * Sets new user download path.
     * @param downloadPath new user download path.
     */
    public void setDownloadPath(String downloadPath) {
        this.mDownloadPath = downloadPath;
    }

    /**
     * Sets download policy.
     * @param downloadOnlyOnWifi true if download should be processed over WiFi only otherwise false.
     */
    public void setDownloadOnlyOnWifi(boolean downloadOnlyOnWifi) {
        this.mDownloadOnlyOnWifi = downloadOnlyOnWifi;
    }

    /**
     * Sets non stop playing policy.
     * @param nonStopPlayingEnable true for enable non stop playing otherwise false.
     */
    public void setNonStopPlayingEnable(boolean nonStopPlayingEnable) {
        this.mNonStopPlayingEnable = nonStopPlayingEnable;
    }

    /**
     * Sets image URL.
     * @param imageUrl image URL.
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Sets rewind type by ID from {@link RewindType} enum.
     * @param rewindType rewind type id.
     */
    public void setRewindType(int rewindType) {
        // The value is used as an index into RewindType.values(), so it must be a valid ordinal of
        // that enum.
        mRewindType = rewindType;
    }

    /**
     * Sets new social user authentication ID.
     * @param socialUserId new social user authentication ID.
     */
    public void setSocialUserId(String socialUserId) {
        mSocialUserId = socialUserId;
    }

    /**
     * Checks if user is a new one registered user.
     * @return true if user is a new one registered user otherwise false.
     */
    public boolean isNewUser() {
        return mIsNewUser;
    }

    /**
     * Sets if user is a new one registered user or not.
     * @param newUser true if user is a new one registered user otherwise false.
     */
    public void setNewUser(boolean newUser) {
        mIsNewUser = newUser;
    }

    /**
     * Gets rewind step type label.
     * @return rewind step type label.
     */
    public String getRewindStepLabel() {
        // mRewindType indexes RewindType.values() by ordinal, so a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException. Reordering the enum constants changes what stored
        // values mean. The same applies to the two methods below.
        return RewindType.values()[mRewindType].getLabel();
    }

    /**
     * Gets rewind step preview shown in the player.
     * @return rewind step preview shown in the player.
     */
    public String getRewindStepPlayerPreview() {
        return RewindType.values()[mRewindType].getDisplayValue();
    }

    /**
     * Gets rewind steps lengths in seconds.
     * @return rewind steps lengths in seconds.
     */
    public long getRewindStepSeconds() {
        return RewindType.values()[mRewindType].getSeconds();
    }

    /**
     * Gets user's playback speed value.
     * @return user's playback speed value.
     */
    public float getPlaybackSpeed() {
        // Zero is the float default and counts as "not set". It is replaced by the x1 speed and
        // stored, so a later read returns that value directly.
        if (mPlaybackSpeed == 0) {
            mPlaybackSpeed = PlaybackSpeed.x1.getSpeed();
        }

        return mPlaybackSpeed;
    }

    /**
     * Sets user's playback speed value.
     * @param playbackSpeed new playback speed value.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        // Setting 0 here is read back as the x1 speed by getPlaybackSpeed.
        mPlaybackSpeed = playbackSpeed;
    }
}
