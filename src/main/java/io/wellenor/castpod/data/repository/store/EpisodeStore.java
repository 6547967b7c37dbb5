package io.wellenor.castpod.data.repository.store;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.reactivex.a_2;
import io.reactivex.b_2;
import io.reactivex.d_2;

import java.util.Collection;

public class EpisodeStore {
    public a_2 saveEpisodes(final Collection<Episode> episodes) {
        return a_2.a(new d_2() {
            @Override
            public void a(b_2 emitter) throws Exception {
                // Any Throwable from the insert goes to emitter.a(t) instead of propagating;
                // emitter.a() is reached only after insertEpisodes returns normally.
                try {
                    DatabaseManager
                            .getInstance()
                            .getEpisodeDao()
                            .insertEpisodes(episodes);

                    emitter.a();
                } catch (Throwable t) {
                    emitter.a(t);
                }
            }
        });
    }
}
