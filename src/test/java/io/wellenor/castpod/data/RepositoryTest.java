/*
 * Checks the data layer against the API server: token login by device id and where it is kept, the
 * catalog, best podcasts by category, search with its query history, a subscribe, sync and
 * unsubscribe round trip, and refusal of an unknown token. Most tests first call login, which asks
 * the server for a token by the device UUID and stores it in UserSession. bestFor and syncFeed
 * then call the repositories with that token and write the results to the database the assertions
 * read.
 */
package io.wellenor.castpod.data;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.wellenor.castpod.ServerTestCase;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.SearchQuery;
import io.wellenor.castpod.data.repository.CatalogRepository;
import io.wellenor.castpod.data.repository.CategoryRepository;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.data.repository.podcastapi.PodcastApiRepository;
import io.wellenor.castpod.data.repository.podcastapi.PodcastSourceProvider;
import io.wellenor.castpod.data.repository.podcasts.PodcastSourceFactory;
import io.wellenor.castpod.data.repository.podcasts.PodcastSourceWrapper;
import io.wellenor.castpod.data.repository.subscription.SubscriptionNotifierImpl;
import io.wellenor.castpod.network.response.CatalogResponse;
import io.wellenor.castpod.network.response.TokenResponse;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.Prefs;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RepositoryTest extends ServerTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Unlike the base class's createMain, this keeps the new-user flag, so onboarding stays not
     * passed; returns the token the server issued.
     */
    private String login() throws Exception {
        String uuid = DeviceUtils.getUuid(context);
        Response<TokenResponse> response = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), uuid)).get(0);
        UserSession.getInstance().login(response.body(), uuid, null);
        return response.body().getToken();
    }

    /**
     * Narrows the app's categories to the one with this id, a list of one entry or none, and
     * returns the first emission of the best podcasts in "en" for it.
     */
    private List<Podcast> bestFor(String categoryId) throws Exception {
        List<Category> categories = new ArrayList<>();
        for (Category category : CategoryRepository.getInstance().getCategories(context)) {
            if (category.getCategoryId().equals(categoryId)) {
                categories.add(category);
            }
        }
        return await(PodcastSourceProvider.getInstance(api()).getBestPodcasts("en", categories)).get(0);
    }

    private List<Podcast> syncFeed() throws Exception {
        // The episode lists are discarded; only the podcasts from the network source are returned,
        // after being stored as the subscribed set.
        PodcastSourceWrapper source = new PodcastSourceFactory().createNetworkSource(api());
        List<Podcast> podcasts = await(source.getPodcasts(UserSession.getInstance().getToken())).get(0);
        List<Episode> all = new ArrayList<>();
        List<Episode> fresh = new ArrayList<>();
        DatabaseManager.getInstance().getPodcastDao().refreshSubscribedPodcasts(podcasts, false, all, fresh, new ArrayList<Episode>());
        return podcasts;
    }

    @Test
    public void tokenByDeviceIdIsKeptBySession() throws Exception {
        String token = login();

        assertFalse(token.isEmpty());
        assertEquals(token, UserSession.getInstance().getToken());
        // The session persists the token in prefs under the PREFS_USER_DATA key.
        assertTrue(Prefs.getString("PREFS_USER_DATA").contains(token));
        assertFalse(UserSession.getInstance().isOnboardingPassed());

        // Asking again with the same UUID returns the same token, now marked as not new.
        Response<TokenResponse> again = await(SocialTokenRepository.getInstance()
                .requestTokenByUuid(api(), DeviceUtils.getUuid(context))).get(0);
        assertEquals(token, again.body().getToken());
        assertFalse(again.body().isNew());
    }

    @Test
    public void catalogBestByCategoryAndSearch() throws Exception {
        String token = login();

        CatalogResponse catalog = await(CatalogRepository.getInstance().fetchCatalog(context, api(), token)).get(0);
        assertFalse(catalog.getFeatured().isEmpty());
        assertFalse(catalog.getBest().isEmpty());
        assertFalse(catalog.getCategorySections().isEmpty());

        // The technology category has two best podcasts, and fetching them also stores those two
        // as best podcasts in the database.
        List<Podcast> technology = bestFor("technology");
        assertEquals(2, technology.size());
        for (Podcast podcast : technology) {
            assertTrue(podcast.getId() != null);
        }
        assertEquals(2, DatabaseManager.getInstance().getPodcastDao().getBestPodcasts().size());

        // Searching "signal" finds exactly one podcast, id 102.
        List<Podcast> found = await(new PodcastApiRepository().searchPodcasts(api(), token, "signal")).get(0);
        assertEquals(1, found.size());
        assertEquals(102, found.get(0).getPodcastId());
        // Saving the same query twice keeps a single entry, which the prefix "sig" finds.
        DatabaseManager.getInstance().getSearchQueryDao().saveQuery("signal");
        DatabaseManager.getInstance().getSearchQueryDao().saveQuery("signal");
        List<SearchQuery> suggestions = DatabaseManager.getInstance().getSearchQueryDao().findQueries("sig");
        assertEquals(1, suggestions.size());
    }

    @Test
    public void subscribeSyncsFeedAndUnsubscribeEmptiesIt() throws Exception {
        String token = login();
        Podcast podcast = bestFor("science").get(0);
        PodcastApiRepository repository = new PodcastApiRepository();

        Response<?> subscribed = await(repository.subscribeToPodcast(api(), token, podcast)).get(0);
        assertTrue(subscribed.isSuccessful());
        // After the server call, the notifier sets the stored podcast's subscribed flag.
        new SubscriptionNotifierImpl().notifySubscription(podcast);
        assertTrue(DatabaseManager.getInstance().getPodcastDao().getPodcastById(podcast.getPodcastId()).isSubscribed());

        List<Podcast> feed = syncFeed();
        assertEquals(1, feed.size());
        List<Podcast> stored = DatabaseManager.getInstance().getPodcastDao().getSubscribedPodcastsWithEpisodes();
        assertEquals(podcast.getPodcastId(), stored.get(0).getPodcastId());
        // The synced podcast is stored with its twelve episodes.
        assertEquals(12, stored.get(0).getEpisodesList().size());
        // a parsed copy and the stored one are the same entry of a hash set
        Podcast parsed = await(api().getFeed(token)).get(0).get(0);
        // Both podcasts and their first episodes count as equal under equals and hashCode, so each
        // set collapses to one entry.
        assertEquals(1, new HashSet<>(Arrays.asList(parsed, stored.get(0))).size());
        assertTrue(new HashSet<>(stored.get(0).getEpisodesList()).contains(parsed.getEpisodesList().get(0)));
        // Once the feed is stored, a new source reports itself cached.
        assertTrue(new PodcastSourceFactory().createSource(api()).isCached());

        assertTrue(await(repository.unsubscribeFromPodcast(api(), token, podcast)).get(0).isSuccessful());
        // After unsubscribing, notifying again clears the local subscription, and the server's
        // feed comes back empty.
        new SubscriptionNotifierImpl().notifySubscription(podcast);
        assertFalse(DatabaseManager.getInstance().getPodcastDao().hasSubscriptions());
        assertEquals(Collections.emptyList(), await(api().getFeed(token)).get(0));
    }

    @Test
    public void requestsWithoutTokenAreRefused() throws Exception {
        // The raw call is awaited for up to ten seconds on its own test observer; get(0) requires
        // that an error was emitted, whose message carries the 401 status.
        Throwable error = api().getFeed("unknown").test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        assertNotNull(error);
        assertTrue(error.getMessage().contains("401"));
    }
}
