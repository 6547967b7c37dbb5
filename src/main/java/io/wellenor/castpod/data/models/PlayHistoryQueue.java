/*
 * Column-less ActiveAndroid table; episodes link to its rows through the play history foreign key.
 */
package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "play_history")
public class PlayHistoryQueue extends Model {
}
