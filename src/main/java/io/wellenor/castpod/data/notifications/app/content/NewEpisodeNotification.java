/*
 * Content for a new-episode push. Built from the push map, it parses podcast_id and episode_id
 * into ints and copies title and message. It is parcelled as the base map first, followed by its
 * own four fields. createPendingIntent opens MainActivity when UserSession reports a logged-in
 * user, otherwise LoginActivity, passing the ids, the type and the object itself as extras.
 */
package io.wellenor.castpod.data.notifications.app.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.notifications.app.NotificationType;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.main.MainActivity;

import java.util.Map;

public class NewEpisodeNotification extends BaseNotificationContent {
    /**
     * Parcelable needs this creator to rebuild the object when it is read back from the
     * ARG_NOTIFICATION_CONTENT extra.
     */
    public static final Parcelable.Creator<NewEpisodeNotification> CREATOR =
            new Parcelable.Creator<NewEpisodeNotification>() {
                @Override
                public NewEpisodeNotification createFromParcel(Parcel source) {
                    return new NewEpisodeNotification(source);
                }

                @Override
                public NewEpisodeNotification[] newArray(int size) {
                    return new NewEpisodeNotification[size];
                }
            };

    private int podcastId;
    private int episodeId;
    private String title;
    private String message;

    /**
     * Read order must match writeToParcel: the base map first, then podcastId, episodeId, title
     * and message.
     */
    protected NewEpisodeNotification(Parcel in) {
        super(in);
        this.podcastId = in.readInt();
        this.episodeId = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
    }

    public NewEpisodeNotification(Map<String, String> data) {
        super(data);
        this.podcastId = parseId(data, "podcast_id");
        this.episodeId = parseId(data, "episode_id");

        this.title = getData().get("title");
        this.message = getData().get("message");
    }

    private int parseId(Map<String, String> data, String fieldName) {
        int result = -1;

        try {
            // parseInt throws on a null or non-numeric value, and the catch then keeps -1. For
            // example, "42" gives 42, while "12a" or a missing key gives -1.
            result = Integer.parseInt(data.get(fieldName));
        } catch (Exception e) {
            //ignore
        }

        return result;
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        Class<?> activityClass = LoginActivity.class;
        if (UserSession.getInstance().isLoggedIn()) {
            activityClass = MainActivity.class;
        }

        Intent intent = new Intent(context, activityClass);
        // SINGLE_TOP makes an instance already at the top of the task receive this intent instead
        // of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("ARG_PODCAST_ID", podcastId);
        intent.putExtra("ARG_EPISODE_ID", episodeId);
        // The type is resolved again from the stored map, so it matches what createContent saw.
        intent.putExtra("ARG_NOTIFICATION_TYPE",
                NotificationType.fromValue(getData().get("type")));
        intent.putExtra("ARG_NOTIFICATION_CONTENT", this);

        // With a fixed request code and FLAG_CANCEL_CURRENT, an earlier PendingIntent matching the
        // same activity is cancelled and replaced by one carrying these extras.
        return PendingIntent.getActivity(context, 12345, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getEpisodeId() {
        return episodeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes the map first, so the Parcel constructor can read it back before these
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(podcastId);
        dest.writeInt(episodeId);
        dest.writeString(this.title);
        dest.writeString(this.message);
    }
}
