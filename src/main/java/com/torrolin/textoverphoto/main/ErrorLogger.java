package com.torrolin.textoverphoto.main;

import com.crashlytics.android.Crashlytics;

public class ErrorLogger {
    /**
     * The message goes in first as a log line, so it is attached to the exception report that
     * follows.
     */
    public static void logError(Throwable th, String str) {
        Crashlytics.log(str);
        Crashlytics.logException(th);
    }
}
