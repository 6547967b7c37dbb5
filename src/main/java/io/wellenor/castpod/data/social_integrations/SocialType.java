/*
 * Names the supported social providers, each carrying a lowercase provider name that both getValue
 * and toString return.
 */
package io.wellenor.castpod.data.social_integrations;

public enum SocialType {

    GOOGLE("google"), FACEBOOK("facebook");

    private String mValue;

    SocialType(String providerName) {
        mValue = providerName;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Returns the provider name rather than the constant name, which is how the manager's error
     * message shows it.
     */
    @Override
    public String toString() {
        return mValue;
    }
}
