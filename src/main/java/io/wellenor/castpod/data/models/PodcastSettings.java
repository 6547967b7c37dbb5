package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Podcast settings model.
 */
@SuppressWarnings("unused")
@Table(name = "podcast_settings")
public class PodcastSettings extends Model {

    private final String COLUMN_NOTIFICATION_SUBSCRIPTION = "notification_subscription";
    private final String COLUMN_AUTO_DOWNLOAD = "auto_download";

    /**
     * Both flags start false, so a newly created settings object has notifications and
     * auto-download off.
     */
    @Column(name = "notification_subscription")
    private boolean mNotificationSubscribed;

    @Column(name = "auto_download")
    private boolean mAutoDownloadEnable;

    /**
     * Sets auto-download flag.
     * @param autoDownloadEnable true if auto-download ist enabled otherwise false.
     */
    public void setAutoDownloadEnable(boolean autoDownloadEnable) {
        mAutoDownloadEnable = autoDownloadEnable;
    }

    /**
     * Sets new episodes push-notification flag.
     * @param notificationSubscribed true if push-notification is enabled otherwise false.
     */
    public void setNotificationSubscribed(boolean notificationSubscribed) {
        mNotificationSubscribed = notificationSubscribed;
    }

    /**
     * Gets flag for auto-download.
     * @return true if auto-download ist enabled otherwise false.
     */
    public boolean isAutoDownloadEnable() {
        return mAutoDownloadEnable;
    }

    /**
     * Gets flag for push-notification of new episodes.
     * @return true if push-notification is enabled otherwise false.
     */
    public boolean isNotificationSubscribed() {
        return mNotificationSubscribed;
    }
}
