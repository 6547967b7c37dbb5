/*
 * Contract for an analytics tracker: set its destinations, initialise it with a context, then pass
 * it events.
 */
package io.wellenor.castpod.data.analytics;

import android.content.Context;

import io.wellenor.castpod.data.analytics.events.Event;

public interface AnalyticsSelector {
    AnalyticsSelector setSources(AnalyticsSource[] sources);

    void init(Context context);

    void track(Event event);
}
