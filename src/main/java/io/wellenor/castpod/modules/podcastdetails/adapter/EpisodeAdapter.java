/*
 * Shows a podcast's episodes with play and pause controls, dims rows that cannot play offline, and
 * forwards play or pause clicks to the MediaCallback held as the item click listener.
 * updatePlayingState marks one episode with the player's state and redraws the list.
 */
package io.wellenor.castpod.modules.podcastdetails.adapter;

import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.databinding.PlayControlsBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.listeners.MediaCallback;
import io.wellenor.castpod.modules.listeners.ValueCallback;

import java.util.List;

public class EpisodeAdapter extends ItemListAdapter<Episode> {

    /**
     * The network state passed in decides the row alpha in bindItem.
     */
    public EpisodeAdapter(final NetworkState monitor) {
        super(R.layout.item_episode_in_podcast_details, null);
        setNetworkState(monitor);
    }

    /**
     * Only the episode equal to item gets playbackState; all others get STATE_PAUSED. It redraws
     * the whole list, and does nothing when there are no items.
     */
    public void updatePlayingState(int playbackState, MediaItem item) {

        final List<Episode> episodes = getItems();

        if (episodes != null) {
            for (Episode episode : episodes) {
                // every other episode is shown paused
                int state = episode.equals(item) ? playbackState : PlaybackStateCompat.STATE_PAUSED;
                episode.setPlayingItemState(state);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Dispatches by view id: the play button asks the listener to play this episode, the pause
     * button calls clear(), and any other id does nothing; with no listener set, clicks are
     * dropped.
     */
    public void onEpisodeClick(final View v, final Episode episode) {
        switch (v.getId()) {
            default:
                // ignored
                break;
            case R.id.imgBtnPlay:
                if (getListener() != null) {
                    getListener().onMediaItem(episode);
                }
                break;
            case R.id.imgBtnPause:
                if (getListener() != null) {
                    getListener().clear();
                }
                break;
        }
    }

    @Override
    public void bindItem(BindingViewHolder viewHolder, int position) {
        super.bindItem(viewHolder, position);

        Episode episode = getItems().get(position);
        // The cast requires the row layout to bind to PlayControlsBinding.
        PlayControlsBinding binding = (PlayControlsBinding) viewHolder.getBinding();
        binding.setEpisode(episode);
        binding.setPresenter(this);
        // A row is at half opacity only when the network is not CONNECTED and the episode is not a
        // local file: a streamed episode while offline shows at 0.5, a downloaded one at 1.
        binding.getRoot().setAlpha(getNetworkState() != NetworkState.CONNECTED && !episode.isLocalFile() ? 0.5f : 1);
        binding.executePendingBindings();
    }

    /**
     * Casts the base click listener, so any listener set on this adapter must be a MediaCallback.
     */
    public MediaCallback getListener() {
        return (MediaCallback) super.getItemClickListener();
    }

    @Override
    public ValueCallback getItemClickListener() {
        return getListener();
    }
}
