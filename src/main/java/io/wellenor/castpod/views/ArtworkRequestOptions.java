/*
 * Fresco postprocessor that redraws each decoded artwork into a new bitmap. process works out the
 * target size, paints the source through a scaled shader into a rounded rectangle, and returns a
 * reference the pipeline owns. The cache key carries every option, so results processed with
 * different options are kept apart.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor for artwork: rounds the corners of the loaded bitmap and, unless high
 * resolution is asked for, scales it down to at most LOW_RES_SIZE pixels a side.
 */
public class ArtworkRequestOptions extends BasePostprocessor {

    private static final int LOW_RES_SIZE = 180;

    /**
     * Used here only as part of the cache key.
     */
    private final int errorRes;
    private final int scaleType;
    private final boolean highRes;
    /**
     * Corner radius in pixels: the given radius is in dp.
     */
    private final float cornerRadiusPx;

    public ArtworkRequestOptions(Context context, int errorRes, float cornerRadius, int scaleType, boolean highRes) {
        this.errorRes = errorRes;
        this.scaleType = scaleType;
        this.highRes = highRes;
        // Example: a 4 dp radius at density 2.5 gives 10 px, so the cache key also differs by
        // screen density.
        this.cornerRadiusPx = cornerRadius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public String getName() {
        return "ArtworkRequestOptions";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Requests with other options must not share a processed bitmap.
        return new SimpleCacheKey("artwork:" + errorRes + ":" + cornerRadiusPx + ":" + scaleType + ":" + highRes);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        float scale = 1f;
        int longSide = Math.max(source.getWidth(), source.getHeight());
        if (!highRes && longSide > LOW_RES_SIZE) {
            // Example: a 400 x 300 source gives longSide 400, scale 0.45 and a 180 x 135 result. A
            // 150 x 100 source keeps scale 1.
            scale = (float) LOW_RES_SIZE / longSide;
        }
        // Math.max keeps each side at least 1 px. A 1000 x 2 source scales to 180 x round(0.36) =
        // 0, which is raised to 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));

        // ARGB_8888 so the cut-off corners are transparent.
        CloseableReference<Bitmap> reference = bitmapFactory.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Bitmap destination = reference.get();
            // Starts fully transparent, so only the rounded rectangle receives pixels.
            destination.eraseColor(0);

            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Maps source pixels onto the destination size, so the shader does the scaling without
            // a second bitmap.
            matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
            shader.setLocalMatrix(matrix);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(shader);
            new Canvas(destination).drawRoundRect(new RectF(0, 0, width, height), cornerRadiusPx, cornerRadiusPx, paint);
            // The clone is the caller's reference. The finally block closes this method's own, so
            // the bitmap lives as long as the returned reference.
            return CloseableReference.cloneOrNull(reference);
        } finally {
            CloseableReference.closeSafely(reference);
        }
    }
}
