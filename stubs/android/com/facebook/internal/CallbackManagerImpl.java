// Stand-in for the Facebook SDK class com.facebook.internal.CallbackManagerImpl, written for this
// project because the Facebook sign-in service can't be reached from here. It keeps only what the
// other stand-ins need.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks by request code, one per code.
 */
public class CallbackManagerImpl implements CallbackManager {

    /** The request code the login activity is started with (the SDK's 0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
