/*
 * Offers static logging calls that take a message, a tag and optionally an exception.
 */
package io.wellenor.castpod.util;

public class Logger {

    // Logging is a no-op.
    public static void log(Object message, String tag) {
    }

    public static void logException(Object message, String tag, Exception e) {
    }

}
