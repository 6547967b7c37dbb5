/*
 * ActiveAndroid row recording where an episode's audio is stored locally and how many bytes exist
 * locally versus remotely; Episode treats the file as complete only when the two lengths match.
 * The download state lives only in memory.
 */
package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = DownloadQueueItem.TABLE_DOWNLOAD_QUEUE_ITEMS)
public class DownloadQueueItem extends Model {
    public static final String COLUMN_LOCAL_PATH = "local_path";
    public static final String COLUMN_LOCAL_FILE_LENGTH = "local_file_length";
    public static final String COLUMN_REMOTE_FILE_LENGTH = "remote_file_length";
    public static final String TABLE_DOWNLOAD_QUEUE_ITEMS = "download_queue_items";

    @Column(name = COLUMN_LOCAL_PATH)
    private String mLocalPath;

    @Column(name = COLUMN_LOCAL_FILE_LENGTH)
    private long mLocalFileLength;

    @Column(name = COLUMN_REMOTE_FILE_LENGTH)
    private long mRemoteFileLength;

    @DownloadState.State
    private int mDownloadState = DownloadState.STATE_STOPPED;

    public DownloadQueueItem() {
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public long getLocalFileLength() {
        return mLocalFileLength;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public long getRemoteFileLength() {
        return mRemoteFileLength;
    }

    /**
     * Accepts any int; callers are expected to pass one of the DownloadState constants.
     */
    public void setDownloadState(int downloadState) {
        mDownloadState = downloadState;
    }

    public void setLocalFileLength(long localFileLength) {
        mLocalFileLength = localFileLength;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public void setRemoteFileLength(long remoteFileLength) {
        mRemoteFileLength = remoteFileLength;
    }
}
