package io.wellenor.castpod.data.notifications.base;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.z;

import com.facebook.common.b.f;
import com.facebook.imagepipeline.common.d;
import com.facebook.imagepipeline.d.g;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.wellenor.castpod.R;

/**
 * Process-wide singleton that sets notification art from the image pipeline. It uses the cache
 * synchronously when it can, otherwise it loads asynchronously and re-posts. The manager from
 * setNotificationManager is shared by every caller.
 */
public class NotificationArtLoader {

    private static final NotificationArtLoader instance = new NotificationArtLoader();

    public static NotificationArtLoader getInstance() {
        return instance;
    }

    /**
     * 400 by 400 is the size requested from the pipeline; loadArt rejects any non-positive
     * dimension.
     */
    private final int defaultWidth = 400;
    private final int defaultHeight = 400;

    private int placeholderResId = R.drawable.ic_default_art;
    private int width = defaultWidth;
    private int height = defaultHeight;

    private NotificationManager notificationManager;

    public NotificationArtLoader() {
    }

    private void setPlaceholderArt(Context context, z.c builder) {
        builder.a(BitmapFactory.decodeResource(context.getResources(), placeholderResId));
    }

    /**
     * Returns true only when a usable bitmap was found; builder may be null. The reference and the
     * data source are released in finally, on a miss as well.
     */
    private boolean tryLoadFromCache(ImageRequest request, z.c builder) {
        boolean result = false;
        com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>> dataSource =
                com.facebook.drawee.a.a.b.c().a(request, null);

        try {
            com.facebook.common.references.a<com.facebook.imagepipeline.g.b> reference =
                    dataSource.d();

            if (reference != null) {
                try {
                    // Gets the underlying caching object for the reference.
                    com.facebook.imagepipeline.g.b image = reference.a();
                    if (image instanceof com.facebook.imagepipeline.g.a) {
                        Bitmap bitmap = ((com.facebook.imagepipeline.g.a) image).a();

                        // A recycled bitmap cannot be drawn, so it counts as a miss.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (builder != null) {
                                builder.a(bitmap);
                            }
                            result = true;
                        }
                    }
                } finally {
                    com.facebook.common.references.a.c(reference);
                }
            }
        } finally {
            dataSource.h();
        }

        return result;
    }

    public NotificationArtLoader setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
        return this;
    }

    public void loadArt(Context context, Uri artUri, z.c builder) {

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid image size");
        }

        // No URI means placeholder art and no pipeline request.
        if (artUri == null) {
            setPlaceholderArt(context, builder);
            return;
        }

        g imagePipeline = com.facebook.drawee.a.a.b.c();

        d size = new d(width, height);
        ImageRequest request = ImageRequestBuilder
                .a(artUri)
                .a(size)
                .o();

        boolean loaded = tryLoadFromCache(request, builder);

        // On a cache miss nothing is set on the builder now; the subscriber below sets the art
        // later.
        if (!loaded) {
            com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>> dataSource =
                    imagePipeline.b(request, context);

            com.facebook.datasource.a<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>> dataSubscriber =
                    new com.facebook.datasource.a<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>>() {
                        @Override
                        protected void f(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>> dataSource) { }

                        @Override
                        protected void e(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.g.b>> dataSource) {
                            if (!dataSource.b()) {
                                return;
                            }

                            com.facebook.common.references.a<com.facebook.imagepipeline.g.b> reference = dataSource.d();
                            if (reference != null) {
                                // The reference and the value taken from it are both closed in
                                // finally, whether or not a bitmap was used.
                                com.facebook.common.references.a<com.facebook.imagepipeline.g.b> result = reference.b();
                                try {
                                    // Gets the underlying caching object for the reference.
                                    com.facebook.imagepipeline.g.b image = result.a();
                                    if (image instanceof com.facebook.imagepipeline.g.a) {
                                        Bitmap bitmap = ((com.facebook.imagepipeline.g.a) image).a();

                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            builder.a(bitmap);
                                            if (notificationManager != null) {
                                                // 412 must match MediaNotifier's NOTIFICATION_ID so
                                                // the art replaces the playing notification instead
                                                // of posting another. Without a manager, the bitmap
                                                // is set on the builder but nothing is re-posted.
                                                notificationManager.notify(412,
                                                        builder.a());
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
            dataSource.a(dataSubscriber, f.b());
        }
    }
}
