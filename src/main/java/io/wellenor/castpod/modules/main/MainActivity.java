/*
 * Hosts the four-tab main screen, a ViewPager whose pages are filled from per-tab navigator
 * entries, and connects its fragments to the playback and download services through lazily created
 * clients. Most MainView calls go to the connected service. While a service is disconnected, its
 * queries answer false or null, its commands do nothing, and single add-listener calls are handed
 * to MainPresenter instead. The lifecycle methods come in pairs: onStart binds both services and
 * attaches the presenter, and onStop undoes it; onResume and onPause add and remove the page and
 * network listeners. Notification intents become a PodcastIntentTask posted to the main-thread
 * handler.
 */
package io.wellenor.castpod.modules.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.architecture.TabEntry;
import io.wellenor.castpod.callbacks.ItemAdapter;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.callbacks.Refreshable;
import io.wellenor.castpod.data.CacheCleanerService;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.downloading.DownloadListener;
import io.wellenor.castpod.data.downloading.DownloadManager;
import io.wellenor.castpod.data.downloading.DownloadServiceClient;
import io.wellenor.castpod.data.downloading.DownloadStateListener;
import io.wellenor.castpod.data.media.MusicServiceClient;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.media.interfaces.Receiver;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.TabItem;
import io.wellenor.castpod.data.notifications.app.NotificationCanceller;
import io.wellenor.castpod.data.notifications.app.NotificationFactory;
import io.wellenor.castpod.data.notifications.app.content.BaseNotificationContent;
import io.wellenor.castpod.data.notifications.app.content.NewEpisodeNotification;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.data.repository.episode.DataListener;
import io.wellenor.castpod.data.repository.episodes.EpisodeListener;
import io.wellenor.castpod.data.repository.favorites.FavoritesListener;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.data.repository.subscription.SubscriptionListener;
import io.wellenor.castpod.databinding.ContentMainBinding;
import io.wellenor.castpod.databinding.ItemMainTabviewBinding;
import io.wellenor.castpod.modules.common.adapters.TabPagerAdapter;
import io.wellenor.castpod.modules.common.base.ApiBaseViewModel;
import io.wellenor.castpod.modules.feed.FeedFragment;
import io.wellenor.castpod.modules.feed.FeedPresenter;
import io.wellenor.castpod.modules.fullscreen_player.PlayerFragment;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.playlists.PlaylistsFragment;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.modules.settings.SettingsFragment;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogFragment;
import io.wellenor.castpod.util.Permissions;
import io.wellenor.castpod.util.ScreenUtils;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Main navigation activity, navigation handled per tab
 */
public class MainActivity extends ApiBaseViewModel implements MainView, MainContract.View
{
    /**
     * Set in onCreate by DataBindingUtil and given this activity through setActivity. It holds the
     * pager and tab views, so nothing that touches binding may run before onCreate sets it.
     */
    private ContentMainBinding binding;

    /**
     * Both clients stay null until their getter first runs. Code here always goes through
     * getPlaybackRepository() and getDownloadRepository(), so the lazy creation happens on first
     * use.
     */
    private MusicServiceClient playbackRepository;
    private DownloadServiceClient downloadRepository;

    /**
     * Observable state flags with public getters. Collapsed controls and the full-screen player
     * start hidden, and controls start enabled. The show and hide methods set these flags in step
     * with the matching fragment transactions.
     */
    private ObservableBoolean collapsedControlsVisible = new ObservableBoolean(false);
    private ObservableBoolean fullScreenVisible = new ObservableBoolean(false);
    private ObservableBoolean controlsEnabled = new ObservableBoolean(true);

    /**
     * Holds the last dialog built by showAlert or showStoragePermissionDialog. showAlert dismisses
     * it first if it is still showing.
     */
    private Dialog alertDialog;

    /**
     * Both fragments are looked up by container id in every onStart, so they are null before the
     * first onStart. showMedia, onBackPressed and isFullScreenPlayerShown allow null; the show and
     * hide methods need them to be set first.
     */
    private CollapsedPlaybackControlsFragment collapsedPlaybackControls;
    private PlayerFragment fullScreenPlayer;

