/*
 * Builds a plain-text diagnostic block to append to a report message, listing session identifiers,
 * device details, locale and app version. Each entry is a "label [value]" line, placed after blank
 * lines, a dashed rule and a title string. Session values come from UserSession, so building a
 * report can itself create and store a default user when none is saved.
 */
package io.wellenor.castpod.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.data.UserSession;

public class ReportBuilder {

    /**
     * Builds application report. Contain application version, user token and GUID and user system
     * version.
     *
     * @param context Current application context.
     * @return Application report.
     */
    public static String buildReport(Context context) {
        // A null context yields an empty report rather than a partial one.
        if (context == null) return "";
        String newLine = "\n";
        // Four newlines leave room above the block for the user's own text.
        String note = newLine + newLine + newLine + newLine
                + "------------------------------------------------------" + newLine;
        String separator = App.getStringResource(R.string.label_report_title);
        note += separator;

        // The token is empty when there is no user, giving "User token []".
        String userToken = String.format("User token [%s]", UserSession.getInstance().getToken());
        note += userToken + newLine;

        // Values that are null are printed as "null" inside the brackets by String.format.
        String userSocialId = String.format("User social_id [%s]",
                UserSession.getInstance().getUser().getSocialUserId());
        note += userSocialId + newLine;

        String userGUID = String.format("User GUID [%s]",
                UserSession.getInstance().getUser().getGUID());
        note += userGUID + newLine;

        String deviceFirm = String.format("Device manufacturer [%s]", Build.MANUFACTURER);
        note += deviceFirm + newLine;

        String deviceModel = String.format("Device model [%s]", Build.MODEL);
        note += deviceModel + newLine;

        // SDK_INT is the numeric API level, so this prints, for example, "OS version [28]".
        String deviceVersion = String.format("OS version [%s]", Build.VERSION.SDK_INT);
        note += deviceVersion + newLine;

        String appLocale = String.format("Application locale [%s]",
                LocaleUtils.getLocale(context));
        note += appLocale + newLine;

        String appVersion = String.format("Application version [%s]", getAppVersion(context));
        note += appVersion + newLine;
        return note;
    }

    /**
     * Returns an empty string when the package is not found, so the version line shows empty
     * brackets.
     */
    private static String getAppVersion(Context context) {
        if (context == null) return "";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
