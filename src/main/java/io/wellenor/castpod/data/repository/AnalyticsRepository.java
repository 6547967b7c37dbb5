/*
 * Holds one AnalyticsDispatcher and forwards initialization, event tracking and source setup to
 * it, while presenting itself as an AnalyticsSelector. setTracker must run before init, track,
 * setSources or applySources, because each of them uses the tracker field without checking it for
 * null.
 */
package io.wellenor.castpod.data.repository;

import android.content.Context;

import io.wellenor.castpod.data.analytics.AnalyticsDispatcher;
import io.wellenor.castpod.data.analytics.AnalyticsSelector;
import io.wellenor.castpod.data.analytics.AnalyticsSource;
import io.wellenor.castpod.data.analytics.events.Event;

public class AnalyticsRepository implements AnalyticsSelector {
    /**
     * Created on first getInstance call, with a second null check inside the class lock.
     */
    private static AnalyticsRepository instance;
    private AnalyticsSelector tracker;

    public static AnalyticsRepository getInstance() {
        if (instance == null)
            synchronized (AnalyticsRepository.class) {
                if (instance == null)
                    instance = new AnalyticsRepository();
            }

        return instance;
    }

    @Override
    public AnalyticsSelector setSources(AnalyticsSource[] sources) {
        return applySources(sources);
    }

    public AnalyticsRepository setTracker(AnalyticsDispatcher tracker) {
        this.tracker = tracker;
        return this;
    }

    @Override
    public void init(Context context) {
        tracker.init(context);
    }

    @Override
    public void track(Event event) {
        tracker.track(event);
    }

    public AnalyticsRepository applySources(AnalyticsSource... sources) {
        tracker.setSources(sources);
        return this;
    }
}
