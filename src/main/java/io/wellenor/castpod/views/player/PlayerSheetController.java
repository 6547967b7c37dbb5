package io.wellenor.castpod.views.player;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.wellenor.castpod.views.actionbar.PlayerSheet;

/**
 * Shows one PlayerSheet at a time inside a container; setting another sheet swaps it in.
 */
public class PlayerSheetController {

    private FrameLayout container;
    private PlayerSheet playerSheet;

    public void attach(FrameLayout container) {
        this.container = container;
        show();
    }

    /**
     * Null clears the container.
     */
    public void setPlayerSheet(PlayerSheet playerSheet) {
        this.playerSheet = playerSheet;
        show();
    }

    public PlayerSheet getPlayerSheet() {
        return playerSheet;
    }

    /**
     * Empties the container and forgets it and the sheet.
     */
    public void release() {
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        playerSheet = null;
    }

    private void show() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (playerSheet != null) {
            if (playerSheet.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerSheet.getParent()).removeView(playerSheet);
            }
            container.addView(playerSheet, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
