package io.wellenor.castpod.data.models;

import android.graphics.drawable.Drawable;

/**
 * Tab item: title and icon.
 */
public class TabItem {

    private CharSequence mTitle;
    private Drawable mDrawableIcon;

    /**
     * Creates tab item (title + icon).
     * @param title tab title.
     * @param drawableIcon tab icon.
     */
    public TabItem(CharSequence title, Drawable drawableIcon) {
        // Title and icon are kept as passed, not copied. The same Drawable instance is shared with
        // whoever supplied it.
        this.mTitle = title;
        this.mDrawableIcon = drawableIcon;
    }

    /**
     * Get tab drawable.
     * @return tab drawable.
     */
    public Drawable getDrawableIcon() {
        return mDrawableIcon;
    }

    /**
     * Get tab title.
     * @return tab title.
     */
    public CharSequence getTitle() {
        return mTitle;
    }
}
