/*
 * A named analytics event with string parameters that can be written out as log text or passed
 * through a Parcel. Builder collects the name and parameters, and build() hands them to the
 * private constructor. toBuilder copies this event's parameters into a new builder's own Bundle,
 * so changing the copy leaves this event's Bundle alone. writeToParcel and CREATOR must use the
 * same order, name first and then the Bundle, or a read-back event gets its fields mixed up.
 */
package io.wellenor.castpod.data.analytics.events;

import android.os.Bundle;
import android.os.Parcel;

/**
 * A named event with string parameters; built with builder() and copied with toBuilder().
 */
public class CustomEvent implements Event {
    private final String name;
    private final Bundle params;

    private CustomEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        Builder builder = new Builder().setName(name);
        builder.params.putAll(params);
        return builder;
    }

    @Override
    public String toString() {
        // The text is the name followed by " key=value" for each parameter, such as "play
        // episode=12". Parameters appear in the order of the Bundle's key set.
        StringBuilder text = new StringBuilder(name);
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.getString(key));
        }
        return text.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(params);
    }

    public static final Creator<CustomEvent> CREATOR = new Creator<CustomEvent>() {
        @Override
        public CustomEvent createFromParcel(Parcel source) {
            // The class's own loader is passed so the Bundle read from the parcel can unmarshal
            // its contents.
            return new CustomEvent(source.readString(), source.readBundle(CustomEvent.class.getClassLoader()));
        }

        @Override
        public CustomEvent[] newArray(int size) {
            return new CustomEvent[size];
        }
    };

    public static class Builder {
        private String name;
        private final Bundle params = new Bundle();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder putParam(String key, String value) {
            params.putString(key, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(name, params);
        }
    }
}