    private MainPresenter presenter;
    private FeedPresenter feedPresenter;
    /**
     * Created in onCreate on the main thread, so every posted task runs there. onPause clears
     * every pending post, including a queued PodcastIntentTask.
     */
    private Handler handler;
    /**
     * Set by handleNotification for a new-episode notification and cleared at the end of its run.
     * While it is non-null, binding the My Podcasts page posts it.
     */
    private PodcastIntentTask pendingIntentTask;

    /**
     * Added in onResume and removed in onPause, so page events reach tab fragments only while the
     * activity is resumed.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            switch(state)
            {
                // When a drag starts, the page still on screen is asked to refresh; other scroll
                // states are ignored. Pages whose fragment is not Refreshable are skipped, because
                // getTabFragment returns null for them.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    Refreshable fragment = getTabFragment(binding.pager.getCurrentItem());
                    if(fragment != null)
                    {
                        fragment.refresh();
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1)
        {
            // do nothing
        }

        @Override
        public void onPageSelected(int position)
        {
            // On selection, the keyboard is hidden and the newly selected page is told its refresh
            // has finished.
            ScreenUtils.hideKeyboard(MainActivity.this);

            Refreshable fragment = getTabFragment(position);
            if(fragment != null)
            {
                fragment.onRefreshFinished();
            }
        }
    };

    /**
     * Registered in onStart through setReadyCallback and cleared in onStop. It passes the download
     * manager to the presenter once the client supplies it.
     */
    private Receiver<DownloadManager> downloadingListener = new Receiver<DownloadManager>()
    {
        @Override
        public void accept(DownloadManager downloadManager)
        {
            presenter.attachDownloadManager(downloadManager);
        }
    };

