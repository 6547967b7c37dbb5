package io.wellenor.castpod.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS_DEVICE_UUID = "PREFS_DEVICE_UUID";

    /**
     * A random id made on first use and kept in the preferences, so the device keeps it.
     */
    public static String getUuid(Context context) {
        String uuid = Prefs.getString(PREFS_DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Prefs.putString(PREFS_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
