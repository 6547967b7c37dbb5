/*
 * Exercises MusicService from MainActivity's player screens, its media session callback and direct
 * service calls, on ShadowMediaPlayer streams that each last 60000 ms. Each test first stores one
 * podcast's episodes from the test server with episodes(). start() then opens the main screen and
 * hands the service the start intent Robolectric only recorded. Playback begins through play() or
 * playItem. Private fields of the service are read by reflection to check the real player and
 * session. Time moves only when the main looper is idled, so each action is followed by idle so
 * that posted work runs and the shadow player's position advances.
 */
package io.wellenor.castpod;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaSession;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.db.EpisodeDao;
import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.TimeFormatter;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.episodes.EpisodesFragment;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static io.wellenor.castpod.AppStartTest.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through MusicService on MediaPlayer as Robolectric shadows it (each stream is a
 * minute long), from the app's own buttons.
 */
public class PlaybackTest extends ServerTestCase {
    /**
     * Both fields are set by start(), which must run before play, player, state, current or click.
     */
    private MainActivity activity;
    private MusicService service;
    private final EpisodeDao dao = DatabaseManager.getInstance().getEpisodeDao();

    @Before
    public void streams() {
        // Every data source reports a 60000 ms duration and a 100 ms preparation delay, so
        // playback starts only after the clock has moved past that delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    private void start() throws Exception {
        activity = startMain().get();
        service = (MusicService) activity.getPlaybackRepository().getService();
        // Android runs the start command MusicServiceClient sends; Robolectric only records it.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), sent.getComponent().getClassName());
        // Delivers the recorded intent by hand, with start id 1, so the service does the setup it
        // would do on a real device before anything is played.
        service.onStartCommand(sent, 0, 1);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due; the shadow
        // player's current position follows the same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The podcast's first page of episodes from the server, stored as the details screen stores them.
     */
    private List<Episode> episodes(int podcast) throws Exception {
        // The server needs a token, requested with the device's UUID. The best-podcasts list is
        // saved first, and then the podcast's episodes are saved under its id.
        String token = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(),
                DeviceUtils.getUuid(RuntimeEnvironment.getApplication()))).get(0).body().getToken();
        DatabaseManager.getInstance().getPodcastDao().savePodcasts(await(api().getBestPodcasts(token, new HashMap<String, Object>())).get(0));
        List<Episode> list = await(api().getEpisodesOfPodcast(token,
                String.valueOf(podcast), new HashMap<String, Object>())).get(0);
        dao.saveEpisodesOfPodcast(list, podcast);
        return list;
    }

    /**
     * Plays the episode (within the list when given) from the episode dialog's play button.
     */
    private void play(Episode episode, List<Episode> list) {
        // The activity acts as the player. A null list plays the episode without a surrounding
        // queue.
        EpisodeDetailsDialog dialog = new EpisodeDetailsDialog(activity, episode).setPlayer(activity).setEpisodes(list);
        dialog.show();
        // Gives the dialog time to show before its play button is clicked.
        idle(100);
        dialog.findViewById(R.id.imgBtnPlay).performClick();
        // One second covers the 100 ms preparation delay, so the state has reached playing when
        // play returns.
        idle(1000);
    }

    private MediaPlayer player() {
        // Reaches the player through the service's playback field and its mediaPlayer field;
        // renaming either breaks this lookup.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "playback"), "mediaPlayer");
    }

    private int state() {
        return service.getPlaybackState().getState();
    }

    private MediaItem current() {
        return service.getPlaybackQueue().getCurrentItem();
    }

    /**
     * The mini player and the full-screen player use the same button ids, so the view is looked up
     * inside the given fragment container.
     */
    private void click(int fragment, int view) {
        activity.findViewById(fragment).findViewById(view).performClick();
        idle(100);
    }

    /**
     * The media session's callback, as the system calls it for a controller's transport control.
     */
    private MediaSession.Callback sessionCallback() {
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        // Unwraps the compat session's framework MediaSession, then two nested mCallback fields,
        // to reach the callback the system would invoke.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(session.getMediaSession(), "mCallback"), "mCallback");
    }

    /**
     * One frame of the screen at 1080x1920: laid out, then drawn at the clock's time, which moves
     * the pagers' scrolls and the views' animations on as the device's frames do.
     */
    private void frame() {
        View screen = activity.getWindow().getDecorView();
        PodcastDetailsTest.layout(screen);
        // Drawing reads mDrawingTime from the attach info, so setting it to the current clock lets
        // scroll and animation steps advance by the time idled since the last frame.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Searches depth-first, through each fragment and then its child fragments, and returns the
     * first instance of the type, or null when none is found.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void playsAnEpisodeOfAListFromItsPlayButtonAtItsSavedPosition() throws Exception {
        List<Episode> list = episodes(102);
        Episode episode = list.get(1);
        // The position is stored before start() so that playback can resume from it.
        dao.setSavedPlayerPosition(episode, 20000);
        start();
        final List<Integer> states = new ArrayList<>();
        activity.addListener(new PlaybackListener() {
            public void onProgressChanged(int position, int duration) { }
            // Records each state reported for this episode, and -1 for states reported for any
            // other item.
            public void onItemStateChanged(int state, MediaItem item) { states.add(item == episode ? state : -1); }
            public void onVolumeChanged(int volume) { }
        });

        play(episode, list);

        assertEquals(episode, current());
        assertEquals(list.size(), service.getQueue().size());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertTrue(states.contains(PlaybackStateCompat.STATE_PLAYING));
        // The shadow player must have been given the episode's audio URL.
        assertEquals(DataSource.toDataSource(episode.getAudioSource().toString()), ((ShadowMediaPlayer) shadowOf(player())).getDataSource());
        assertTrue(player().isPlaying());
        // Playback begins at the saved 20000 ms rather than at 0.
        assertTrue(player().getCurrentPosition() >= 20000);
        View mini = activity.findViewById(R.id.fragmentPlaybackControls);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertTrue(texts(mini).contains(episode.getTitle()));
    }

    @Test
    public void miniPlayerFullScreenPlayerAndSessionControlPlayback() throws Exception {
        List<Episode> list = episodes(102);
        start();
        play(list.get(1), list);
        // A snapshot of the queue built from the list, used later to check skip next and skip
        // previous.
        List<MediaItem> queue = service.getQueue();
        // Hides the full-screen player so that the mini player's buttons can be clicked.
        activity.hideFullScreenPlayer();
        idle(500);

        click(R.id.fragmentPlaybackControls, R.id.imgBtnPause);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        int paused = player().getCurrentPosition();
        click(R.id.fragmentPlaybackControls, R.id.imgBtnPlay);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // Resuming continues from the paused position, within 200 ms.
        assertEquals(paused, player().getCurrentPosition(), 200);

        activity.showFullScreenPlayer();
        idle(500);
        click(R.id.fragmentFullScreenPlayer, R.id.imgBtnPause);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        assertEquals(list.get(1), current());
        click(R.id.fragmentFullScreenPlayer, R.id.imgBtnPlay);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        int before = player().getCurrentPosition();
        click(R.id.fragmentFullScreenPlayer, R.id.tvSeekForward);
        // The seek step is the user's rewind setting in seconds times 1000; the forward and
        // previous buttons move the position by that many milliseconds.
        long step = UserSession.getInstance().getUser().getRewindStepSeconds() * 1000;
        assertEquals(before + step, player().getCurrentPosition(), 300);
        click(R.id.fragmentFullScreenPlayer, R.id.tvSeekPrevious);
        assertEquals(before, player().getCurrentPosition(), 500);
        SeekBar seekBar = activity.findViewById(R.id.fragmentFullScreenPlayer).findViewById(R.id.sbPlayerProgress);
        // Seek bar progress counts seconds (its max is 60 for a 60 s stream), so progress 40 on
        // release seeks to 40000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(100);
        assertEquals(40000, player().getCurrentPosition(), 100);

        MediaSession.Callback session = sessionCallback();
        session.onPause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        session.onPlay();
        idle(100);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        session.onRewind();
        idle(100);
        // Rewind from 40000 goes back one step, and fast forward then returns to 40000, each
        // within 600 ms.
        assertEquals(40000 - step, player().getCurrentPosition(), 600);
        session.onFastForward();
        idle(100);
        assertEquals(40000, player().getCurrentPosition(), 600);
        // Skip next and skip previous each move by one queue entry, and playback is still playing
        // afterwards.
        session.onSkipToNext();
        idle(1000);
        assertEquals(queue.get(1), current());
        session.onSkipToPrevious();
        idle(1000);
        assertEquals(queue.get(0), current());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void nextAndPreviousStopAtTheQueueEnds() throws Exception {
        List<Episode> list = episodes(102).subList(0, 2);
        start();
        play(list.get(0), list);

        service.pause();
        idle(1000);
        assertEquals(list.get(1), current());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // The queue has two episodes. Once the last one is current, this call keeps it current and
        // leaves the player paused. Skip previous behaves the same way at the first episode.
        service.pause();
        assertEquals(list.get(1), current());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        service.skipToPrevious();
        idle(1000);
        assertEquals(list.get(0), current());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        service.skipToPrevious();
        assertEquals(list.get(0), current());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void speedIsTheUsersAtStartAndFollowsTheSetting() throws Exception {
        List<Episode> list = episodes(102);
        start();
        // The user's speed is set before play, so the player starts at 1.5.
        UserSession.getInstance().setPlaybackSpeed(1.5f);
        play(list.get(0), null);
        assertEquals(1.5f, player().getPlaybackParams().getSpeed(), 0.01);

        // Changing the speed from the activity changes the player's speed to 2, while the
        // session's reported state keeps 1.5.
        activity.setPlaybackSpeed(2f);
        assertEquals(2f, player().getPlaybackParams().getSpeed(), 0.01);
        assertEquals(1.5f, service.getPlaybackState().getPlaybackSpeed(), 0.01);
    }

    @Test
    public void fullScreenPlayerOpensFromTheMiniPlayerAndCloses() throws Exception {
        Episode episode = episodes(102).get(0);
        start();
        play(episode, null);
        activity.hideFullScreenPlayer();
        idle(500);
        assertFalse(activity.isFullScreenPlayerShown());

        activity.findViewById(R.id.fragmentPlaybackControls).performClick();
        idle(500);
        assertTrue(activity.isFullScreenPlayerShown());
        View screen = activity.findViewById(R.id.fragmentFullScreenPlayer);
        SeekBar seekBar = screen.findViewById(R.id.sbPlayerProgress);
        // The seek bar's max becomes 60 once the 60 s duration is known; the duration text and the
        // current progress are shown as formatted seconds.
        idleUntil(() -> seekBar.getMax() == 60);
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains(episode.getTitle()));
        assertTrue(texts.toString(), texts.contains(TimeFormatter.formatDuration(60)));
        assertTrue(texts.toString(), texts.contains(TimeFormatter.formatDuration(seekBar.getProgress())));

        click(R.id.fragmentFullScreenPlayer, R.id.ivFavorite);
        // The favourite button stores the episode among the favourites.
        assertTrue(dao.getFavoriteEpisodes().contains(episode));
        click(R.id.fragmentFullScreenPlayer, R.id.ivShare);
        // Share starts another activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Opening the podcast closes the full-screen player and adds a PodcastDetailsFragment
        // somewhere in the fragment tree.
        click(R.id.fragmentFullScreenPlayer, R.id.frameOpenPodcastDetails);
        idle(500);
        assertFalse(activity.isFullScreenPlayerShown());
        assertTrue(find(activity.getSupportFragmentManager(), PodcastDetailsFragment.class) != null);

        activity.showFullScreenPlayer();
        idle(500);
        activity.onBackPressed();
        idle(500);
        assertFalse(activity.isFullScreenPlayerShown());

        activity.showFullScreenPlayer();
        idle(500);
        long t = SystemClock.uptimeMillis();
        // A downward swipe at x=10 from y=100 to y=1500, with all events stamped at the same time,
        // dismisses the full-screen player.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        idle(1000);
        assertFalse(activity.isFullScreenPlayerShown());

        // an episode known without its podcast opens an empty details page
        episode.setPodcast(null);
        // Must not fail when the podcast is null.
        click(R.id.fragmentFullScreenPlayer, R.id.frameOpenPodcastDetails);
        idle(500);
    }

    @Test
    public void mediaNotificationHasTheControlsAndFollowsTheState() throws Exception {
        List<Episode> list = episodes(102);
        // The notification below is built for this episode, which has no podcast; a large icon is
        // still expected.
        list.get(0).setPodcast(null);
        start();
        play(list.get(1), list);
        sessionCallback().onSkipToNext();
        idle(1000);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground with notification id 412 on the app's music channel.
        assertEquals(412, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("io.wellenor.castpod.MUSIC_CHANNEL_ID", notification.getChannelId());
        assertEquals(list.get(0).getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        String[] actions = {"action_previous", "action_pause", "action_next"};
        for (int i = 0; i < actions.length; i++) {
            // The actions in order carry the previous, pause and next intents; after a pause the
            // middle one becomes play.
            assertEquals(actions[i], shadowOf(notification.actions[i].actionIntent).getSavedIntent().getAction());
        }

        sessionCallback().onPause();
        idle(100);
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("action_play", shadowOf(notification.actions[1].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void positionIsSavedAndRestoredAndTheEpisodeIsPlayedLastAndInHistory() throws Exception {
        List<Episode> list = episodes(102);
        Episode episode = list.get(0);
        start();
        play(episode, null);
        // About 1000 ms idled inside play plus 5000 here puts the position near 6000 ms; pausing
        // stores it in the database and adds the episode to the history page.
        idle(5000);
        click(R.id.fragmentPlaybackControls, R.id.imgBtnPause);

        Episode stored = dao.getEpisodeById(episode.getEpisodeId());
        assertEquals(6000, stored.getSavedPlayerPosition(), 500);
        assertTrue(dao.getHistoryPage(-1).contains(episode));

        play(list.get(1), null);
        MediaPlayer used = player();
        // Destroying the service releases the player to END and records the current episode as the
        // last played.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(used)).getState());
        assertEquals(list.get(1), dao.getLastPlayedEpisode());

        // A freshly created service starts its queue with the last played episode.
        MusicService restarted = Robolectric.buildService(MusicService.class).create().get();
        assertEquals(list.get(1), restarted.getQueue().get(0));
        // Playing the stored copy resumes from its saved position of about 6000 ms.
        service.playItem(stored);
        idle(1000);
        assertTrue(player().getCurrentPosition() >= 6000);
    }

    @Test
    public void episodeHeardTo95PercentIsPlayedAndLeavesTheQueue() throws Exception {
        Episode episode = episodes(102).get(0);
        start();
        activity.playItem(episode);
        idle(1000);
        assertTrue(dao.getPlayQueuePage(0).contains(episode));

        // 1000 ms plus 55000 ms puts playback near 56000 ms, still below 95% of 60000 (57000), so
        // the episode stays in the queue. 1500 ms more passes 57000, after which it leaves the
        // queue and loses its play-queue flag.
        idle(55000);
        idleUntil(() -> player().getCurrentPosition() > 56000);
        assertTrue(dao.getPlayQueuePage(0).contains(episode));
        idle(1500);
        idleUntil(() -> !dao.getPlayQueuePage(0).contains(episode));
        assertFalse(dao.getEpisodeById(episode.getEpisodeId()).isFromPlayQueue());
    }

    @Test
    public void playQueueScreenListsLoadsMoreAndKeepsADraggedOrder() throws Exception {
        List<Episode> queue = episodes(102);
        queue.addAll(episodes(101).subList(0, 4));
        // Every episode is put in the play queue with timestamp 1000+i, so the last one added,
        // queue.get(23), comes first, and the first page shows 20 of the 24.
        for (int i = 0; i < queue.size(); i++) {
            dao.updateEpisodeState(queue.get(i), true);
            queue.get(i).setPlayQueueTimestamp(1000 + i);
            queue.get(i).save();
        }
        start();
        ((TabLayout) activity.findViewById(R.id.tlMainTabs)).getTabAt(1).select();
        idle(500);
        EpisodesFragment page = find(activity.getSupportFragmentManager(), EpisodesFragment.class);
        final RecyclerView rows = page.getView().findViewById(R.id.rvItems);
        idleUntil(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals(queue.get(23), ((io.wellenor.castpod.modules.common.adapters.EpisodeAdapter) rows.getAdapter()).getItems().get(0));

        SwipyRefreshLayout refresh = (SwipyRefreshLayout) rows.getParent();
        assertTrue("pull enabled", refresh.isEnabled());

        // pulled up at the end of the list, as a finger does
        frame();
        // Scrolls to the last loaded row, drawing frames before and after so that the layout
        // reflects the scroll before the pull.
        rows.scrollToPosition(19);
        frame();
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        // The gesture starts at the centre of the refresh layout and moves 500 px upward.
        float x = at[0] + refresh.getWidth() / 2f, y = at[1] + refresh.getHeight() / 2f;
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), move[0], x, y - move[1], 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // the spinner's animation asks for the next page when it ends
        for (int i = 0; i < 3; i++) {
            frame();
            idle(500);
        }
        idleUntil(() -> rows.getAdapter().getItemCount() == 24);

        rows.scrollToPosition(0);
        frame();
        // The drag helper is the list's first item decoration; its callback is taken by reflection
        // to perform the move.
        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        helper.startDrag(first);
        idle(100);
        // Pull-to-refresh is off while a row is dragged and comes back on when the drag ends.
        assertFalse(refresh.isEnabled());
        // Moves the first row onto the second; once the drag is cleared the swapped order is
        // saved, so queue.get(22) now comes before queue.get(23) in the database and in the
        // adapter.
        callback.onMove(rows, first, rows.findViewHolderForAdapterPosition(1));
        callback.clearView(rows, first);
        idle(100);
        assertTrue(refresh.isEnabled());

        List<Episode> stored = dao.getPlayQueuePage(0);
        assertEquals(queue.get(22), stored.get(0));
        assertEquals(queue.get(23), stored.get(1));
        assertEquals(queue.get(22), ((io.wellenor.castpod.modules.common.adapters.EpisodeAdapter) rows.getAdapter()).getItems().get(0));
    }
}
