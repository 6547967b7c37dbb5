/*
 * Accumulates playback time for a media session in milliseconds, alongside the time of its last
 * update.
 */
package io.wellenor.castpod.data.models;

public class MediaSessionMetadata {
    private long mSessionDurationInMillisec;
    private long mLastUpdateTimestamp;

    public long getLastUpdateTimestamp() {
        return mLastUpdateTimestamp;
    }

    public long getSessionDurationInMillisec() {
        return mSessionDurationInMillisec;
    }

    /**
     * Adds to the running total, e.g. 1500 then 500 gives 2000.
     */
    public void increaseSessionDuration(long sessionDurationInMillisec) {
        mSessionDurationInMillisec += sessionDurationInMillisec;
    }

    /**
     * Zeroes only the duration; the last update timestamp is kept.
     */
    public void resetSession() {
        mSessionDurationInMillisec = 0;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        mLastUpdateTimestamp = lastUpdateTimestamp;
    }

    public void setSessionDurationInMillisec(long sessionDurationInMillisec) {
        mSessionDurationInMillisec = sessionDurationInMillisec;
    }
}
