// Stand-in for the Facebook SDK class com.facebook.CallbackManager, written for this project
// because the Facebook sign-in service can't be reached from here. It keeps only the members the
// app calls.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Takes the host activity's results and hands them to the callbacks registered for them.
 */
public interface CallbackManager {

    /**
     * @return true when a registered callback took the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
