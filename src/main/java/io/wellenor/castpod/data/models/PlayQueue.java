/*
 * Column-less ActiveAndroid table; an episode is in the play queue when it links to one of its
 * rows.
 */
package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "play_queue")
public class PlayQueue extends Model {
}
