package io.wellenor.castpod.views.stack_recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.wellenor.castpod.R;

/**
 * Puts the same space around every card of the stack: a full spacing at the sides and half a
 * spacing above and below.
 */
public class StackSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = parent.getResources().getDimensionPixelSize(R.dimen.stack_card_spacing);
        // The same for every card, so all cards keep the same decorated size.
        outRect.set(spacing, spacing / 2, spacing, spacing / 2);
    }
}
