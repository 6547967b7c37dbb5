package io.wellenor.castpod.data.models;

import android.net.Uri;

/**
 * Social user data container.
 */
public class SocialUserData {

    private String mName;
    private String mPhotoUrl;
    private String mUserId;

    /**
     * Creates social user data bundle.
     * 
     * @param id social user id.
     * @param name social user name.
     * @param url social user photo {@link Uri}.
     */
    public SocialUserData(String id, String name, Uri url) {
        this.mUserId = id;
        this.mName = name;

        // A null Uri leaves the photo URL null. The String constructor stores its argument
        // unchanged, including an empty string.
        if (url != null) {
            this.mPhotoUrl = url.toString();
        }
    }

    /**
     * Creates social user data bundle.
     * 
     * @param id social user id.
     * @param name social user name.
     * @param photoUrl photo url of social user.
     */
    public SocialUserData(String id, String name, String photoUrl) {
        this.mUserId = id;
        this.mName = name;
        this.mPhotoUrl = photoUrl;
    }

    /**
     * Gets name of social user.
     * 
     * @return social user's name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Gets photo URL of social user.
     * 
     * @return social user's photo URL as string.
     */
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    /**
     * Gets social user ID.
     * 
     * @return social user ID.
     */
    public String getUserId() {
        return mUserId;
    }
}
