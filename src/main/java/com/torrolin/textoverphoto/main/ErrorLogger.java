/*
 * Records the message as a Crashlytics log line, then reports the throwable as a non-fatal
 * exception.
 */
package com.torrolin.textoverphoto.main;

import com.crashlytics.android.Crashlytics;

public class ErrorLogger {
    public static void logError(Throwable ex, String log) {
        Crashlytics.log(log);
        Crashlytics.logException(ex);
    }
}
