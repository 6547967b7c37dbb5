/*
 * Holds the raw push data map and makes it Parcelable, so content objects can travel as Intent
 * extras. writeToParcel writes the entry count, then each key followed by its value. The Parcel
 * constructor reads them back in that same order. Subclasses must therefore write their own fields
 * after calling super and read them after super(in). trackOpen records an "open_from_push"
 * analytics event.
 */
package io.wellenor.castpod.data.notifications.app.content;

import android.os.Parcel;
import android.os.Parcelable;

import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.repository.AnalyticsRepository;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNotificationContent implements Parcelable, NotificationContent {

    private Map<String, String> data;

    private BaseNotificationContent() {
    }

    /**
     * The count read first sizes the HashMap; each following pair is one key then one value,
     * matching writeToParcel.
     */
    protected BaseNotificationContent(Parcel in) {
        int size = in.readInt();
        this.data = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.data.put(key, value);
        }
    }

    /**
     * The map is stored by reference, so later changes made by the caller show through getData.
     */
    BaseNotificationContent(Map<String, String> data) {
        this.data = data;
    }

    Map<String, String> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Entries go out in the map's iteration order, which does not matter because they are read
        // back into a HashMap.
        dest.writeInt(this.data.size());
        for (Map.Entry<String, String> entry : this.data.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public void trackOpen() {
        AnalyticsRepository.getInstance()
                .track(CustomEvent.builder().setName("open_from_push").build());
    }
}
