package io.wellenor.castpod.data.repository.store;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.Collection;

public class EpisodeStore {
    private static EpisodeStore instance;

    public static synchronized EpisodeStore getInstance() {
        if (instance == null) {
            instance = new EpisodeStore();
        }
        return instance;
    }

    /**
     * Marks the episode played (heard to 95%): it leaves the play queue.
     */
    public void markPlayed(Episode episode) {
        DatabaseManager.getInstance().getEpisodeDao().updateEpisodeState(episode, false);
    }

    public Completable saveEpisodes(final Collection<Episode> episodes) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Any Throwable from the insert goes to emitter.onError(t) instead of propagating;
                // emitter.onComplete() is reached only after insertEpisodes returns normally.
                try {
                    DatabaseManager
                            .getInstance()
                            .getEpisodeDao()
                            .insertEpisodes(episodes);

                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
    }
}
