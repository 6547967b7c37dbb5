/*
 * Base of the app's coded exceptions: getMessage returns the stored message when it is non-empty
 * and otherwise looks up a localized string chosen by the code.
 */
package io.wellenor.castpod.exceptions;

import android.text.TextUtils;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;

public abstract class BaseAppException extends Exception {

    private String message;
    private int code;

    public BaseAppException(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        // TextUtils.isEmpty treats null as empty, so the code lookup runs whenever no message text
        // is stored.
        if(!TextUtils.isEmpty(message)) return message;
        // Unknown codes fall back to the Google login error text
        int messageResId = R.string.error_google_login;

        // Code 4 gives error_empty_api_token, 2 gives error_google_facebook and 3 gives
        // error_login; code 1 or any other code keeps the default.
        switch (code) {
            case 4:
                messageResId = R.string.error_empty_api_token;
                break;
            case 2:
                messageResId = R.string.error_google_facebook;
                break;
            case 3:
                messageResId = R.string.error_login;
                break;
        }
        return App.getStringResource(messageResId);
    }
}
