package io.wellenor.castpod.data.analytics;

import android.content.Context;
import android.util.Log;

import io.wellenor.castpod.data.analytics.events.Event;

/**
 * The tracker the application sets: no analytics service is connected, so each event is written
 * to the log under the tag "Analytics".
 */
public class AnalyticsDispatcher implements AnalyticsSelector {
    private AnalyticsSource[] sources = new AnalyticsSource[0];

    @Override
    public AnalyticsSelector setSources(AnalyticsSource[] sources) {
        this.sources = sources;
        return this;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void track(Event event) {
        Log.i("Analytics", event.toString());
    }
}
