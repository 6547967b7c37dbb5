package io.wellenor.castpod.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.annotations.SerializedName;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.callbacks.Selectable;

import java.util.Comparator;
import java.util.List;

/**
 * Podcast model.
 */
@SuppressWarnings("WeakerAccess")
@Table(name = "podcasts")
public class Podcast extends Model implements Parcelable, Selectable {

    public static final String COLUMN_CATEGORIES = "categories";
    public static final String COLUMN_RATING = "rating";
    public static final String COLUMN_IS_SUBSCRIBED = "is_subscribed";
    public static final String COLUMN_PODCAST_SETTINGS = "podcast_settings";

    /**
     * This holds the podcast id from the server (JSON key "id"). It is separate from the database
     * row id that Model keeps, and equals() compares only this value.
     */
    @Column(name = "podcast_id")
    @SerializedName("id") private int mPodcastId;

    @Column(name = "title")
    @SerializedName("title") private String mTitle;

    @Column(name = "description")
    @SerializedName("description") private String mDescription;

    @Column(name = "image_url_small")
    @SerializedName("image_url_small") private String mImageUrlSmall;

    @Column(name = "image_url_big")
    @SerializedName("image_url_big") private String mImageUrlBig;

    /**
     * The JSON key here is "url", not "share_url", so the server name and the column name differ
     * on purpose.
     */
    @Column(name = "share_url")
    @SerializedName("url") private String mPodcastShareUrl;

    @Column(name = COLUMN_CATEGORIES)
    @SerializedName("categories") private String[] mCategories;

    @Column(name = "number_of_episodes")
    @SerializedName("number_of_episodes") private int mEpisodesCount;

    @Column(name = "last_update")
    @SerializedName("last_update") private long mLastUpdate;

    @Column(name = COLUMN_RATING)
    @SerializedName("rating") private String mPodcastRating;

    /**
     * The featured, best and subscribed flags have no JSON key, so parsing never sets them. They
     * are stored in the database but set only through the setters.
     */
    @Column(name = "is_featured")
    private boolean mIsFeatured;

    @Column(name = "is_best")
    private boolean mIsBest;

    @Column(name = COLUMN_IS_SUBSCRIBED)
    private boolean mIsSubscribed;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("episodes") private List<Episode> mEpisodesList;

    /**
     * Podcast settings; setted by user.
     */
    @Column(name = COLUMN_PODCAST_SETTINGS, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflicts = Column.ConflictAction.REPLACE)
    private PodcastSettings mPodcastSettings;

    /**
     * Available only at application runtime; for number of new(fresh) episodes.
     */
    private int mCountNew;

    /**
     * Available only at application runtime; for {@link Selectable}.
     */
    private boolean mIsSelected;

    /**
     * Sorts podcasts by last update, most recently updated first.
     */
    public static final Comparator<Podcast> DATE_COMPARATOR = new Comparator<Podcast>() {
        @Override
        public int compare(final Podcast lhs, final Podcast rhs) {
            // Reading rhs first gives descending order. For example, a podcast with last update
            // 200 sorts before one with 100.
            Long judge1 = rhs.getLastUpdate();
            Long judge2 = lhs.getLastUpdate();
            return judge1.compareTo(judge2);
        }
    };

    public Podcast() { }

    /**
     * The read order must match writeToParcel field for field, or values land in the wrong fields.
     * The rating, the episode list, the settings and the database row id are not parceled, so they
     * are unset on the new copy.
     */
    protected Podcast(Parcel in) {
        mPodcastId = in.readInt();
        mTitle = in.readString();
        mDescription = in.readString();
        mImageUrlSmall = in.readString();
        mImageUrlBig = in.readString();
        mPodcastShareUrl = in.readString();
        mCategories = in.createStringArray();
        mEpisodesCount = in.readInt();
        mLastUpdate = in.readLong();
        mIsFeatured = in.readByte() != 0;
        mIsBest = in.readByte() != 0;
        mIsSubscribed = in.readByte() != 0;
        mCountNew = in.readInt();
        mIsSelected = in.readByte() != 0;
    }

