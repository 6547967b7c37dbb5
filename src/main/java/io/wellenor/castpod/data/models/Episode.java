/*
 * An episode model with three roles: an ActiveAndroid row in the episodes table, a Gson target for
 * the fields that carry @SerializedName, and a Parcelable passed between components. It links by
 * foreign key to its podcast, to optional play queue and history rows, and to an optional download
 * record. The download record decides whether playback uses a local file or the remote audio link.
 * Display helpers derive text, images and dates from these fields, falling back to empty strings
 * or null when the podcast is missing, and equality and hashing use only the episode id.
 */
package io.wellenor.castpod.data.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.annotations.SerializedName;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.util.TimeFormatter;
import io.wellenor.castpod.data.media.interfaces.MediaItem;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Table(name = Episode.TABLE_EPISODES)
public class Episode extends Model implements Parcelable, MediaItem {
    /**
     * The active column holds these strings, matching the JSON key active that Gson fills; any
     * other value, including null, reads as inactive.
     */
    public static final String EPISODE_ACTIVE = "1";
    public static final String EPISODE_INACTIVE = "0";

    /**
     * Compares rhs to lhs, so newer dates sort first: dates 200 and 100 come out in the order 200,
     * 100.
     */
    public static final Comparator<Episode> DATE_COMPARATOR = new Comparator<Episode>() {
        @Override
        public int compare(Episode lhs, Episode rhs) {
            return Long.valueOf(rhs.mDate).compareTo(Long.valueOf(lhs.mDate));
        }
    };

    public static final String TABLE_EPISODES = "episodes";
    public static final String COLUMN_EPISODE_ID = "episode_id";
    public static final String COLUMN_PODCAST = "podcast";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_AUDIO = "audio";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";
    public static final String COLUMN_PLAY_QUEUE = "play_queue";
    public static final String COLUMN_HISTORY = "play_history_queue";
    public static final String COLUMN_ADD_PLAY_QUEUE_TIME = "play_queue_timestamp";
    public static final String COLUMN_SAVED_PLAYER_POSITION = "saved_player_position";
    public static final String COLUMN_DOWNLOAD_QUEUE_ITEM = "download_queue_item";
    public static final String COLUMN_IS_NEW = "is_new";
    public static final String COLUMN_IS_ACTIVE = "active";

