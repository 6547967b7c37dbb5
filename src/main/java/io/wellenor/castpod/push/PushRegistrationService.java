/*
 * Listens for Firebase instance id token refreshes and only logs the new push token. Nothing in
 * this class sends the token anywhere.
 */
package io.wellenor.castpod.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.wellenor.castpod.util.Logger;

public class PushRegistrationService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Logger.log(this, "Refreshed PUSH token: " + FirebaseInstanceId.getInstance().getToken());
    }
}
