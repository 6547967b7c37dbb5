/*
 * Backs a list whose first row is an "all podcasts" header and whose other rows are subscribed
 * podcasts, each with an auto-download checkbox. The allEnabled flag and the selected-items list
 * are the shared state. setItems seeds both from each podcast's flag. Row toggles go through
 * onPodcastToggled to the listener and then to updateAutoDownload, while the header's onRefresh
 * flips allEnabled and sends the whole list to the listener. Rows use adapter positions, so every
 * podcast lookup subtracts one for the header, and row toggles only take effect once setListener
 * has supplied a callback.
 */
package io.wellenor.castpod.modules.autodownload;

import android.databinding.ObservableBoolean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.callbacks.Selectable;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.CheckableItemBinding;
import io.wellenor.castpod.databinding.PodcastItemBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.common.adapters.SelectableAdapter;
import io.wellenor.castpod.modules.listeners.PodcastCallback;
import io.wellenor.castpod.modules.listeners.RefreshView;

import java.util.List;

public class AutoDownloadAdapter extends SelectableAdapter implements RefreshView {

    private final int TYPE_HEADER = 0;

    private final int TYPE_ITEM = 1;

    /**
     * Header state, true when every podcast has auto-download on; the same instance is returned by
     * getRefreshing and getAutoDownloadEnabledState, so observers of either see each set().
     */
    private ObservableBoolean allEnabled = new ObservableBoolean();

    /**
     * Receives single and bulk changes; while null, onRefresh only updates local state and
     * onPodcastToggled does nothing.
     */
    private PodcastCallback listener;

    // Has adjusted index by adding header
    private int toPodcastIndex(int position) {
        // Adapter row 1 maps to podcast 0 and row 3 to podcast 2; row 0 is the header and has no
        // podcast.
        return position - 1;
    }

    private Podcast getPodcast(int pos) {
        return ((List<Podcast>) getItems()).get(toPodcastIndex(pos));
    }

    public AutoDownloadAdapter(List<Podcast> items) {
        super(0, null);
        // setItems also seeds allEnabled and the selected list from each podcast's flag.
        setItems(items);
    }

    @Override
    public void onRefresh() {
        // The flag flips first, so the listener and refreshPodcasts both get the new value; e.g.
        // false becomes true and every podcast is sent with checked = true.
        allEnabled.set(!allEnabled.get());
        if (listener != null) {
            listener.onPodcasts(getItems(), allEnabled.get());
        }
        refreshPodcasts(allEnabled.get());
        // Every row is redrawn because any checkbox may have changed.
        notifyDataSetChanged();
    }

    private void refreshPodcasts(final boolean flag) {
        // Rebuilds the list returned by getSelectedItems: it is emptied, then filled with every
        // item when flag is true, so after a bulk change it holds all podcasts or none.
        final List<Podcast> list = getSelectedItems();
        list.clear();
        if (flag) {
            list.addAll(getItems());
        }
    }

    @Override
    public int getItemCount() {
        // One row per podcast plus the header, so 3 podcasts give 4 rows; a null list still shows
        // the header.
        return getItems() != null ? getItems().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header.
        if (position == 0) {
          return TYPE_HEADER;
        } else {
        return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder) holder, position);
    }

    @Override
    protected void updateSelection(Selectable item) {

        updateAutoDownload((Podcast) item);
    }

    @Override
    public void toggleSelection(Selectable item, int position) {

        onPodcastToggled((Podcast) item, position);
    }

    protected void updateAutoDownload(Podcast item) {
        // Reads the podcast's flag as it stands after the listener has run, so the selection
        // mirrors that flag rather than flipping on its own.
        if (item.isAutoDownloadEnabled()) {
            // The contains check keeps a re-enabled podcast from being added twice.
            if (!getSelectedItems().contains(item)) {
                getSelectedItems().add(item);
            }
            // Has all subscriptions enabled
            if (getSelectedItems().size() == getItems().size()) {
                // e.g. with 3 podcasts, the third enabled one makes the sizes 3 == 3 and turns the
                // header on.
                allEnabled.set(true);
            }
        } else {
            // One disabled podcast is enough to clear the all-enabled header.
            allEnabled.set(false);
            // Refresh the header that shows the all-enabled state
            notifyItemChanged(0);
            getSelectedItems().remove(item);
        }
    }

    public void onPodcastToggled(Podcast item, int position) {
        // Without a listener the toggle is dropped: no row refresh and no selection change.
        if (listener != null) {
            listener.onPodcast(item);
            // Shift position to account for the header
            notifyItemChanged(position + 1);
            updateAutoDownload(item);
        }
    }

    public void setListener(PodcastCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BindingViewHolder h, int position) {

        switch (h.getItemViewType()) {

            case TYPE_HEADER:
                CheckableItemBinding checkableItemBinding = (CheckableItemBinding) h.getBinding();
                // The header binds to this adapter itself, giving the layout access to its
                // observable state.
                checkableItemBinding.setModel(this);
                checkableItemBinding.titleText.setText(App.getStringResource(R.string.label_all_fresh_podcasts));
                checkableItemBinding.executePendingBindings();
                break;

            case TYPE_ITEM:
                Podcast podcast = getPodcast(position);
                final PodcastItemBinding binding = (PodcastItemBinding) h.getBinding();
                binding.setPodcast(podcast);
                binding.setPresenter(this);
                // Checkbox will act as switch
                binding.checkBox.setChecked(podcast.isAutoDownloadEnabled());
                // Internal position excludes the header
                binding.setPosition(toPodcastIndex(position));
                binding.executePendingBindings();
                // The podcast row layout is reused here, so its menu and action buttons are hidden
                // and the checkbox is shown on every bind.
                binding.menuButton.setVisibility(View.GONE);
                binding.actionButton.setVisibility(View.GONE);
                binding.checkBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setItems(List items) {
        // Update all enabled state based on items (podcasts)
        super.setItems(items);
        if (items != null) {
            // Starts true and drops to false at the first podcast with auto-download off; an empty
            // list leaves it true.
            boolean enabled = true;
            for (Podcast item : (List<Podcast>)items) {
                if (!item.isAutoDownloadEnabled()) {
                    enabled = false;
                } else {
                    getSelectedItems().add(item);
                }
            }
            allEnabled.set(enabled);
        } else {
            // A null list counts as all enabled.
            allEnabled.set(true);
        }
    }

    @Override
    public ObservableBoolean getRefreshing() {
        return allEnabled;
    }

    @Override
    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {

        // The header type gets the header layout; every other type gets the podcast row layout.
        int layout = viewType == TYPE_HEADER ? R.layout.item_push_subscription_header : R.layout.item_podcast;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BindingViewHolder(view);
    }

    /**
     * Returns the same object as getRefreshing. The presenter reads it to pick the
     * analytics mode.
     */
    public ObservableBoolean getAutoDownloadEnabledState() {
        return allEnabled;
    }
}
