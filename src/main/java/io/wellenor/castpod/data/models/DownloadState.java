/*
 * Integer codes for download progress; an episode with no download record reports STATE_STOPPED.
 */
package io.wellenor.castpod.data.models;

public class DownloadState {
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_ERROR_FORBIDDEN_FOR_NOT_WIFI_CONNECTION = 4;
    public static final int STATE_COMPLETED = 5;

    public @interface State {
    }

}