    /**
     * Works the same way for playback: it is registered with setCallback in onStart, cleared in
     * onStop, and passes the play queue service to the presenter.
     */
    private Receiver<PlayQueueView> mediaListener = new Receiver<PlayQueueView>()
    {
        @Override
        public void accept(PlayQueueView service)
        {
            presenter.attachPlayQueue(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The handler and both presenters must exist before handleNotification runs at the end of
        // onCreate, and before onStart attaches the view to the presenter.
        handler = new Handler();
        feedPresenter = new FeedPresenter(getApiService());
        presenter = new MainPresenter();
        // A missing extra counts as not just logged in.
        presenter.setJustLoggedIn(getIntent().getBooleanExtra("ARG_USER_JUST_LOGGED_ID", false));

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setActivity(this);

        // Tab entries and root fragments are set up only when the navigator holds no entries. Each
        // tab first gets its entry, and then its first fragment.
        if(getNavigator().isEmpty())
        {
            getNavigator().add(new TabEntry().withTab(Tab.MY_PODCASTS));
            getNavigator().add(new TabEntry().withTab(Tab.PLAYLISTS));
            getNavigator().add(new TabEntry().withTab(Tab.CATALOG));
            getNavigator().add(new TabEntry().withTab(Tab.SETTINGS));
            // replace sets each tab's first fragment (feed, playlists, catalog and settings), in
            // the same order as the entries above.
            execute(FragmentOperation.builder().fragment(FeedFragment.newInstance()).tab(Tab.MY_PODCASTS).replace());
            execute(FragmentOperation.builder().fragment(PlaylistsFragment.newInstance()).tab(Tab.PLAYLISTS).replace());
            execute(FragmentOperation.builder().fragment(CatalogFragment.newInstance()).tab(Tab.CATALOG).replace());
            execute(FragmentOperation.builder().fragment(SettingsFragment.newInstance()).tab(Tab.SETTINGS).replace());
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

        // Must come after the navigator entries exist, because binding a page looks up its entry
        // by tab.
        initTabs(this);

        // init media playback
        getPlaybackRepository().startService();

        // init downloading
        getDownloadRepository().prepareConnection();

        // launch is true here, so a new-episode task is only stored; it waits for the My Podcasts
        // page to be bound.
        handleNotification(getIntent(), true);
    }

    private void initTabs(Context context)
    {
        // Binds each page by giving the tab's navigator entry the page container's id, then
        // running an attach operation for that tab.
        TabPagerAdapter adapter = new TabPagerAdapter(new ItemAdapter()
        {
            @Override
            public int getItemCount()
            {
                // Fixed at four pages, one for each tab entry created in onCreate.
                return 4;
            }

            @Override
            public void bindItem(ViewGroup parent, int position)
            {
                Tab tab = Tab.fromPosition(position);

                // The entry receives the container id before the attach operation runs for the
                // same tab.
                getNavigator().forTab(tab).attachTo(parent.getId());
                execute(FragmentOperation.builder().tab(tab).attach());

                // Tab.fromPosition can return null, so the switch is guarded. Only the My Podcasts
                // page has extra work to do.
                if(tab != null) switch(tab)
                {
                    case MY_PODCASTS:

                        // run the pending notification task once the first tab is bound
                        if(pendingIntentTask != null)
                        {
                            // Posted rather than run inline, so it runs after this bind call
                            // returns. A notification received at launch therefore opens its
                            // details only once the first tab exists.
                            handler.post(pendingIntentTask);
                        }

                    break;
                }
            }
        });

        binding.pager.setAdapter(adapter);
        // A limit of 4 with 4 pages keeps every page retained while the user swipes between tabs.
        binding.pager.setOffscreenPageLimit(4);
        binding.tabs.setupWithViewPager(binding.pager);

        // build nav labels
        List<TabItem> items = buildTabItems(context);

        // Builds one custom tab view per tab. items.get(i) assumes buildTabItems returns at least
        // as many items as the tab layout has tabs; item i labels tab i.
        for(int i = 0; i < binding.tabs.getTabCount(); i++)
        {
            ItemMainTabviewBinding iconBinding = DataBindingUtil.inflate(LayoutInflater.from(MainActivity.this), R.layout.item_main_tabview, null, false);
            iconBinding.setItem(items.get(i));
            iconBinding.getRoot().setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            iconBinding.getRoot().setPadding(0, 0, 0, 0);

            binding.tabs.getTabAt(i).setCustomView(iconBinding.getRoot());
        }
    }

    private void handleNotification(Intent intent, boolean launch)
    {
        // Intents that carry no notification content, such as a normal launch, stop here.
        BaseNotificationContent notification = intent.getParcelableExtra("ARG_NOTIFICATION_CONTENT");
        if(notification == null)
        {
            // do nothing
            return;
        }

        // Every notification type records that it was opened, but only a new-episode notification
        // also navigates.
        notification.trackOpen();

        if(notification instanceof NewEpisodeNotification)
        {
            // handle episode notification and redirect to specific episode details screen
            pendingIntentTask = new PodcastIntentTask(intent);

            // From onNewIntent (launch false) the pages already exist, so the task is posted at
            // once instead of waiting for bindItem.
            if(!launch)
            {
                handler.post(pendingIntentTask);
            }
        }
    }

    /**
     * Builds labels and icons in the order initTabs assigns them to tabs 0 to 3: My Podcasts,
     * Playlists, Catalog, Settings.
     */
    private List<TabItem> buildTabItems(Context context)
    {
        List<TabItem> list = new ArrayList<>();

        list.add(new TabItem(App.getStringResource(R.string.tab_my_podcasts), ContextCompat.getDrawable(context, R.drawable.sel_tab_my_podcasts)));
        list.add(new TabItem(App.getStringResource(R.string.tab_playlists), ContextCompat.getDrawable(context, R.drawable.sel_tab_playlists)));
        list.add(new TabItem(App.getStringResource(R.string.tab_catalog), ContextCompat.getDrawable(context, R.drawable.sel_tab_catalog)));
        list.add(new TabItem(App.getStringResource(R.string.tab_settings), ContextCompat.getDrawable(context, R.drawable.sel_tab_settings)));

        return list;
    }

    /**
     * Maps a pager position to its tab's current fragment. Returns it only when it implements
     * Refreshable; otherwise returns null.
     */
    private Refreshable getTabFragment(int position)
    {
        Fragment fragment = getNavigator().forTab(Tab.fromPosition(position)).getFragment();
        if(fragment instanceof Refreshable)
        {
            return ((Refreshable) fragment);
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // launch is false here, so a notification tapped while the activity already exists is
        // handled at once.
        handleNotification(intent, false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The presenters are released with the activity. onStop has already detached the view and
        // removed their listeners.
        feedPresenter = null;
        presenter = null;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The view is attached before the services are bound, so presenter callbacks can reach
        // this activity.
        presenter.attachView(this);
        addListener(feedPresenter);

        // Binds the playback service on each start. The callback registered next hands the play
        // queue to the presenter once it is ready.
        getPlaybackRepository().bindService();
        getPlaybackRepository().setCallback(mediaListener, true);

        // init download service
        getDownloadRepository().bindDownloadService();
        // Mirrors the playback setup: the ready callback hands the download manager to the
        // presenter.
        getDownloadRepository().setReadyCallback(downloadingListener, true);

        // Takes the fragments from their layout containers, then hides both. Each start therefore
        // shows neither the collapsed controls nor the full-screen player until a show method is
        // called.
        collapsedPlaybackControls = (CollapsedPlaybackControlsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentPlaybackControls);
        fullScreenPlayer = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentFullScreenPlayer);

        hideCollapsedControls();
        hideFullScreenPlayer();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Teardown mirrors onStart. Listener removal acts only while a service is connected, so
        // the presenter's listeners are removed before each service is unbound.
        presenter.onStop();
        presenter.detachView();
        removeListener(feedPresenter);

        // stop media service
        getPlaybackRepository().setCallback(null, false);
        // The cast picks the PlaybackListener overload, which removes the presenter from the play
        // queue service.
        removeListener((PlaybackListener) presenter);
        getPlaybackRepository().unbindService();

        // stop download service
        getDownloadRepository().setReadyCallback(null, false);
        // removeStateListener reaches only a connected download manager, so it runs before
        // unbindDownloadService.
        removeStateListener(presenter);
        getDownloadRepository().unbindDownloadService();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // A null token removes every callback and message on this handler, so a PodcastIntentTask
        // that was posted but has not run yet is dropped. pendingIntentTask stays set until a task
        // actually runs.
        handler.removeCallbacksAndMessages(null);

        binding.pager.removeOnPageChangeListener(pageChangeListener);

        // Paired with registerNetworkReceiver in onResume.
        presenter.unregisterNetworkReceiver(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        binding.pager.addOnPageChangeListener(pageChangeListener);

        presenter.registerNetworkReceiver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Volume keys are passed to the playback service. They are reported as handled even
            // when no service is connected. Every other key takes the default path.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                PlayQueueView service = getPlaybackRepository().getService();
                if(service != null)
                {
                    service.onKeyDown(keyCode, event);
                }
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public FeedPresenter getFeedPresenter()
    {
        return feedPresenter;
    }

    @Override
    public void stop()
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.stop();
        }
    }

    /**
     * pause and pausePlayback both call the service's pausePlayback. Like the other playback
     * commands, they do nothing when no service is connected.
     */
    @Override
    public void pause()
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.pausePlayback();
        }
    }

    @Override
    public void pausePlayback()
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.pausePlayback();
        }
    }

