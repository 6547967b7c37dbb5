/*
 * Marker type for analytics events; each one must be Parcelable.
 */
package io.wellenor.castpod.data.analytics.events;

import android.os.Parcelable;

public interface Event extends Parcelable {
}
