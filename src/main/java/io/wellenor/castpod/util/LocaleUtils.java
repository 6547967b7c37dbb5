package io.wellenor.castpod.util;

import android.content.Context;

public class LocaleUtils {

    /**
     * Gets current locale which set up on the device.
     * @param context Current application context.
     * @return Locale as string.
     */
    public static String getLocale(Context context) {
        // A null context gives "". Otherwise the result looks like "en_US".
        if (context == null) return "";
        return context.getResources().getConfiguration().locale.toString();
    }
}
