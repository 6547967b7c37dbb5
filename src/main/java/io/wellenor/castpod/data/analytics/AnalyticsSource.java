package io.wellenor.castpod.data.analytics;

/**
 * A destination of analytics events.
 */
public interface AnalyticsSource {
}
