/*
 * Measures listening time between start and stop and adds it to the current user's media session
 * metadata. Once the last recorded update is more than one whole day old, the accumulated total is
 * bucketed into a labelled range and tracked as a playing_session analytics event, and the
 * metadata is reset. Player drives it through updateState: the playing state calls start,
 * connecting calls nothing, and every other state calls stop.
 */
package io.wellenor.castpod.data.media.playback;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.models.MediaSessionMetadata;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.exceptions.InvalidDataException;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MediaSessionTracker {
    /**
     * -1 means start has not run yet; stop records nothing until it has.
     */
    private long startTime = -1;

    public MediaSessionTracker() {
    }

    /**
     * The user is passed back to UserSession.setUser after the metadata change, whether or not an
     * event was sent.
     */
    private void recordSession(long sessionTime) {
        User user = UserSession.getInstance().getUser();
        MediaSessionMetadata metadata = user.createOrGetMediaSession();
        metadata.increaseSessionDuration(sessionTime);

        Calendar lastSessionUpdate = Calendar.getInstance();
        // The last update timestamp is kept in seconds, hence the multiplication by 1000 here and
        // the division by 1000 when it is written back.
        lastSessionUpdate.setTimeInMillis(metadata.getLastUpdateTimestamp() * 1000L);

        Calendar currentTime = Calendar.getInstance();
        long timeDifference = currentTime.getTimeInMillis() - lastSessionUpdate.getTimeInMillis();

        // TimeUnit.convert truncates, so 47 hours gives 1 day and fails the check, while 48 hours
        // gives 2 and passes.
        long timeDifferenceInDays = TimeUnit.DAYS.convert(timeDifference, TimeUnit.MILLISECONDS);

        if (timeDifferenceInDays > 1) {
            metadata.setLastUpdateTimestamp(currentTime.getTimeInMillis() / 1000);
            // The timestamp is refreshed, the total is reported and then reset, so the next period
            // counts from zero.
            sendSessionAnalytics(metadata.getSessionDurationInMillisec());
            metadata.resetSession();
        }

        UserSession.getInstance().setUser(user);

    }

    private void sendSessionAnalytics(long sessionDurationInMillisec) {
        // fromDuration throws when no range matches; the exception is swallowed, so such a total
        // sends no event, though the caller still resets the session.
        try {
            String interval = AnalyticsSessionRange.fromDuration(sessionDurationInMillisec);
            AnalyticsRepository.getInstance().track(
                    CustomEvent.builder().setName("playing_session").putParam("interval", interval).build()
            );
        } catch (InvalidDataException ignored) {
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        long stopTime = System.currentTimeMillis();
        if (startTime > 0) {
            long sessionTime = stopTime - startTime;
            recordSession(sessionTime);
        }
    }

    private enum AnalyticsSessionRange {

        LESS_THAN_FIVE_MIN(0L, 5 * 60 * 1000L, "1-5 минут"),
        FIVE_AND_TEN(5 * 60 * 1000 + 1L, 10 * 60 * 1000L, "5-10 минут"),
        TEN_AND_TWENTY(10 * 60 * 1000 + 1L, 20 * 60 * 1000L, "10-20 минут"),
        TWENTY_AND_FORTY(20 * 60 * 1000 + 1L, 40 * 60 * 1000L, "20-40 минут"),
        FORTY_AND_SIXTY(40 * 60 * 1000 + 1L, 60 * 60 * 1000L, "40-60 минут"),
        MORE_THAN_HOUR(60 * 60 * 1000 + 1L, Long.MAX_VALUE, "больше часа");
        private long minMillis;
        private long maxMillis;
        private String label;

        AnalyticsSessionRange(long min, long max, String label) {
            this.minMillis = min;
            this.maxMillis = max;
            this.label = label;
        }

        /**
         * Returns the label of the first range whose bounds strictly enclose the duration; for
         * example, 7 minutes (420000 ms) lies between 300001 and 600000 and maps to FIVE_AND_TEN.
         */
        public static String fromDuration(long duration) throws InvalidDataException {
            for (AnalyticsSessionRange range : values()) {
                if (duration > range.getMinMillis() && duration < range.getMaxMillis()) {
                    return range.getLabel();
                }
            }

            throw new InvalidDataException("Unexpected interval " + duration);
        }

        public long getMinMillis() {
            return minMillis;
        }

        public long getMaxMillis() {
            return maxMillis;
        }

        public String getLabel() {
            return label;
        }
    }
}
