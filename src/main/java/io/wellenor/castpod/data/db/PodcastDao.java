/*
 * Stores and reads Podcast rows through ActiveAndroid queries, and merges podcast lists from an
 * outside collection into the stored rows. Each save or refresh method loads every stored podcast
 * once and matches each incoming podcast with contains/indexOf, which relies on Podcast.equals. A
 * match gets title, images and last-update copied onto the stored row; otherwise the incoming
 * object is saved as a new row. The method then sets its own flag (featured, best or subscribed).
 * refreshSubscribedPodcasts also hands each podcast to the shared EpisodeDao to sync and count
 * episodes, filling three lists supplied by the caller. Settings changes go through
 * getOrCreateSettings, which creates and links a PodcastSettings row the first time one is needed.
 */
package io.wellenor.castpod.data.db;

import com.activeandroid.query.Select;

import io.wellenor.castpod.util.Prefs;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.PodcastSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PodcastDao {
    private EpisodeDao episodeDao;

    public PodcastDao(EpisodeDao episodeDao) {
        this.episodeDao = episodeDao;
    }

    /**
     * ActiveAndroid's executeSingle yields the first matching row, or null when none matches.
     */
    public Podcast getPodcastById(int podcastId) {
        return new Select()
                .from(Podcast.class)
                .where("podcast_id = ?", podcastId)
                .executeSingle();
    }

    public List<Podcast> getBestPodcasts() {
        return new Select()
                .from(Podcast.class)
                .where("is_best = ?", true)
                .execute();
    }

    /**
     *
     * @return saved podcasts ordered as in original collection
     */
    public List<Podcast> saveFeaturedPodcasts(List<Podcast> collectionFeaturedPodcasts) {
        // Stored rows are loaded once before the loop. Each incoming podcast is then found by
        // linear scans, so the cost grows with stored count times incoming count.
        List<Podcast> dbPodcasts = getAllPodcasts();
        List<Podcast> result = new ArrayList<>();
        // A null input list gives an empty result list and no writes.
        if (collectionFeaturedPodcasts != null) {
            for (Podcast collectionFeaturedPodcast : collectionFeaturedPodcasts) {
                if (dbPodcasts != null && dbPodcasts.contains(collectionFeaturedPodcast)) {
                    // The stored row keeps its id, flags, settings and episodes. Only the four
                    // fields in copyPodcastFields are overwritten, so the result holds the stored
                    // object, not the incoming one.
                    Podcast dbPodcast = dbPodcasts.get(dbPodcasts.indexOf(collectionFeaturedPodcast));
                    copyPodcastFields(dbPodcast, collectionFeaturedPodcast);
                    dbPodcast.setFeatured(true);
                    dbPodcast.save();
                    result.add(dbPodcast);
                } else {
                    // An unmatched podcast is saved as given. The result keeps the input order,
                    // and duplicates in the input add the same stored object twice.
                    collectionFeaturedPodcast.setFeatured(true);
                    collectionFeaturedPodcast.save();
                    result.add(collectionFeaturedPodcast);
                }
            }
        }
        return result;
    }

    /**
     *
     * @param localCollectionSubscribedPodcasts
     * @param globalAutoDownloadOn
     * @param outputAllEpisodes
     * @param outputNewEpisodes
     * @param outputCollectionAutoDownloadEpisodes
     * @return saved podcasts ordered as in original collection
     */
    public List<Podcast> refreshSubscribedPodcasts(List<Podcast> localCollectionSubscribedPodcasts,
                                                   boolean globalAutoDownloadOn,
                                                   List<Episode> outputAllEpisodes,
                                                   List<Episode> outputNewEpisodes,
                                                   List<Episode> outputCollectionAutoDownloadEpisodes) {
        // All three output lists must be non-null and empty. This is checked before anything is
        // read or written.
        if (outputCollectionAutoDownloadEpisodes == null || !outputCollectionAutoDownloadEpisodes.isEmpty()) {
            throw new IllegalArgumentException("collectionAutoDownloadEpisodes should be empty collection. Method refreshSubscribedPodcasts will fill it");
        }
        if (outputAllEpisodes == null || !outputAllEpisodes.isEmpty()) {
            throw new IllegalArgumentException("collectionAllEpisodes should be empty collection. Method refreshSubscribedPodcasts will fill it");
        }
        if (outputNewEpisodes == null || !outputNewEpisodes.isEmpty()) {
            throw new IllegalArgumentException("collectionNewEpisodes should empty be collection. Method refreshSubscribedPodcasts will fill it");
        }
        List<Podcast> dbPodcasts = getAllPodcasts();
        if (localCollectionSubscribedPodcasts != null) {
            // The flag is read once before the loop. Setting it false at the end of the first
            // podcast that has episodes does not change this local copy. So within one call, every
            // subscribed podcast with an episode list adds up to five episodes to the new-episodes
            // list.
            boolean firstFilling = Prefs.getBoolean("PREFS_FIRST_FILLING_PLAY_QUEUE", true);
            for (int i = 0; i < localCollectionSubscribedPodcasts.size(); i++) {
                Podcast collectionPodcast = localCollectionSubscribedPodcasts.get(i);
                Podcast dbPodcast;
                if (dbPodcasts != null && dbPodcasts.contains(collectionPodcast)) {
                    dbPodcast = dbPodcasts.get(dbPodcasts.indexOf(collectionPodcast));
                    copyPodcastFields(dbPodcast, collectionPodcast);
                    // copyPodcastFields leaves episodes alone, so the incoming episode list is
                    // attached here by reference.
                    dbPodcast.setEpisodesList(collectionPodcast.getEpisodesList());
                    dbPodcast.setSubscribed(true);
                    dbPodcast.save();
                    // The caller's list element is replaced with the stored row, so the list must
                    // support set(), and the caller sees database instances afterwards.
                    localCollectionSubscribedPodcasts.set(i, dbPodcast);
                } else {
                    dbPodcast = collectionPodcast;
                    dbPodcast.setSubscribed(true);
                    dbPodcast.save();
                }
                // Inactive episodes are removed in place before syncing, so the list must support
                // Iterator.remove, and the caller's list shrinks too.
                removeInactiveEpisodes(dbPodcast.getEpisodesList());
                episodeDao.syncPodcastEpisodes(dbPodcast, globalAutoDownloadOn);
                if (firstFilling && dbPodcast.getEpisodesList() != null) {
                    // limitEpisodes takes the first five in list order. For example, eight
                    // episodes add items 0 to 4, and three episodes add all three.
                    outputNewEpisodes.addAll(limitEpisodes(dbPodcast.getEpisodesList()));
                    Prefs.putBoolean("PREFS_FIRST_FILLING_PLAY_QUEUE", false);
                }
                // countNewEpisodes is given the auto-download list only outside a first filling.
                // During a first filling it receives null instead.
                dbPodcast.setCountNew(episodeDao.countNewEpisodes(dbPodcast.getEpisodesList(), firstFilling
                        ? null : outputCollectionAutoDownloadEpisodes));
                if (dbPodcast.getEpisodesList() != null && !dbPodcast.getEpisodesList().isEmpty()) {
                    outputAllEpisodes.addAll(dbPodcast.getEpisodesList());
                }
            }
        }
        // Auto-download episodes are appended to the new-episodes list too, so both output lists
        // can hold the same Episode. Each list is then sorted with Episode.DATE_COMPARATOR.
        if (!outputCollectionAutoDownloadEpisodes.isEmpty()) {
            outputNewEpisodes.addAll(outputCollectionAutoDownloadEpisodes);
        }
        Collections.sort(outputNewEpisodes, Episode.DATE_COMPARATOR);
        Collections.sort(outputAllEpisodes, Episode.DATE_COMPARATOR);
        // Returns the caller's own (now modified) list, or null if it was null, not a copy.
        return localCollectionSubscribedPodcasts;
    }

    /**
     *
     * @param subscribe
     * @throws RuntimeException when subscribe isn't from local database
     */
    public void toggleSubscription(Podcast subscribe) {
        // A null podcast is silently ignored here, whereas toggleAutoDownload and
        // toggleNotifications throw on null.
        if (subscribe == null) {
            return;
        }
        // ActiveAndroid leaves getId null until a model is saved, so a null id means this object
        // has no row to update.
        if (subscribe.getId() == null) {
            throw new RuntimeException("Podcast is not from local database");
        }
        subscribe.setSubscribed(!subscribe.isSubscribed());
        subscribe.save();
    }

    /**
     * The list must be non-null. For each podcast, settings are created if missing, the flag is
     * written and saved, and then the podcast is saved again to persist the link.
     */
    public void setAutoDownload(List<Podcast> subscribedPodcasts, boolean enable) {
        for (Podcast subscribedPodcast : subscribedPodcasts) {
            PodcastSettings podcastSettings = getOrCreateSettings(subscribedPodcast);
            podcastSettings.setAutoDownloadEnable(enable);
            podcastSettings.save();
            subscribedPodcast.setPodcastSettings(podcastSettings);
            subscribedPodcast.save();
        }
    }

    public List<Podcast> getFeaturedPodcasts() {
        return new Select()
                .from(Podcast.class)
                .where("is_featured = ?", true)
                .execute();
    }

    /**
     *
     * @param collectionBestPodcasts
     * @return saved podcasts ordered as in original collection
     */
    public List<Podcast> saveBestPodcasts(List<Podcast> collectionBestPodcasts) {
        List<Podcast> dbPodcasts = getAllPodcasts();
        List<Podcast> result = new ArrayList<>();
        if (collectionBestPodcasts != null) {
            for (Podcast collectionBestPodcast : collectionBestPodcasts) {
                if (dbPodcasts != null && dbPodcasts.contains(collectionBestPodcast)) {
                    Podcast dbPodcast = dbPodcasts.get(dbPodcasts.indexOf(collectionBestPodcast));
                    copyPodcastFields(dbPodcast, collectionBestPodcast);
                    dbPodcast.setBest(true);
                    dbPodcast.save();
                    result.add(dbPodcast);
                } else {
                    collectionBestPodcast.setBest(true);
                    collectionBestPodcast.save();
                    result.add(collectionBestPodcast);
                }
            }
        }
        return result;
    }

    /**
     *
     * @param podcast
     * @throws IllegalArgumentException
     */
    public void toggleAutoDownload(Podcast podcast) {
        if (podcast == null) {
            throw new IllegalArgumentException();
        }
        PodcastSettings settings = getOrCreateSettings(podcast);
        // Flips whatever the current value is. Newly created settings start from PodcastSettings'
        // default.
        settings.setAutoDownloadEnable(!settings.isAutoDownloadEnable());
        settings.save();
        podcast.setPodcastSettings(settings);
        podcast.save();
    }

    public void setNotifications(List<Podcast> subscribedPodcasts, boolean enable) {
        for (Podcast subscribedPodcast : subscribedPodcasts) {
            PodcastSettings podcastSettings = getOrCreateSettings(subscribedPodcast);
            podcastSettings.setNotificationSubscribed(enable);
            podcastSettings.save();
            subscribedPodcast.setPodcastSettings(podcastSettings);
            subscribedPodcast.save();
        }
    }

    public List<Podcast> getSubscribedPodcastsWithEpisodes() {
        List<Podcast> podcasts = getSubscribedPodcasts();
        if (podcasts != null) {
            for (Podcast podcast : podcasts) {
                // One episode query runs per subscribed podcast, with -1L passed as the second
                // argument to getPodcastEpisodesPage.
                podcast.setEpisodesList(episodeDao.getPodcastEpisodesPage(podcast.getPodcastId(), -1L));
            }
        }
        return podcasts;
    }

    /**
     *
     * @param collectionPodcasts
     * @return saved podcasts ordered as in original collection
     */
    public List<Podcast> savePodcasts(List<Podcast> collectionPodcasts) {
        List<Podcast> dbPodcasts = getAllPodcasts();
        List<Podcast> result = new ArrayList<>();
        if (collectionPodcasts != null) {
            for (Podcast collectionPodcast : collectionPodcasts) {
                if (dbPodcasts != null && dbPodcasts.contains(collectionPodcast)) {
                    Podcast dbPodcast = dbPodcasts.get(dbPodcasts.indexOf(collectionPodcast));
                    copyPodcastFields(dbPodcast, collectionPodcast);
                    dbPodcast.save();
                    result.add(dbPodcast);
                } else {
                    collectionPodcast.save();
                    result.add(collectionPodcast);
                }
            }
        }
        return result;
    }

    /**
     *
     * @param podcast from local database
     * @throws IllegalArgumentException
     */
    public void toggleNotifications(Podcast podcast) {
        if (podcast == null) {
            throw new IllegalArgumentException();
        }
        PodcastSettings settings = getOrCreateSettings(podcast);
        settings.setNotificationSubscribed(!settings.isNotificationSubscribed());
        settings.save();
        podcast.setPodcastSettings(settings);
        podcast.save();
    }

    /**
     * Only last-update, title and both image URLs are copied. Subscription, featured and best
     * flags, settings and episodes stay as stored.
     */
    private void copyPodcastFields(Podcast dbPodcast, Podcast collectionPodcast) {
        if (dbPodcast == null) {
            throw new IllegalArgumentException("local podcast is null");
        }
        if (collectionPodcast == null) {
            throw new IllegalArgumentException("apiPodcast is null");
        }
        dbPodcast.setLastUpdate(collectionPodcast.getLastUpdate());
        dbPodcast.setTitle(collectionPodcast.getTitle());
        dbPodcast.setImageUrlSmall(collectionPodcast.getImageUrlSmall());
        dbPodcast.setImageUrlBig(collectionPodcast.getImageUrlBig());
    }

    private PodcastSettings getOrCreateSettings(Podcast podcast) {
        if (podcast.getPodcastSettings() != null) {
            return podcast.getPodcastSettings();
        }
        // The new settings row is saved before the podcast, so it has a row id when the podcast
        // row refers to it. Callers then save both again after changing a flag.
        PodcastSettings podcastSettings = new PodcastSettings();
        podcastSettings.save();
        podcast.setPodcastSettings(podcastSettings);
        podcast.save();
        return podcastSettings;
    }

    private void removeInactiveEpisodes(List<Episode> episodes) {
        // A null list is tolerated and left as null.
        if (episodes == null) {
            return;
        }
        Iterator<Episode> episodeIterator = episodes.iterator();
        while (episodeIterator.hasNext()) {
            if (!episodeIterator.next().isActive()) {
                episodeIterator.remove();
            }
        }
    }

    private List<Episode> limitEpisodes(List<Episode> episodes) {
        if (episodes == null) {
            throw new IllegalArgumentException();
        }
        // Returns a subList view backed by the given list, not a copy. Sizes below five return the
        // whole list.
        return episodes.subList(0, Math.min(episodes.size(), 5));
    }

    public boolean hasSubscriptions() {
        // Counts matching rows instead of loading them.
        return new Select()
                .from(Podcast.class)
                .where("is_subscribed = ?", true)
                .count() > 0;
    }

    public List<Podcast> getSubscribedPodcasts() {
        return new Select()
                .from(Podcast.class)
                .where("is_subscribed = ?", true)
                .execute();
    }

    /**
     *
     * @return saved podcasts ordered as in database
     */
    public List<Podcast> getAllPodcasts() {
        return new Select()
                .from(Podcast.class)
                .execute();
    }
}
