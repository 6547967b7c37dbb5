package io.wellenor.castpod.util;

import android.content.Context;
import android.text.TextUtils;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;

import java.io.File;
import java.util.Calendar;

public class DownloadFiles {

    /**
     * Gets local file that stands for the specific episode. File itself can be not exists, but
     * its descriptor is returned.
     *
     * @param context Context.
     * @param episode Episode to download.
     * @return File descriptor.
     */
    public static File getEpisodeFile(Context context, Episode episode) {
        // mkdir creates only the last folder, so the parent of the download path must already
        // exist.
        File folder = new File(UserSession.getInstance().getUser().getDownloadPath(context));
        if (!folder.exists()) {
            folder.mkdir();
        }
        Podcast podcast = episode.getPodcast();
        // The episode's folder is named after its podcast, so an episode without one cannot be
        // placed.
        if (podcast == null) throw new RuntimeException("Episode should have parent podcast");
        // Spaces, colons and separators become underscores, so "News: Daily" gives the folder
        // "News__Daily".
        String podcastTitle = !TextUtils.isEmpty(podcast.getTitle()) ?
                podcast.getTitle() : "podcasts_";
        podcastTitle = podcastTitle.replace(" ", "_");
        podcastTitle = podcastTitle.replace(":", "_");
        podcastTitle = podcastTitle.replace(File.separator, "_");

        File podcastFolder = new File(folder, podcastTitle);
        if (!podcastFolder.exists()) {
            podcastFolder.mkdir();
        }

        // Untitled episodes are named from the current millis, so repeated calls return different
        // files. Episode names keep their spaces.
        String episodeTitle = !TextUtils.isEmpty(episode.getTitle()) ?
                episode.getTitle() : "episode_" + Calendar.getInstance().getTimeInMillis();
        episodeTitle = episodeTitle.replace(":", "_");
        episodeTitle = episodeTitle.replace(File.separator, "_");
        // Layout is downloadPath/podcastTitle/episodeTitle.mp3.
        return new File(podcastFolder, episodeTitle + ".mp3");
    }

    /**
     * Deletes episode from storage. Episode instance should not be null.
     *
     * @param episode Episode to delete.
     */
    public static void deleteDownload(DownloadQueueItem episode) {
        // A null item is rejected. An empty path or a missing file is a no-op.
        if (episode == null) throw new NullPointerException();
        String downloadPath = episode.getLocalPath();
        if (!TextUtils.isEmpty(downloadPath)) {
            File episodeFile = new File(downloadPath);
            if (episodeFile.exists()) {
                episodeFile.delete();
            }
        }
    }
}
