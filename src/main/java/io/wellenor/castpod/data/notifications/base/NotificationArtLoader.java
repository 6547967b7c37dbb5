/*
 * Sets the large icon of a notification builder from artwork fetched through Fresco's image
 * pipeline. loadArt uses a placeholder drawable when no URI is given. Otherwise it checks Fresco's
 * bitmap memory cache synchronously. On a miss it starts a decoded fetch whose result is delivered
 * on the UI thread. There the bitmap is set on the same builder, and if a NotificationManager was
 * supplied, the notification is rebuilt and posted under MediaNotifier's id. The shared instance
 * keeps whichever manager setNotificationManager set last, and every later callback reads it.
 * Requests are resized toward 400x400.
 */
package io.wellenor.castpod.data.notifications.base;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.wellenor.castpod.R;

public class NotificationArtLoader {

    /**
     * Shared by MediaNotifier; the public constructor still allows separate instances, each with
     * its own manager.
     */
    private static final NotificationArtLoader instance = new NotificationArtLoader();

    public static NotificationArtLoader getInstance() {
        return instance;
    }

    private final int defaultWidth = 400;
    private final int defaultHeight = 400;

    private int placeholderResId = R.drawable.ic_default_art;
    private int width = defaultWidth;
    private int height = defaultHeight;

    private NotificationManager notificationManager;

    public NotificationArtLoader() {
    }

    private void setPlaceholderArt(Context context, NotificationCompat.Builder builder) {
        // The placeholder resource is decoded on every call that has no art URI.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), placeholderResId));
    }

    /**
     * Returns true only when a live, non-recycled bitmap was found. With a null builder it only
     * reports whether the cache holds one.
     */
    private boolean tryLoadFromCache(ImageRequest request, NotificationCompat.Builder builder) {
        boolean result = false;
        // Only the bitmap memory cache is consulted, so a miss leaves getResult null and no
        // network or disk work starts here.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(request, null);

        try {
            CloseableReference<CloseableImage> reference =
                    dataSource.getResult();

            if (reference != null) {
                try {
                    // Gets the underlying caching object for the reference.
                    CloseableImage image = reference.get();
                    if (image instanceof CloseableBitmap) {
                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();

                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (builder != null) {
                                builder.setLargeIcon(bitmap);
                            }
                            result = true;
                        }
                    }
                } finally {
                    // The reference from getResult must be closed after use; the data source
                    // itself is closed in the outer finally.
                    CloseableReference.closeSafely(reference);
                }
            }
        } finally {
            dataSource.close();
        }

        return result;
    }

    public NotificationArtLoader setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
        return this;
    }

    public void loadArt(Context context, Uri artUri, NotificationCompat.Builder builder) {

        // The size check runs first, so bad dimensions fail even when no URI is given; the default
        // 400x400 passes.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid image size");
        }

        if (artUri == null) {
            setPlaceholderArt(context, builder);
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // ResizeOptions lets the decoder downsample. For example, a 1600x1600 source is decoded
        // near 400x400 instead of at full size.
        ResizeOptions size = new ResizeOptions(width, height);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(artUri)
                .setResizeOptions(size)
                .build();

        // On a cache hit the builder already has its art before the caller builds, and no fetch is
        // started.
        boolean loaded = tryLoadFromCache(request, builder);

        if (!loaded) {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(request, context);

            BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                    new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                        // A failed fetch leaves the notification without art and posts nothing.
                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) { }

                        @Override
                        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            // Intermediate results, such as progressive decodes, are skipped; only
                            // the final image is used.
                            if (!dataSource.isFinished()) {
                                return;
                            }

                            CloseableReference<CloseableImage> reference = dataSource.getResult();
                            if (reference != null) {
                                // The clone is a separate reference; both it and the original are
                                // closed in the finally block.
                                CloseableReference<CloseableImage> result = reference.clone();
                                try {
                                    // Gets the underlying caching object for the reference.
                                    CloseableImage image = result.get();
                                    if (image instanceof CloseableBitmap) {
                                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();

                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            // The builder is the one captured from loadArt's
                                            // caller and may already have been built once; setting
                                            // the icon and building again produces the updated
                                            // notification.
                                            builder.setLargeIcon(bitmap);
                                            if (notificationManager != null) {
                                                // The playing notification's id, so the art
                                                // replaces it instead of posting another. Without a
                                                // manager, the bitmap is set on the builder but
                                                // nothing is re-posted.
                                                notificationManager.notify(MediaNotifier.NOTIFICATION_ID,
                                                        builder.build());
                                            }
                                        }
                                    }
                                } finally {
                                    reference.close();
                                    result.close();
                                }
                            }
                        }
                    };
            // The UI-thread immediate executor runs the callback on the main thread, directly if
            // the result arrives there.
            dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
        }
    }
}
