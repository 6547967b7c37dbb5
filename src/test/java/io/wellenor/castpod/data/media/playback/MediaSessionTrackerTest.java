/*
 * Checks how MediaSessionTracker sorts a listening time into the interval it logs to the Analytics
 * tag when stopped.
 */
package io.wellenor.castpod.data.media.playback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import io.wellenor.castpod.data.UserSession;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionTrackerTest {

    /**
     * The private startTime is moved back by the given minutes (50 gives 3,000,000 ms), so stop()
     * measures that much time; the last Analytics log message is returned.
     */
    private static String recordedInterval(long minutes) throws Exception {
        UserSession.getInstance().logout();
        ShadowLog.clear();
        MediaSessionTracker tracker = new MediaSessionTracker();
        Field startTime = MediaSessionTracker.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(tracker, System.currentTimeMillis() - minutes * 60 * 1000);
        tracker.stop();
        // This stays empty when stop() logs nothing under Analytics.
        String event = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            event = item.msg;
        }
        return event;
    }

    @Test
    public void listeningTimeFallsIntoItsRange() throws Exception {
        assertEquals("playing_session interval=40-60 минут", recordedInterval(50));
        assertEquals("playing_session interval=больше часа", recordedInterval(70));
    }
}
