/*
 * Static helpers that push values into views: text, enabled and selected states, touch
 * interception flags, paging, margins, badge-styled titles and visibility chosen from a playback
 * state. The image helpers form a chain: loadImageFromUrl turns a string into a URI and calls
 * loadImage, which calls loadImageWithOptions with highRes off. Each image load builds a Fresco
 * request with resize options and a postprocessor, then swaps it into the view through a new
 * controller built on the view's old one.
 */
package io.wellenor.castpod.data;

import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.views.ArtworkRequestOptions;
import io.wellenor.castpod.views.EpisodeBadgeSpan;
import io.wellenor.castpod.views.InterceptConstraintLayout;
import io.wellenor.castpod.views.InterceptRelativeLayout;
import io.wellenor.castpod.views.NonSwipeableViewPager;

public class ViewBindings {

    public static void setError(EditText editText, String errorId) {
        editText.setError(errorId);
    }

    /**
     * String.valueOf keeps a decimal part, so 1.5f shows as "1.5" and 2f as "2.0".
     */
    public static void setFloatText(TextView textView, float value) {
        textView.setText(String.valueOf(value));
    }

    public static void setIntText(TextView textView, int value) {
        textView.setText(String.valueOf(value));
    }

    // Playback states STOPPED, PAUSED, ERROR and 101 show the view; any other state hides it.
    public static void setVisibilityFromState(View view, int state) {
        int visibility;
        if (state != PlaybackStateCompat.STATE_ERROR && state != 101) {
            switch (state) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    visibility = View.VISIBLE;
                    break;
                default:
                    visibility = View.GONE;
                    break;
            }
        } else {
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    public static void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setSelectedState(View view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * Forwards the flag to the layout, which decides whether it intercepts touches.
     */
    public static void setConstraintIntercept(InterceptConstraintLayout layout, boolean doIntercept) {
        layout.setIntercept(doIntercept);
    }

    public static void setRelativeIntercept(InterceptRelativeLayout layout, boolean doIntercept) {
        layout.setIntercept(doIntercept);
    }

    /**
     * Forwards the flag to the pager's own switch for swipe paging.
     */
    public static void setPagingEnabled(NonSwipeableViewPager viewPager, boolean enabled) {
        viewPager.setEnableViewPager(enabled);
    }

    public static void setMarginStart(ConstraintLayout view, float marginStart) {
        // The cast requires the view to sit inside a ConstraintLayout parent, and the float margin
        // is truncated, so 12.7 becomes 12 pixels.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMarginStart((int) marginStart);
        // Setting the params again is what makes the layout apply the new margin.
        view.setLayoutParams(params);
    }

    public static void setMarginEnd(ConstraintLayout view, float marginEnd) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.setMarginEnd((int) marginEnd);
        view.setLayoutParams(params);
    }

    public static void setEpisodeTitle(TextView textView, Episode episode) {
        // An empty title returns early and leaves whatever text the view already shows.
        if (TextUtils.isEmpty(episode.getTitle())) return;
        // The badge appears only for a new episode whose podcast is present and subscribed; every
        // other case shows the plain title.
        if (episode.getIsNew() && episode.getPodcast() != null && episode.getPodcast().isSubscribed()) {
            String newBadgeText = App.getStringResource(R.string.label_new).toUpperCase();
            // The uppercased label and a space are put before the title, so the badge text is
            // always at the start of the string.
            String titleWithBadge = newBadgeText.concat(" ").concat(episode.getTitle());
            Spannable span = new SpannableString(titleWithBadge);
            // Both badge spans cover the fixed range of the first three characters, whatever the
            // label's length.
            span.setSpan(new EpisodeBadgeSpan(textView.getContext()), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new RelativeSizeSpan(0.65f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);
        } else {
            textView.setText(episode.getTitle());
        }
    }

    public static void setPodcastNewBadge(TextView textView, Podcast podcast) {
        if (podcast.hasNewEpisodes()) {
            String postText = App.getStringResource(R.string.label_new);
            // The count and label sit on two lines, joined by a newline.
            Spannable span = new SpannableString(podcast.getCountNew() + "\n" + postText);
            // The first span runs from the start up to the label, so it covers the count and the
            // newline; for a count of 12 that is "12\n", indices 0 to 3.
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorMainPurple)), 0, span.length() - postText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorPodcastEpisodesCount)), span.length() - postText.length(),
                    span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the label, the last characters of the string, is shrunk to 70 percent.
            span.setSpan(new RelativeSizeSpan(0.7f), span.length() - postText.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);
            textView.setVisibility(View.VISIBLE);
        } else {
            // Podcasts with no new episodes hide the badge view entirely instead of clearing its
            // text.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The URI carries the res scheme with the resource id as its path, which Fresco loads as a
     * local resource.
     */
    public static void setImageResource(SimpleDraweeView view, int imageId) {
        Uri imageRes = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(imageId))
                .build();
        view.setImageURI(imageRes);
    }

    public static void loadImage(SimpleDraweeView view, Uri localArtUri, float cornerRadius, int scaleType, int errorRes) {
        loadImageWithOptions(view, localArtUri, cornerRadius, scaleType, errorRes, false);
    }

    public static void loadImageWithOptions(SimpleDraweeView view, Uri localArtUri, float cornerRadius, int scaleType, int errorRes, boolean highRes) {
        // A null URI sets an empty image URI and returns before any request is built.
        if (localArtUri == null) {
            view.setImageURI("");
            return;
        }
        // Zero counts as not given for both scale type and error resource, and each is replaced by
        // a fixed default before the processor is built.
        if (scaleType == 0) {
            scaleType = 2;
        }
        if (errorRes == 0) {
            errorRes = 10;
        }
        // Corner radius, scale type, error image and resolution flag are all applied by this
        // postprocessor rather than by the view hierarchy.
        ArtworkRequestOptions processor = new ArtworkRequestOptions(view.getContext(), errorRes, cornerRadius, scaleType, highRes);
        // Decoding is resized to 180 by 180, so the image arrives small before the postprocessor
        // runs.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(localArtUri)
                .setResizeOptions(new ResizeOptions(180, 180, 180.0f))
                .setPostprocessor(processor)
                .build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for
        // every bind.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        // The hierarchy always uses center crop here; the scaleType argument only reaches the
        // postprocessor.
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setController(controller);
    }

    public static void loadImageFromUrl(SimpleDraweeView view, String localArtPath, float cornerRadius, int scaleType, int errorRes) {
        // An empty or null path becomes a null URI, which takes the early-return path in
        // loadImageWithOptions.
        loadImage(view, !TextUtils.isEmpty(localArtPath) ? Uri.parse(localArtPath) : null, cornerRadius, scaleType, errorRes);
    }

    public static void loadImageSized(SimpleDraweeView view, String uri, int width, int height) {
        // An empty URI returns without touching the view, so the previous image stays.
        if (TextUtils.isEmpty(uri)) return;
        // width and height go to the blur as its iterations and radius.
        IterativeBoxBlurPostProcessor blurPostprocessor = new IterativeBoxBlurPostProcessor(width, height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(180, 180, 180.0f))
                .setPostprocessor(blurPostprocessor)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setController(controller);
    }
}