    public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };

    /**
     * Loads podcast image into {@link SimpleDraweeView}. Note: image will be resized to
     * 400 x 400 px. Will set no-image placeholder if null or empty passed as
     * image url.
     * @param simpleDraweeView container for podcast image.
     * @param imageUrl URL of podcast image as string.
     */
    public static void loadCardImage(final SimpleDraweeView simpleDraweeView,
                                     final String imageUrl) {

        // An empty string is treated like null, so both show the placeholder instead of parsing an
        // empty Uri.
        Uri imageUri = !TextUtils.isEmpty(imageUrl) ? Uri.parse(imageUrl) : null;
        loadCardImage(simpleDraweeView, imageUri);
    }

    /**
     * Loads podcast image into {@link SimpleDraweeView}. Note: image will be resized to
     * 400 x 400 px. Will set no-image placeholder if null passed as
     * image's {@link Uri}.
     * @param simpleDraweeView container for podcast image.
     * @param imageUri URL of podcast image as {@link Uri}.
     */
    public static void loadCardImage(final SimpleDraweeView simpleDraweeView,
                                     final Uri imageUri) {
        // A null Uri skips the request and shows the placeholder drawable instead.
        if (imageUri != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(new ResizeOptions(400, 400))
                    .build();
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request)
                    .build());
        } else {
            simpleDraweeView.setImageURI(UriUtil.getUriForResourceId(R.drawable.ic_podcast_placeholder));
        }
    }

    /**
     * Loads podcast image into {@link SimpleDraweeView}. Will set no-image placeholder
     * if null or empty passed as image url; image is not resized.
     * @param simpleDraweeView container for podcast image.
     * @param imageUrl URL of podcast image as string.
     */
    public static void loadImage(SimpleDraweeView simpleDraweeView, String imageUrl) {
        Uri imageUri = !TextUtils.isEmpty(imageUrl) ? Uri.parse(imageUrl) : null;
        loadImage(simpleDraweeView, imageUri);
    }

    /**
     * Loads podcast image into {@link SimpleDraweeView}. Will set no-image placeholder
     * if null passed as image url; image is not resized.
     * @param simpleDraweeView container for podcast image.
     * @param imageUri URL of podcast image as {@link Uri}.
     */
    public static void loadImage(final SimpleDraweeView simpleDraweeView,
                                 final Uri imageUri) {
        // Unlike loadCardImage, this sets the Uri directly with no resize step.
        simpleDraweeView.setImageURI(imageUri != null ? imageUri : UriUtil.getUriForResourceId(R.drawable.ic_podcast_placeholder));
    }

    /**
     * Gets label for subscribe button. Button label can be "subscribe" or "unsubscribe".
     * @return label for subscribe button.
     */
    public String getSubscribtionLabel() {
        // This returns the action the button would perform, the opposite of the current state.
        // getSubscribeLabel returns the state itself.
        return App.getStringResource(isSubscribed() ? R.string.label_do_unsubscribe : R.string.label_do_subscribe);
    }

    /**
     * Gets label for subscribe button. Button label can be "subscribed" or "unsubscribed".
     * @return label for subscribe button.
     */
    public String getSubscribeLabel() {
        return App.getStringResource(isSubscribed() ? R.string.label_subscribed : R.string.label_unsubscribed);
    }

    /**
     * Checks if there is a new episodes from last update of podcast.
     * @return true if a new episodes exist otherwise false.
     */
    public boolean hasNewEpisodes() {
        // mCountNew has no @Column, so a podcast loaded from the database reports 0 here until
        // setCountNew is called. It does survive parceling.
        return mCountNew > 0;
    }

    /**
     * Checks if auto-download is enable for this podcast.
     * @return true if auto-download is enable otherwise false.
     */
    public boolean isAutoDownloadEnabled() {
        // When no settings row is attached, auto-download reads as off.
        return mPodcastSettings != null && mPodcastSettings.isAutoDownloadEnable();
    }

    /**
     * Checks if push-notification is enable for this podcast.
     * @return true if push-notification is enable otherwise false.
     */
    public boolean isNotificationSubscribed() {
        // When no settings row is attached, notifications read as off.
        return mPodcastSettings != null && mPodcastSettings.isNotificationSubscribed();
    }

    /**
     * Gets {@link PodcastSettings}.
     * @return {@link PodcastSettings}.
     */
    public PodcastSettings getPodcastSettings() {
        return mPodcastSettings;
    }

    /**
     * Checks if user subscribed to this podcast.
     * @return true if user subscribed to this podcast otherwise false
     */
    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    /**
     * Set user subscription to the podcast.
     * @param isSubscribed true to set subscription to true otherwise false.
     */
    public void setSubscribed(boolean isSubscribed) {
        this.mIsSubscribed = isSubscribed;
    }

    /**
     * Gets podcast Id.
     * @return Id of podcast.
     */
    public int getPodcastId() {
        return mPodcastId;
    }

    /**
     * Gets podcast title.
     * @return podcast title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Gets podcast description.
     * @return podcast description.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Gets list of episodes from server.
     * @return list of episodes.
     */
    public List<Episode> getEpisodesList() {
        return mEpisodesList;
    }

    /**
     * Gets list of episodes from local db.
     * @return list of podcast episodes.
     */
    public List<Episode> getEpisodeListFromDb() {
        // This looks up Episode rows whose "podcast" column points at this podcast's database row.
        // It is unrelated to mEpisodesList.
        return getMany(Episode.class, Episode.COLUMN_PODCAST);
    }

    /**
     * Gets image url of small podcast picture.
     * @return in url of small podcast picture.
     */
    public String getImageUrlSmall() {
        return mImageUrlSmall;
    }

    /**
     * Gets image url of big podcast picture.
     * @return in url of big podcast picture.
     */
    public String getImageUrlBig() {
        return mImageUrlBig;
    }

    /**
     * Sets title of podcast.
     * @param title podcast title.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Gets podcast share url.
     * @return podcast share url.
     */
    public String getPodcastShareUrl() {
        return mPodcastShareUrl;
    }

    /**
     * Gets podcast categories.
     * @return list of podcast categories.
     */
    public String[] getCategories() {
        // This returns the stored array itself, so changes a caller makes to it change this
        // podcast too.
        return mCategories;
    }

    /**
     * Gets number of podcast episodes.
     * @return number of podcast episodes.
     */
    public int getEpisodesCount() {
        return mEpisodesCount;
    }

    /**
     * Gets podcast timestamp of last update.
     * @return podcast timestamp of last update.
     */
    public long getLastUpdate() {
        return mLastUpdate;
    }

    /**
     * Sets podcast timestamp of last update.
     * @param date podcast timestamp of last update.
     */
    public void setLastUpdate(long date) {
        this.mLastUpdate = date;
    }

    /**
     * Sets episodes list.
     * @param episodesList podcast episodes list.
     */
    public void setEpisodesList(List<Episode> episodesList) {
        this.mEpisodesList = episodesList;
    }

    /**
     * Sets podcast as featured or not.
     * @param featured true to mark podcast as featured otherwise false.
     */
    public void setFeatured(boolean featured) {
        this.mIsFeatured = featured;
    }

    /**
     * Sets podcast as best or not.
     * @param best true to set podcast as best otherwise false.
     */
    public void setBest(boolean best) {
        this.mIsBest = best;
    }

    /**
     * Sets number of fresh episodes after last update.
     * @param countNew number of fresh episodes after last update.
     */
    public void setCountNew(int countNew) {
        this.mCountNew = countNew;
    }

    /**
     * Sets podcast rating.
     * @param podcastRating podcast rating.
     */
    public void setPodcastRating(String podcastRating) {
        this.mPodcastRating = podcastRating;
    }

    /**
     * Sets podcast settings.
     * @param podcastSettings new podcasts settings model.
     */
    public void setPodcastSettings(PodcastSettings podcastSettings) {
        // The column holds a reference to the settings row. Per its annotation, deleting that row
        // sets this column to null, which the settings checks above treat as everything off.
        mPodcastSettings = podcastSettings;
    }

    /**
     * Sets podcast small image url.
     * @param imageUrlSmall podcast small image url.
     */
    public void setImageUrlSmall(String imageUrlSmall) {
        mImageUrlSmall = imageUrlSmall;
    }

    /**
     * Sets podcast big image url.
     * @param imageUrlBig podcast big image url.
     */
    public void setImageUrlBig(String imageUrlBig) {
        mImageUrlBig = imageUrlBig;
    }

    /**
     * Gets number episodes after last update.
     * @return number episodes after last update.
     */
    public int getCountNew() {
        return mCountNew;
    }

    /**
     * Checks if podcast is best or not.
     * @return true if podcast is best otherwise false.
     */
    public boolean isBest() {
        return mIsBest;
    }

    /**
     * Checks if podcast is featured or not.
     * @return true if podcast is featured otherwise false.
     */
    public boolean isFeatured() {
        return mIsFeatured;
    }

    @Override
    public boolean getIsSelected() {
        return mIsSelected;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. Adding a field means adding
        // it at the same position in both.
        dest.writeInt(mPodcastId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mImageUrlSmall);
        dest.writeString(mImageUrlBig);
        dest.writeString(mPodcastShareUrl);
        dest.writeStringArray(mCategories);
        dest.writeInt(mEpisodesCount);
        dest.writeLong(mLastUpdate);
        dest.writeByte((byte) (mIsFeatured ? 1 : 0));
        dest.writeByte((byte) (mIsBest ? 1 : 0));
        dest.writeByte((byte) (mIsSubscribed ? 1 : 0));
        dest.writeInt(mCountNew);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the server podcast id. A copy parsed from JSON and a copy
        // loaded from the database with the same id are equal even when other fields differ.
        return this == obj || obj instanceof Podcast
                && mPodcastId == (((Podcast) obj).getPodcastId());
    }

    @Override
    public int hashCode() {
        return mPodcastId;
    }
}
