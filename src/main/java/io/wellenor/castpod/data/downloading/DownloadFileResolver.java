package io.wellenor.castpod.data.downloading;

import android.content.Context;
import android.text.TextUtils;

import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.util.DownloadFiles;
import io.wellenor.castpod.util.Logger;

import java.io.File;
import java.io.IOException;

class DownloadFileResolver {

    /**
     * Returns the file the episode is downloaded into.
     * @param context the context used to resolve the default file
     * @param episode the episode to download
     * @return the target file
     */
    static File getDownloadFile(Context context, Episode episode) {
        // Without a download item, the default episode file is used.
        if(episode.getDownloadQueueItem() == null)
        {
            return DownloadFiles.getEpisodeFile(context, episode);
        }else
        {
            return resolveLocalFile(context, episode);
        }
    }

    /**
     * Returns the file stored in the episode's download item, or the default file if no path is stored.
     * A missing stored file is created anew and its local length is reset.
     */
    private static File resolveLocalFile(Context context, Episode episode) {

        DownloadQueueItem downloadQueueItem = episode.getDownloadQueueItem();
        if (downloadQueueItem == null) {
            throw new RuntimeException("You decide to use exist download item, so why it`s NULL?");
        }
        String localFilePath = downloadQueueItem.getLocalPath();

        File target;
        // An item without a stored path also falls back to the default file.
        if (TextUtils.isEmpty(localFilePath)) {
            target = DownloadFiles.getEpisodeFile(context, episode);
        } else {
            target = new File(localFilePath);
            if (!target.exists()) {
                try {
                    // A stored path whose file is gone restarts from zero. The length is reset,
                    // and the new empty file makes the caller resume at offset 0. If creation
                    // fails, the error is only logged and the path is still returned.
                    downloadQueueItem.setLocalFileLength(0);
                    target.createNewFile();
                } catch (IOException e) {
                    Logger.logException(DownloadFileResolver.class, "", e);
                }
            }
        }

        return target;
    }
}
