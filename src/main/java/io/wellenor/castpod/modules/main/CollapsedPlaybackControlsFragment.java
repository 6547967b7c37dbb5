/*
 * Drives a compact player bar whose data-binding layout calls back into this fragment, passing the
 * clicked view and the displayed media. Clicks become requests on the controller from the base
 * fragment. The bar opens the full-screen player, and the buttons play or pause. The host pushes
 * the current media and play state in through showMedia.
 */
package io.wellenor.castpod.modules.main;

import android.os.Bundle;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.databinding.CollapsedPlaybackControlsBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.callbacks.MainView;

import java.util.List;

/**
 * Contains playback controls and media details to present mini-controls
 */
public class CollapsedPlaybackControlsFragment extends BaseBindingFragment<MainView, CollapsedPlaybackControlsBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collapsed_playback_controls;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the layout a reference to this fragment so its click bindings can reach
        // onControlClick.
        binding.setFragment(this);
    }

    @SuppressWarnings("unused")
    public void onControlClick(View view, MediaItem media) {
        // Clicks on views with other ids fall through without any action.
        switch (view.getId()) {
            case R.id.fragmentPlaybackControls:
                if (getController() != null) getController().showFullScreenPlayer();
                break;
            case R.id.imgBtnPlay:
                if (getController() == null) break;

                // Play from the queue when the media is part of it, otherwise play it alone
                List<MediaItem> queue = getController().getQueue();
                // For a queue of [A, B, C] and media B, idx is 1 and playback starts at B within
                // the queue, while a null queue or absent media gives -1.
                int idx = queue != null ? queue.indexOf(media) : -1;
                if (idx != -1) getController().playItems(queue, idx);
                else getController().playItem(media);

                break;
            case R.id.imgBtnPause:
                if (getController() != null) getController().pausePlayback();
                break;
        }
    }

    public void showMedia(MediaItem media, int playState) {
        // Before the binding exists, the update is dropped rather than stored for later.
        if (binding != null) {
            binding.setPlayState(playState);
            binding.setMedia(media);
        }
    }
}