    @Override
    public void skipToPrevious()
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.skipToPrevious();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a visible full-screen player, using the animated hide. Only when the
        // player is hidden, or has not been found yet, does back go to the base class.
        if(fullScreenPlayer != null && !fullScreenPlayer.isHidden())
        {
            // close player
            hideFullScreenPlayer();
        }
        else
        {
            // back in the current tab; exits the app at the tab's root
            super.onBackPressed();
        }
    }

    @Override
    public void showFullScreenPlayer()
    {
        // The flag is set before the transaction slides the player in from the bottom.
        fullScreenVisible.set(true);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .show(fullScreenPlayer)
                .commit();
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.setPlaybackSpeed(playbackSpeed);
        }
    }

    @Override
    public void seekTo(int position)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.seekTo(position);
        }
    }

    @Override
    public void fastForward(long seconds)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.fastForward(seconds);
        }
    }

    @Override
    public void hideCollapsedControls()
    {
        // Hides the controls without animation. It is called from onStart, so
        // collapsedPlaybackControls must already be found at that point.
        collapsedControlsVisible.set(false);

        getSupportFragmentManager().beginTransaction()
                .hide(collapsedPlaybackControls)
                .commit();
    }

    @Override
    public void showCollapsedControls()
    {
        // Marks the collapsed controls visible and shows them with the slide-up animation.
        collapsedControlsVisible.set(true);

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .show(collapsedPlaybackControls)
                .commit();
    }

    @Override
    public void hideFullScreenPlayer(boolean animated)
    {
        // The flag is cleared on every call; the slide animation is used only when animated is
        // true, which hideFullScreenPlayer() always passes.
        fullScreenVisible.set(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(animated)
        {
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        }
        transaction.hide(fullScreenPlayer).commit();
    }

    @Override
    public void setControlsEnabled(boolean enabled)
    {
        // shows the tabs and enables paging
        controlsEnabled.set(enabled);
    }

    @Override
    public void hideFullScreenPlayer()
    {
        hideFullScreenPlayer(true);
    }

    /**
     * The analytics event is sent on every call, before the permission check, so it counts
     * attempts. With permission granted, the episode is queued only if the download manager is
     * connected. Without permission, the user is asked for storage access and the episode is not
     * queued.
     */
    @Override
    public void enqueueDownload(Context context, Episode episode)
    {
        // track user events
        AnalyticsRepository.getInstance().track(CustomEvent.builder().setName("download_podcast").build());

        // check permissions first
        if(Permissions.hasPermissions(this, Permissions.STORAGE_PERMISSIONS))
        {
            DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
            if(downloadManager != null)
            {
                downloadManager.enqueueDownload(context, episode);
            }
        }
        else
        {
            requestStoragePermission();
        }
    }

    /**
     * Checks both entries 0 and 1 of STORAGE_PERMISSIONS, so the array needs at least two. If
     * either needs a rationale, the explanatory dialog is shown instead of the system request;
     * otherwise the system request runs directly.
     */
    private void requestStoragePermission()
    {
        // if the user denied before, explain first
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Permissions.STORAGE_PERMISSIONS[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, Permissions.STORAGE_PERMISSIONS[1]))
        {
            // ask user for storage permissions
            showStoragePermissionDialog();
            // The return keeps the system request from opening on top of the dialog.
            return;
        }

        // if simple request, ask permission
        Permissions.requestPermissions(this, 4085, Permissions.STORAGE_PERMISSIONS);
    }

    /**
     * Uses the same permission and connection checks as enqueueDownload, but sends no analytics
     * event.
     */
    @Override
    public void enqueueDownloads(Context context, Collection<Episode> episodes)
    {
        if(Permissions.hasPermissions(this, Permissions.STORAGE_PERMISSIONS))
        {
            DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
            if(downloadManager != null)
            {
                downloadManager.enqueueDownloads(context, episodes);
            }
        }
        else
        {
            requestStoragePermission();
        }
    }

    /**
     * Service queries answer false when the playback service is not connected; this applies here
     * and in isCurrent, isSameList and isCurrentAt.
     */
    @Override
    public boolean containsItem(MediaItem data)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            return service.containsItem(data);
        }
        return false;
    }

    @Override
    public void cancelDownload(Episode episode)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.cancelDownload(episode);
        }
    }

    /**
     * Before playback starts, an item not yet in the queue is marked saved, and a queued item that
     * is not current is saved through saveEpisode; the current item needs neither. Both casts
     * require data to be an Episode.
     */
    @Override
    public void playItem(MediaItem data)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            if(!service.containsItem(data))
            {
                presenter.updateEpisodeState((Episode) data, true);
            }
            else if(!service.isCurrent(data))
            {
                presenter.saveEpisode((Episode) data);

            }
            service.playItem(data);
        }
    }

    /**
     * With no download manager connected, the listener goes to the presenter instead.
     * addStateListener, addListener(PlaybackListener) and addListener(EpisodeListener) use the
     * same fallback.
     */
    @Override
    public void addListener(DownloadListener listener)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.addListener(listener);
        }
        else
        {
            presenter.addListener(listener);
        }
    }

    @Override
    public void addStateListener(DownloadStateListener listener)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.addStateListener(listener);
        }
        else
        {
            presenter.addDownloadListener(listener);
        }
    }

    @Override
    public void addListener(PlaybackListener listener)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.addListener(listener);
        }
        else
        {
            presenter.addListener(listener);
        }
    }

    /**
     * Removal reaches only a connected manager; there is no presenter fallback here, and the same
     * holds for the other remove methods.
     */
    @Override
    public void removeListener(DownloadListener listener)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.removeListener(listener);
        }
    }

    @Override
    public void removeListeners(Collection<DownloadListener> listeners)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.removeListeners(listeners);
        }
    }

    @Override
    public void removeStateListener(DownloadStateListener listener)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.removeStateListener(listener);
        }
    }

    @Override
    public void removeListener(PlaybackListener listener)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.removeListener(listener);
        }
    }

    /**
     * Bulk adds have no presenter fallback and do nothing while the service is disconnected. The
     * same holds for addListeners and addStateListeners.
     */
    @Override
    public void addPlaybackListeners(Collection<PlaybackListener> listeners)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.addPlaybackListeners(listeners);
        }
    }

    /**
     * Favorite, episode-state, subscription, data and network-state calls go straight to the
     * presenter without any service check.
     */
    @Override
    public void setFavorite(Episode episode, boolean saved)
    {
        this.presenter.setFavorite(episode, saved);
    }

    @Override
    public void updateEpisodeState(Episode episode, boolean saved)
    {
        this.presenter.updateEpisodeState(episode, saved);
    }

    @Override
    public void updateEpisodesState(List<Episode> data, boolean added)
    {
        this.presenter.updateEpisodesState(data , added);
    }

    @Override
    public void addFavoritesListener(FavoritesListener<Episode> listener)
    {
        presenter.addFavoritesListener(listener);
    }

    @Override
    public void removeFavoritesListener(FavoritesListener<Episode> listener)
    {
        presenter.removeFavoritesListener(listener);
    }

    @Override
    public void notifySubscription(Podcast podcast)
    {
        presenter.notifySubscription(podcast);
    }

    @Override
    public void addListener(SubscriptionListener listener)
    {
        presenter.addListener(listener);
    }

    @Override
    public void removeListener(SubscriptionListener listener)
    {
        presenter.removeListener(listener);
    }

    @Override
    public boolean isJustLoggedIn()
    {
        return presenter.isJustLoggedIn();
    }

    @Override
    public void notifyListener(PlaybackListener callback)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.notifyListener(callback);
        }
    }

    @Override
    public List<Episode> getFavorites(boolean forceReload)
    {
        return this.presenter.getFavorites(forceReload);
    }

    /**
     * Paged loading is delegated to the presenter, which supplies the Observable.
     */
    @Override
    public Observable<List<Episode>> loadEpisodes(int page)
    {
        return presenter.loadEpisodes(page);
    }

    @Override
    public boolean isCurrent(MediaItem data)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        return service != null && service.isCurrent(data);
    }

    @Override
    public void rewind(long seconds)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.rewind(seconds);
        }
    }

    @Override
    public void addListener(EpisodeListener<Episode> listener)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.addListener(listener);
        }
        else
        {
            presenter.addEpisodeListener(listener);
        }
    }

    @Override
    public void addListeners(Collection<EpisodeListener<Episode>> listeners)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.addListeners(listeners);
        }
    }

    /**
     * Loads through the service when it is connected. Otherwise the presenter keeps the listener
     * together with its position through putEpisodePosition.
     */
    @Override
    public void loadEpisodes(EpisodeListener<Episode> listener, int position)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.loadEpisodes(listener, position);
        }
        else // if the playback service is not connected
        {
            presenter.putEpisodePosition(listener, position);
        }
    }

    @Override
    public void removeListener(EpisodeListener<Episode> listener)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.removeListener(listener);
        }
    }

    @Override
    public void addStateListeners(Collection<DownloadStateListener> listeners)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.addStateListeners(listeners);
        }
    }

    /**
     * Created on the first call with the application context rather than this activity. It is then
     * reused across every onStart and onStop cycle, because the field is never cleared.
     */
    public MusicServiceClient getPlaybackRepository()
    {
        if(playbackRepository == null)
        {
            playbackRepository = new MusicServiceClient(getApplicationContext());
        }
        return playbackRepository;
    }

    /**
     * Created lazily like the playback client, with the application context, and kept for the life
     * of the activity.
     */
    public DownloadServiceClient getDownloadRepository()
    {
        if(downloadRepository == null)
        {
            downloadRepository = new DownloadServiceClient(getApplicationContext());
        }
        return downloadRepository;
    }

    @Override
    public Tab getTab()
    {
        return Tab.fromPosition(binding.pager.getCurrentItem());
    }

    /**
     * Returns null, not an empty list, when the playback service is not connected, so callers must
     * handle null.
     */
    @Override
    public List<MediaItem> getQueue()
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            return service.getQueue();
        }
        return null;
    }

    @Override
    public void showToast(String message)
    {
        ScreenUtils.showToast(this, message);
    }

    /**
     * show alert dialog if permissions denied
     */
    @Override
    public void showStoragePermissionDialog()
    {
        // The dialog is stored in alertDialog. OK dismisses it and opens the app's settings
        // screen; Cancel only dismisses it.
        alertDialog = new AlertDialog.Builder(this, R.style.SingleChoiseDialog)
            .setTitle(App.getStringResource(R.string.error_permissions_storage_title))
            .setMessage(App.getStringResource(R.string.error_permissions_storage_message))
            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener()
              {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i)
                  {
                      dialogInterface.dismiss();

                      Permissions.openAppSettings(MainActivity.this);
                  }
              }).setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).show();
    }

    /**
     * Forwarded only after onStart has found the collapsed controls fragment.
     */
    @Override
    public void showMedia(MediaItem data, int playState)
    {
        if(collapsedPlaybackControls != null)
        {
            collapsedPlaybackControls.showMedia(data, playState);
        }
    }

    /**
     * Example: openLogin(false) starts the login screen with action ARG_FORCE_LOGIN and keeps this
     * activity. openLogin(true) starts it with no action, starts the cache cleaner and finishes
     * this activity.
     */
    @Override
    public void openLogin(boolean loggedOut)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        if(!loggedOut)
        {
            intent.setAction("ARG_FORCE_LOGIN");
        }
        startActivity(intent);

        if(loggedOut)
        {
            CacheCleanerService.startCleaner(this);

            finish();
        }
    }

    /**
     * Getters for the observable flags. Being public, they can be read by the binding set up in
     * onCreate.
     */
    public ObservableBoolean getControlsEnabled()
    {
        return controlsEnabled;
    }

    public ObservableBoolean getCollapsedControlsVisible()
    {
        return collapsedControlsVisible;
    }

    public ObservableBoolean getFullScreenVisible()
    {
        return fullScreenVisible;
    }

    /**
     * Returns false before onStart has found the fragment, and whenever the player is hidden.
     */
    @Override
    public boolean isFullScreenPlayerShown()
    {
        return fullScreenPlayer != null && !fullScreenPlayer.isHidden();
    }

    @Override
    public boolean isSameList(List<MediaItem> items)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        return service != null && service.isSameList(items);
    }

    @Override
    public void playItems(List<MediaItem> data, int id)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        // When no service is connected, nothing happens and no presenter state changes.
        if(service != null)
        {
            // Items not yet queued are moved to the front in the presenter, marked saved and
            // inserted at 0. Queued items whose item at id is current are inserted at id; other
            // queued items are also sent to the front at 0. Example: id=3 with the current item at
            // 3 calls playItems(data, 3).
            if(!service.isSameList(data))
            {   // if episodes not queued before
                // moveToFront receives the original id before id is reset to 0.
                presenter.moveToFront(data, id);

                // then update saved state
                presenter.updateEpisodesState((List) data, true);

                id = 0;
            }
            else if(!service.isCurrentAt(data, id))
            {   // if could not move episodes in queue
                presenter.moveToFront(data, id);

                // Items that are already queued only get their list updated at 0, without the
                // saved-state change the first branch makes.
                presenter.updateEpisodeList((List) data, 0);

                id = 0; // reset id to move episodes to front
            }

            // insert into the playback queue
            service.playItems(data, id);
        }
    }

    @Override
    public boolean isCurrentAt(List<MediaItem> data, int id)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        return service != null && service.isCurrentAt(data, id);
    }

    /**
     * The presenter reads the network state using this activity as its context.
     */
    @Override
    public NetworkState getNetworkState()
    {
        return presenter.getNetworkState(MainActivity.this);
    }

    @Override
    public boolean isFavorite(Episode episode)
    {
        return presenter.isFavorite(episode);
    }

    @Override
    public void deleteDownload(Episode item)
    {
        DownloadManager downloadManager = getDownloadRepository().getDownloadManager();
        if(downloadManager != null)
        {
            downloadManager.deleteDownload(item);
        }
    }

    @Override
    public void deleteEpisode(Episode episode)
    {
        // delete episode from storage
        presenter.deleteEpisode(episode);
    }

    @Override
    public void replaceEpisode(Episode oldEpisode, Episode newEpisode)
    {
        presenter.replaceEpisode(oldEpisode, newEpisode);
    }

    @Override
    public void addListener(DataListener<Episode> listener)
    {
        presenter.addListener(listener);
    }

    @Override
    public void removeListener(DataListener<Episode> listener)
    {
        presenter.removeListener(listener);
    }

    @Override
    public void addListener(NetworkStateListener listener)
    {
        presenter.addListener(listener);
    }

    @Override
    public void removeListener(NetworkStateListener listener)
    {
        presenter.removeListener(listener);
    }

    @Override
    public void showAlert(String title, String message)
    {
        // A dialog still showing in alertDialog is dismissed first, so a new alert replaces it
        // rather than stacking on top.
        if(alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.defaultAlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reordering happens only through a connected service.
     */
    @Override
    public void swapItems(Collection<Episode> data, int fromPosition, int toPosition)
    {
        PlayQueueView service = getPlaybackRepository().getService();
        if(service != null)
        {
            service.swapItems(data, fromPosition, toPosition);
        }
    }

    /**
     * Runs on the main handler. It opens the notified podcast in the My Podcasts tab, cancels its
     * notifications, then clears pendingIntentTask so that binding the first tab does not post it
     * again.
     */
    private class PodcastIntentTask implements Runnable
    {
        private Intent intent;

        PodcastIntentTask(Intent intent)
        {
            this.intent = intent;
        }

        @Override
        public void run()
        {
            // Missing extras default to -1. If no podcast matches podcastId, navigation is
            // skipped, but the notifications are still cancelled.
            int podcastId = intent.getIntExtra("ARG_PODCAST_ID", -1);
            int episodeId = intent.getIntExtra("ARG_EPISODE_ID", -1);

            // The database lookup runs on the main thread, since the handler was created there.
            Podcast podcast = DatabaseManager.getInstance().getPodcastDao().getPodcastById(podcastId);
            if(podcast != null)
            {
                // open show notes screen
                execute(FragmentOperation.builder().tab(Tab.MY_PODCASTS).fragment(FeedFragment.newInstance()).replace());
                // The tab's stack is first reset to a fresh feed, then the details screen for this
                // podcast and episodeId is pushed on top.
                execute(FragmentOperation.builder().tab(Tab.MY_PODCASTS).fragment(PodcastDetailsFragment.newInstance(podcast, episodeId, Tab.MY_PODCASTS)).push());

                // Switches the pager to My Podcasts so the pushed screen is on view.
                binding.pager.setCurrentItem(Tab.MY_PODCASTS.position());
            }

            // cancel notification
            NotificationCanceller canceller = NotificationFactory.create();
            // Cancels the notification by episode id and also the one with id -1. If
            // ARG_EPISODE_ID was missing, both calls use -1.
            canceller.cancel(MainActivity.this, episodeId);
            canceller.cancel(MainActivity.this, -1);

            // Cleared last, after navigation and cancelling are done.
            pendingIntentTask = null;
        }
    }
}
