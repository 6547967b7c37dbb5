/*
 * RecyclerView adapter with a header row followed by one row per podcast. Each podcast row has a
 * checkbox for its notification subscription, and the header shows a select-all flag. The flag is
 * exposed as getRefreshing for the header binding, and onRefresh toggles it and reports every
 * podcast to the listener. The inherited selection list mirrors which podcasts are subscribed.
 * setItems fills it, subscribeItem updates it on each change, and the private updateSelection
 * fills or empties it on select-all. Row toggles do anything only while a listener is set.
 */
package io.wellenor.castpod.modules.pushsubscription;

import android.databinding.ObservableBoolean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class PushSubscriptionAdapter extends SelectableAdapter implements RefreshView {

    /**
     * The header type is used only for adapter position 0; every other position is a podcast.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_PODCAST = 1;

    private PodcastCallback listener;
    /**
     * Select-all state. The header binds to it through getRefreshing.
     */
    private ObservableBoolean allSubscribed = new ObservableBoolean();

    public PushSubscriptionAdapter(List<Podcast> podcasts) {
        super(0, null);
        setItems(podcasts);
    }

    /**
     * Clears the selection, then adds every item when selectAll is true. This is separate from the
     * Selectable overload below.
     */
    private void updateSelection(boolean selectAll) {
        List<Podcast> selectedItems = getSelectedItems();
        selectedItems.clear();
        if (selectAll) {
            selectedItems.addAll(getItems());
        }
    }

    // Position 0 is the header row, podcasts start at 1.
    private int toPodcastPosition(int position) {
        // For example, adapter position 3 maps to list index 2.
        return position - 1;
    }

    private Podcast getPodcast(int position) {
        return (Podcast) getItems().get(toPodcastPosition(position));
    }

    @Override
    public void onRefresh() {
        // The flag is flipped before the listener hears the new value. Example: with all podcasts
        // subscribed, the flag becomes false, the listener gets every podcast with false, and the
        // selection is emptied.
        allSubscribed.set(!allSubscribed.get());
        if (listener != null) {
            listener.onPodcasts(getItems(), allSubscribed.get());
        }
        updateSelection(allSubscribed.get());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. A null list still shows the header alone, a count of 1.
        return getItems() != null ? getItems().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_PODCAST;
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
    protected void updateSelection(Selectable data) {
        // The inherited Selectable hook leads to subscribeItem.
        subscribeItem((Podcast) data);
    }

    @Override
    public void toggleSelection(Selectable data, int position) {
        // The position received is the podcast index that bindItem stored through setPosition, not
        // the adapter position.
        onPodcastToggled((Podcast) data, position);
    }

    protected void subscribeItem(Podcast data) {
        // Decides from the podcast's subscription flag as it is when the call runs. Adding is
        // guarded so the podcast is never listed twice.
        if (data.isNotificationSubscribed()) {
            if (!getSelectedItems().contains(data)) {
                getSelectedItems().add(data);
            }
            // The header turns on only when every item is selected. For example, 4 of 5 selected
            // leaves it as it was.
            if (getSelectedItems().size() == getItems().size()) {
                allSubscribed.set(true);
            }
        } else {
            // Any unsubscribed podcast turns select-all off, and row 0 is redrawn to show it.
            allSubscribed.set(false);
            notifyItemChanged(0);

            getSelectedItems().remove(data);
        }
    }

    /**
     * Does nothing while no listener is set. The fragment sets the listener in onStart() and
     * clears it in onStop().
     */
    public void onPodcastToggled(Podcast data, int position) {
        if (listener != null) {
            listener.onPodcast(data);
            // Adds 1 to the podcast index to get the adapter row, because the header takes row 0.
            notifyItemChanged(position + 1);
            subscribeItem(data);
        }
    }

    public void setListener(PodcastCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BindingViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_PODCAST:
                Podcast podcast = getPodcast(position);

                PodcastItemBinding binding = (PodcastItemBinding) holder.getBinding();
                binding.setPodcast(podcast);
                binding.setPresenter(this);
                // The checkbox is set from the podcast on every bind, so a recycled row never
                // keeps another podcast's state.
                binding.checkBox.setChecked(podcast.isNotificationSubscribed());
                binding.setPosition(toPodcastPosition(position));
                binding.executePendingBindings();

                // The podcast row layout is shared, so its action and menu buttons are hidden here
                // and the checkbox shown.
                binding.actionButton.setVisibility(View.GONE);
                binding.menuButton.setVisibility(View.GONE);
                binding.checkBox.setVisibility(View.VISIBLE);
                break;
            case TYPE_HEADER:
                CheckableItemBinding checkableBinding = (CheckableItemBinding) holder.getBinding();
                // The header binds to the adapter itself, which exposes the select-all flag
                // through getRefreshing.
                checkableBinding.setModel(this);
                checkableBinding.executePendingBindings();
                break;
            default:
                break;
        }
    }

    @Override
    public void setItems(List list) {
        super.setItems(list);
        // Starts as true, so an empty or null list counts as all subscribed. The subscribed
        // podcasts make up the selection.
        boolean isSubscribed = true;
        if (list != null) {
            for (Object object : list) {
                // Every element must be a Podcast, or the cast throws.
                subscribeItem((Podcast) object);
                isSubscribed &= ((Podcast) object).isNotificationSubscribed();
            }
        }
        allSubscribed.set(isSubscribed);
    }

    @Override
    public ObservableBoolean getRefreshing() {
        return allSubscribed;
    }

    @Override
    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        // The header layout is used for type 0, and the podcast row layout for everything else.
        int layoutId = R.layout.item_podcast;
        if (viewType == TYPE_HEADER) {
            layoutId = R.layout.item_push_subscription_header;
        }
        return new BindingViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
