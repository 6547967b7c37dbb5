// Stand-in for castpod's API server: the podcasts, episodes and categories it serves, read from data.json.
package io.wellenor.castpod.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Read-only data of the stand-in server. Field names are the JSON names the app's Gson models use. */
final class Catalog {

    static final class Category {
        String id;
        String name;
        String icon_res_name;
    }

    static final class Episode {
        int id;
        String title;
        String description;
        long date;          // epoch seconds, as Episode.getFormattedTimestamp expects
        int duration;       // seconds
        String link;        // share link
        String file;        // audio URL; relative values are resolved against the base URL on load
        String active = "1";
    }

    static final class Podcast {
        int id;
        String title;
        String description;
        String image_url_small;
        String image_url_big;
        String url;
        String[] categories;
        int number_of_episodes;
        long last_update;
        String rating;
        List<Episode> episodes;

        /** Same podcast without the "episodes" key (null fields are left out by Gson). */
        Podcast brief() {
            Podcast p = new Podcast();
            p.id = id;
            p.title = title;
            p.description = description;
            p.image_url_small = image_url_small;
            p.image_url_big = image_url_big;
            p.url = url;
            p.categories = categories;
            p.number_of_episodes = number_of_episodes;
            p.last_update = last_update;
            p.rating = rating;
            return p;
        }

        boolean inAny(Set<String> wanted) {
            if (wanted.isEmpty()) return true;
            for (String c : categories) if (wanted.contains(c)) return true;
            return false;
        }

        double ratingValue() {
            try {
                return Double.parseDouble(rating);
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private static final class Data {
        int page_size = 10;
        List<Integer> featured = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Podcast> podcasts = new ArrayList<>();
    }

    private static final Comparator<Podcast> BY_RATING =
            Comparator.comparingDouble(Podcast::ratingValue).reversed().thenComparingInt(p -> p.id);

    final int pageSize;
    private final Data data;
    private final Map<Integer, Podcast> podcasts = new LinkedHashMap<>();
    private final Map<Integer, Episode> episodes = new HashMap<>();
    private final Map<String, Episode> byAudioPath = new HashMap<>();

    /** Loads the file and resolves relative audio links against baseUrl (which ends with "/"). */
    Catalog(Path file, String baseUrl) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        }
        pageSize = data.page_size > 0 ? data.page_size : 10;
        Set<String> categoryIds = new HashSet<>();
        for (Category c : data.categories) categoryIds.add(c.id);
        for (Podcast p : data.podcasts) {
            if (p.categories == null) p.categories = new String[0];
            for (String c : p.categories) {
                if (!categoryIds.contains(c)) throw new IllegalStateException("Podcast " + p.id + ": unknown category " + c);
            }
            if (p.episodes == null) p.episodes = new ArrayList<>();
            p.episodes.sort(Comparator.comparingLong((Episode e) -> e.date).reversed());
            p.number_of_episodes = p.episodes.size();
            p.last_update = p.episodes.isEmpty() ? 0 : p.episodes.get(0).date;
            for (Episode e : p.episodes) {
                if (e.file != null && !e.file.startsWith("http://") && !e.file.startsWith("https://")) {
                    String rel = e.file.startsWith("/") ? e.file.substring(1) : e.file;
                    byAudioPath.put(rel, e);
                    e.file = baseUrl + rel;
                }
                if (episodes.put(e.id, e) != null) throw new IllegalStateException("Duplicate episode id " + e.id);
            }
            podcasts.put(p.id, p);
        }
    }

    Podcast podcast(int id) {
        return podcasts.get(id);
    }

    Episode episode(int id) {
        return episodes.get(id);
    }

    /** Episode whose relative audio link in data.json is this path (no leading slash), or null. */
    Episode episodeByAudioPath(String path) {
        return byAudioPath.get(path);
    }

    List<Podcast> best(Set<String> categories) {
        List<Podcast> result = new ArrayList<>();
        for (Podcast p : podcasts.values()) if (p.inAny(categories)) result.add(p);
        result.sort(BY_RATING);
        return briefs(result);
    }

    List<Podcast> featured(Set<String> categories) {
        List<Podcast> result = new ArrayList<>();
        for (Integer id : data.featured) {
            Podcast p = podcasts.get(id);
            if (p != null && p.inAny(categories)) result.add(p);
        }
        return briefs(result);
    }

    /** One {"category": id, "best": [...]} per category (in data.json order) that has podcasts. */
    List<Map<String, Object>> sections(Set<String> categories) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Category c : data.categories) {
            if (!categories.isEmpty() && !categories.contains(c.id)) continue;
            List<Podcast> best = best(Set.of(c.id));
            if (best.isEmpty()) continue;
            Map<String, Object> section = new LinkedHashMap<>();
            section.put("category", c.id);
            section.put("best", best);
            result.add(section);
        }
        return result;
    }

    List<Podcast> search(String query) {
        List<Podcast> result = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return result;
        for (Podcast p : podcasts.values()) {
            if (p.title != null && p.title.toLowerCase(Locale.ROOT).contains(q)) result.add(p);
        }
        return briefs(result);
    }

    /** Newest first; with before != null only episodes strictly older than it; at most pageSize. */
    List<Episode> page(Podcast p, Long before) {
        List<Episode> result = new ArrayList<>();
        for (Episode e : p.episodes) {
            if (result.size() == pageSize) break;
            if (before == null || e.date < before) result.add(e);
        }
        return result;
    }

    private static List<Podcast> briefs(Collection<Podcast> list) {
        List<Podcast> result = new ArrayList<>();
        for (Podcast p : list) result.add(p.brief());
        return result;
    }
}