    /**
     * Set to null on delete, so an episode can outlive its podcast; every podcast-derived getter
     * checks for null.
     */
    @Column(name = COLUMN_PODCAST, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private Podcast mPodcast;

    @Column(name = COLUMN_EPISODE_ID)
    @SerializedName("id")
    private int mEpisodeId;

    @Column(name = COLUMN_TITLE)
    @SerializedName("title")
    private String mTitle;

    @Column(name = COLUMN_DESCRIPTION)
    @SerializedName("description")
    private String mDescription;

    @Column(name = COLUMN_DATE)
    @SerializedName("date")
    private long mDate;

    @Column(name = COLUMN_DURATION)
    @SerializedName("duration")
    private int mDuration;

    @Column(name = COLUMN_LINK)
    @SerializedName("link")
    private String mShareLink;

    @Column(name = COLUMN_AUDIO)
    @SerializedName("file")
    private String mAudioLink;

    @Column(name = COLUMN_IS_FAVORITE)
    private boolean mIsFavorite;

    /**
     * Membership in the play queue is just a non-null reference here; isFromPlayQueue tests
     * exactly that.
     */
    @Column(name = COLUMN_PLAY_QUEUE, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private PlayQueue mPlayQueue;

    @Column(name = COLUMN_HISTORY, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private PlayHistoryQueue mPlayHistoryQueue;

    @Column(name = COLUMN_ADD_PLAY_QUEUE_TIME)
    private long mPlayQueueTimestamp;

    @Column(name = COLUMN_SAVED_PLAYER_POSITION)
    private long mSavedPlayerPosition;

    /**
     * Links the download record; without one the episode reports STATE_STOPPED and is never
     * treated as local.
     */
    @Column(name = COLUMN_DOWNLOAD_QUEUE_ITEM, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private DownloadQueueItem mDownloadQueueItem;

    @Column(name = COLUMN_IS_NEW)
    private boolean mIsNew;

    @Column(name = COLUMN_IS_ACTIVE)
    @SerializedName(COLUMN_IS_ACTIVE)
    private String mIsActive;

    /**
     * Not a column, so it lives only in memory and in parcels; it starts as paused.
     */
    private int mPlayingItemState = PlaybackStateCompat.STATE_PAUSED;

    public Episode() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected Episode(Parcel in) {
        this.mPodcast = in.readParcelable(Podcast.class.getClassLoader());
        this.mEpisodeId = in.readInt();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mDate = in.readLong();
        this.mDuration = in.readInt();
        this.mShareLink = in.readString();
        this.mAudioLink = in.readString();
        this.mIsFavorite = in.readByte() != 0;
        this.mPlayingItemState = in.readInt();
    }

    /**
     * A null URI returns early, so the view keeps whatever image it already had.
     */
    public static void loadImage(SimpleDraweeView imageView, Uri imageUri) {
        if (null == imageUri) {
            return;
        }

        imageView.setImageURI(imageUri);
    }

    /**
     * Null or empty URL strings are skipped before parsing.
     */
    public static void loadImage(SimpleDraweeView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        imageView.setImageURI(Uri.parse(url));
    }

    /**
     * Fully opaque for a complete local download and half transparent otherwise, using the same
     * test as isLocalFile.
     */
    public static void setEpisodeAlpha(View view, Episode episode) {
        float alpha = episode.isLocalFile() ? 1f : 0.5f;
        view.setAlpha(alpha);
    }

    /**
     * Every non-null item gets black text whether local or remote; a null item leaves the color
     * unchanged.
     */
    public static void setTextColor(TextView textView, MediaItem item) {
        if (null != item) {
            Context context = textView.getContext();
            // Local and remote items share the same color
            item.isLocalFile();

            textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }
    }

    /**
     * Turns plain http and https URLs into anchor tags and list items into bullet lines before the
     * text is rendered as HTML.
     */
    private String transformURLIntoLinks(String input) {
        String output = "";

        if (!TextUtils.isEmpty(input)) {
            // The leading class matches one character that is not h, r, e, f, = or a quote. This
            // skips URLs already inside href="…", and that one character becomes part of $0.
            // The link stops before a tag and leaves out a trailing punctuation mark.
            String regex = "[^href=\"](http[s]?)://(www\\.)?([\\S&&[^.@<]]+)(\\.[\\S&&[^@<]]*[\\S&&[^@<.,;:!?)]])";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            output = m.replaceAll("<a href=\"$0\">$0</a>");

            // When the consumed leading character was a space, the replacement produced href="
            // http…; this removes that space from the link target.
            output = output.replaceAll("href=\" ", "href=\"");
        }

        // Each <li>…</li> becomes a line break and a bullet, e.g. "<li>One</li>" gives "<br>•
        // One"; the lazy match stops at the first closing tag and does not cross newlines. On
        // empty input this still runs and returns "".
        output = output.replaceAll("<li>(.*?)</li>", "<br>\u2022 $1");

        return output;
    }

    @Override
    public int countOfEpisodesInPodcast() {
        int count = 0;
        // Without a podcast the count is 0.
        if (null != mPodcast) {
            count = mPodcast.getEpisodesCount();
        }

        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two episodes are equal when their ids match, whatever their title, podcast or download
        // state; hashCode returns the id so the two agree.
        return this == o || o instanceof Episode && mEpisodeId == ((Episode) o).getEpisodeId();
    }

    @Override
    public int hashCode() {
        return mEpisodeId;
    }

    public String getAudioLink() {
        return mAudioLink;
    }

    @Override
    public Uri getAudioSource() {
        // isLocalFile has already checked that the download record is non-null, so its local path
        // is read only when a record exists.
        String source = isLocalFile() ? mDownloadQueueItem.getLocalPath() : mAudioLink;

        Uri uri = null;
        // Any exception from parsing is swallowed and the method returns null, so callers must
        // handle a null source.
        try {
            uri = Uri.parse(source);
        } catch (Exception ignored) {
        }

        return uri;
    }

    public long getDate() {
        return mDate;
    }

    public DownloadQueueItem getDownloadQueueItem() {
        return mDownloadQueueItem;
    }

    @DownloadState.State
    public int getDownloadState() {
        @DownloadState.State int state = DownloadState.STATE_STOPPED;

        if (null != mDownloadQueueItem) {
            state = mDownloadQueueItem.getDownloadState();
        }

        return state;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    public CharSequence getEpisodeHtmlDescription() {
        CharSequence htmlText = "";
        // The linked text is wrapped in <br> tags so the rendered result has a line break before
        // and after it; an empty description yields "".
        if (!TextUtils.isEmpty(mDescription)) {
            String linkedText = transformURLIntoLinks(mDescription);
            htmlText = Html.fromHtml("<br>" + linkedText + "<br>");
        }

        return htmlText;
    }

    public int getEpisodeId() {
        return mEpisodeId;
    }

    public String getFormattedDuration() {
        return TimeFormatter.formatDuration(mDuration);
    }

    @Override
    public String getFormattedTimestamp() {
        String date;
        // mDate holds seconds, so it is scaled to milliseconds.
        long timestampInMillis = mDate * 1000;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampInMillis);

        Calendar now = Calendar.getInstance();
        // Counts whole days of the absolute gap, truncated: 23 hours ago gives 0 ("today") and 30
        // hours ago gives 1 ("yesterday"), whatever the calendar date; a future date is measured
        // the same way.
        long elapsedDays = TimeUnit.MILLISECONDS.toDays(
                Math.abs(now.getTimeInMillis() - timestampInMillis));

        if (elapsedDays == 0) {
            date = App.getStringResource(R.string.label_today);
        } else if (elapsedDays == 1) {
            date = App.getStringResource(R.string.label_yesterday);
        } else {
            date = TimeFormatter.formatDate(calendar);
        }

        return date;
    }

    @Override
    public String getHumanReadableDuration() {
        return TimeFormatter.formatShortDuration(mDuration);
    }

    @Override
    public Uri getImageBig() {
        // Stays null when there is no podcast or when parsing its URL throws.
        Uri uri = null;
        try {
            if (null != mPodcast) {
                uri = Uri.parse(mPodcast.getImageUrlBig());
            }
        } catch (Exception ignored) {
        }

        return uri;
    }

    public String getImageLink() {
        String imageLink = "";

        // Gives "" rather than null when there is no podcast.
        if (null != mPodcast) {
            imageLink = mPodcast.getImageUrlSmall();
        }
        return imageLink;
    }

    @Override
    public Uri getImageSmall() {
        Uri uri = null;
        try {
            if (null != mPodcast) {
                uri = Uri.parse(mPodcast.getImageUrlSmall());
            }
        } catch (Exception ignored) {
        }

        return uri;
    }

    public boolean getIsNew() {
        return mIsNew;
    }

    public PlayHistoryQueue getPlayHistoryQueue() {
        return mPlayHistoryQueue;
    }

    public PlayQueue getPlayQueue() {
        return mPlayQueue;
    }

    public long getPlayQueueTimestamp() {
        return mPlayQueueTimestamp;
    }

    public int getPlayingItemState() {
        return mPlayingItemState;
    }

    @Override
    public Podcast getPodcast() {
        return mPodcast;
    }

    @Override
    public String getPodcastName() {
        String title = "";
        if (null != mPodcast) {
            title = mPodcast.getTitle();
        }

        return title;
    }

    public long getSavedPlayerPosition() {
        return mSavedPlayerPosition;
    }

    public String getShareLink() {
        return mShareLink;
    }

    /**
     * Reuses the podcast name, so it is "" without a podcast.
     */
    @Override
    public String getSubtitle() {
        return getPodcastName();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean hasDescription() {
        return !TextUtils.isEmpty(mDescription);
    }

    public boolean isActive() {
        // Objects.equals accepts a null field, so an episode with no active value counts as
        // inactive.
        return Objects.equals(mIsActive, EPISODE_ACTIVE);
    }

    @Override
    public boolean isFavorite() {
        return mIsFavorite;
    }

    @Override
    public boolean isFromPlayQueue() {
        return null != mPlayQueue;
    }

    @Override
    public boolean isLocalFile() {
        boolean isLocal = false;

        File file = null;
        // A download record with an empty path counts as having no file.
        if ((null != mDownloadQueueItem) && !TextUtils.isEmpty(mDownloadQueueItem.getLocalPath())) {
            file = new File(mDownloadQueueItem.getLocalPath());
        }

        // The file must exist and the saved local length must equal the remote length, so a
        // partial download of 500 of 1000 bytes is not local.
        if ((null != file) && file.exists() && (mDownloadQueueItem.getLocalFileLength()
                == mDownloadQueueItem.getRemoteFileLength())) {
            isLocal = true;
        }

        return isLocal;
    }

    public void setDownloadQueueItem(DownloadQueueItem downloadQueueItem) {
        mDownloadQueueItem = downloadQueueItem;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public void setIsActive(boolean isActive) {
        // Stores "1" or "0" to match the string form used by the column and the JSON.
        mIsActive = isActive ? EPISODE_ACTIVE : EPISODE_INACTIVE;
    }

    public void setIsNew(boolean isNew) {
        mIsNew = isNew;
    }

    public void setPlayHistoryQueue(PlayHistoryQueue playHistoryQueue) {
        mPlayHistoryQueue = playHistoryQueue;
    }

    public void setPlayQueue(PlayQueue playQueue) {
        mPlayQueue = playQueue;
    }

    public void setPlayQueueTimestamp(long playQueueTimestamp) {
        mPlayQueueTimestamp = playQueueTimestamp;
    }

    @Override
    public void setPlayingItemState(int playingItemState) {
        mPlayingItemState = playingItemState;
    }

    public void setPodcast(Podcast podcast) {
        mPodcast = podcast;
    }

    public void setSavedPlayerPosition(long savedPlayerPosition) {
        mSavedPlayerPosition = savedPlayerPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mPodcast, flags);
        dest.writeInt(this.mEpisodeId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeLong(this.mDate);
        dest.writeInt(this.mDuration);
        dest.writeString(this.mShareLink);
        dest.writeString(this.mAudioLink);
        dest.writeByte(this.mIsFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mPlayingItemState);
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
