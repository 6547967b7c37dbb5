/*
 * Defines how a list asks for its item count and binds each position into a view group.
 */
package io.wellenor.castpod.callbacks;

import android.view.ViewGroup;

public interface ItemAdapter {

    int getItemCount();

    void bindItem(ViewGroup holder, int position);
}
