package io.wellenor.castpod.views.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.wellenor.castpod.R;

/**
 * Toolbar with a navigation button, a title and a next button. Each setter returns this view.
 * The buttons stay hidden until they are set.
 */
public class PlayerSheetView extends PlayerSheet {

    private final ImageView navigationButton;
    private final TextView title;
    private final ImageView nextButton;

    public PlayerSheetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_player_sheet, this, true);
        navigationButton = findViewById(R.id.ivSheetNavigation);
        title = findViewById(R.id.tvSheetTitle);
        nextButton = findViewById(R.id.ivSheetNext);
    }

    public PlayerSheetView setNavigationButton(Drawable icon, View.OnClickListener listener) {
        showButton(navigationButton, icon, listener);
        return this;
    }

    public PlayerSheetView setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PlayerSheetView setNextButton(Drawable icon, View.OnClickListener listener) {
        showButton(nextButton, icon, listener);
        return this;
    }

    /**
     * A disabled next button is dimmed and takes no clicks.
     */
    public PlayerSheetView setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1f : 0.4f);
        return this;
    }

    private static void showButton(ImageView button, Drawable icon, View.OnClickListener listener) {
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }
}
