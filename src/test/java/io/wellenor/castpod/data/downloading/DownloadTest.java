/*
 * Tests the episode download service end to end against the test server from ServerTestCase.
 * storedEpisode logs in, subscribes and saves the feed so that each test starts from a stored
 * episode. Each test then enqueues a download and polls the episode's download state with
 * idleUntil before checking the file on disk and the database. The tests cover listener removal,
 * deleting a download, resuming from a partial file, a server that sends the whole body again, a
 * failing link and the Wi-Fi-only setting.
 */
package io.wellenor.castpod.data.downloading;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.wellenor.castpod.ServerTestCase;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.network.response.TokenResponse;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends ServerTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Logs in, subscribes to a podcast and stores its episodes as the feed does.
     */
    private Episode storedEpisode() throws Exception {
        // The first element of the awaited result is the token response; its body feeds both the
        // session login and the later feed calls.
        Response<TokenResponse> response = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), "device")).get(0);
        UserSession.getInstance().login(response.body(), "device", null);
        String token = response.body().getToken();
        await(api().subscribeOnPodcasts(token, "103"));
        List<Podcast> feed = await(api().getFeed(token)).get(0);
        // Saving the feed with empty change lists stores the podcast and its episodes, so the DAO
        // queries below have rows to find.
        DatabaseManager.getInstance().getPodcastDao().refreshSubscribedPodcasts(feed, false,
                new ArrayList<Episode>(), new ArrayList<Episode>(), new ArrayList<Episode>());
        return feed.get(0).getEpisodesList().get(0);
    }

    private DownloadService service() {
        return Robolectric.buildService(DownloadService.class).create().get();
    }

    private static byte[] read(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void episodeIsDownloadedToTheDownloadPath() throws Exception {
        final Episode episode = storedEpisode();
        DownloadService service = service();
        List<Episode> heard = new ArrayList<>();
        // This listener is added and then removed before the download starts, so an empty list
        // proves the removal took effect.
        DownloadListener removed = (updated, item) -> heard.add(updated);
        service.addListener(removed);
        service.removeListeners(Collections.singletonList(removed));
        service.enqueueDownload(context, episode);
        idleUntil(() -> episode.getDownloadState() == 2);
        assertTrue(heard.isEmpty());

        // The local path comes from the queue item made by the download, and it must lie under the
        // user's download folder.
        File file = new File(episode.getDownloadQueueItem().getLocalPath());
        assertTrue(file.getPath().startsWith(UserSession.getInstance().getUser().getDownloadPath(context)));
        // The expected length is the size of the file the test server sends, and the queue item's
        // remote length must match it.
        assertEquals(48044, file.length());
        assertEquals(file.length(), episode.getDownloadQueueItem().getRemoteFileLength());
        assertTrue(episode.isLocalFile());
        assertEquals(1, DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes().size());

        service().deleteDownload(episode);
        assertFalse(file.exists());
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes().isEmpty());
    }

    @Test
    public void partialFileIsResumedWithRange() throws Exception {
        final Episode episode = storedEpisode();
        File target = DownloadFileResolver.getDownloadFile(context, episode);
        service().enqueueDownload(context, episode);
        idleUntil(() -> episode.getDownloadState() == 2);
        byte[] expected = read(target);
        // Only the database record is removed here; the file is then cut down to its first 1000
        // bytes, so the second download has to supply the remaining bytes.
        DatabaseManager.getInstance().getEpisodeDao().deleteDownload(episode);

        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(expected, 0, 1000);
        }
        service().enqueueDownload(context, episode);
        idleUntil(() -> episode.getDownloadState() == 2);

        // The resumed file must match the full first download byte for byte.
        assertArrayEquals(expected, read(target));
    }

    @Test
    public void serverThatIgnoresTheRangeReplacesThePartOnDisk() throws Exception {
        final Episode episode = storedEpisode();
        byte[] body = new byte[5000];
        // Each byte holds its index modulo 256, so any bytes written at the wrong offset change
        // the content and the comparison fails.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system choose a free loopback port; the handler always answers 200 with
        // the full 5000 bytes, whatever the request asks for.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The episode's audio link is set through reflection so that the download hits this
            // local server.
            ReflectionHelpers.setField(episode, "mAudioLink", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.wav");
            File target = DownloadFileResolver.getDownloadFile(context, episode);
            // No earlier download made the target folder here, so it is created before the partial
            // file is written.
            target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(body, 0, 1000);
            }
            service().enqueueDownload(context, episode);
            idleUntil(() -> episode.getDownloadState() == 2);

            assertArrayEquals(body, read(target));
            // The remote length is the full 5000 bytes, not the 4000 that were missing on disk.
            assertEquals(body.length, episode.getDownloadQueueItem().getRemoteFileLength());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadKeepsItsErrorState() throws Exception {
        final Episode episode = storedEpisode();
        // The changed link points to a different path on the server, so the download waits for
        // state 3 instead of 2.
        ReflectionHelpers.setField(episode, "mAudioLink", episode.getAudioLink() + ".missing");
        service().enqueueDownload(context, episode);
        idleUntil(() -> episode.getDownloadState() == 3);
    }

    @Test
    public void wifiOnlyWithoutWifiFetchesNothing() throws Exception {
        final Episode episode = storedEpisode();
        UserSession.getInstance().setDownloadOnlyOnWifi(true);
        org.robolectric.shadows.ShadowConnectivityManager connectivity = org.robolectric.Shadows.shadowOf(
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is a connected mobile network, so the Wi-Fi-only rule applies.
        connectivity.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));

        service().enqueueDownload(context, episode);

        // The state is checked right after enqueueing, with no waiting, so the rule must act
        // before any download begins.
        assertEquals(4, episode.getDownloadState());
        // The target may exist only as an empty file.
        assertFalse(DownloadFileResolver.getDownloadFile(context, episode).exists()
                && DownloadFileResolver.getDownloadFile(context, episode).length() > 0);
    }
}
