// Stand-in for the Facebook SDK class com.facebook.FacebookActivity, written for this project
// because the Facebook sign-in service can't be reached from here.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * The login screen. It signs in the local account at once: it finishes with RESULT_OK, which
 * reaches the caller's onActivityResult.
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
