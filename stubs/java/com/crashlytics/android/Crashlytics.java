// Stand-in for the crash-reporting service's client (the service can't be had here): it writes
// the message and the exception to the device log instead of sending them.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.w("Crashlytics", message);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
