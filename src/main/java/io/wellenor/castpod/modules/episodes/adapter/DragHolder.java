package io.wellenor.castpod.modules.episodes.adapter;

import android.util.Log;
import android.view.View;

import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.views.swipe.DragListener;

/**
 * Row holder that reports drag start and drag end to the adapter listener. A null listener is
 * allowed.
 */
public class DragHolder extends BindingViewHolder implements DragListener {

    private EpisodesAdapter.Listener listener;

    DragHolder(View itemView, EpisodesAdapter.Listener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void onDragStart() {
        // Selection is set when the drag starts and cleared in onDragEnd.
        itemView.setSelected(true);

        //Will request stop adapter refresh
        Log.e("DragHolder", "onDragStart - " + getAdapterPosition());
        if (listener != null) {
            listener.onDragStarted();
        }
    }

    @Override
    public void onDragEnd() {
        itemView.setSelected(false);

        //Will request resume adapter refresh
        Log.e("DragHolder", "onDragEnd - " + getAdapterPosition());
        if (listener != null) {
            listener.onDragEnded();
        }
    }
}
