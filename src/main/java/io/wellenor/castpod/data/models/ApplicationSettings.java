/*
 * ActiveAndroid table holding app-wide settings, currently one column that references the last
 * played episode as a foreign key to the episodes table.
 */
package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = ApplicationSettings.TABLE_APP_SETTINGS)
public class ApplicationSettings extends Model {
    public static final String TABLE_APP_SETTINGS = "app_settings";
    public static final String COLUMN_LAST_PLAYED_EPISODE = "last_played_episode";

    /**
     * When the referenced episode row is deleted this column becomes null, so getLastPlayedEpisode
     * can return null.
     */
    @Column(name = COLUMN_LAST_PLAYED_EPISODE,
            onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onUniqueConflicts = Column.ConflictAction.REPLACE)
    private Episode mLastPlayedEpisode;

    public Episode getLastPlayedEpisode() {
        return mLastPlayedEpisode;
    }

    public void setLastPlayedEpisode(Episode lastPlayedEpisode) {
        mLastPlayedEpisode = lastPlayedEpisode;
    }
}
