package io.wellenor.castpod.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;

/**
 * Share sheets for episodes and podcasts, and opening links in another app.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    public static void shareEpisode(Context context, Episode episode) {
        shareText(context, episode.getTitle(), episode.getShareLink());
    }

    public static void sharePodcast(Context context, Podcast podcast) {
        shareText(context, podcast.getTitle(), podcast.getPodcastShareUrl());
    }

    /**
     * Does nothing for an empty url or when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open the link
        }
    }

    /**
     * Sends "title link" as plain text; a missing link sends the title alone.
     */
    private static void shareText(Context context, String title, String link) {
        String text = TextUtils.isEmpty(link) ? title : title + " " + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // no app can share text
        }
    }
}
