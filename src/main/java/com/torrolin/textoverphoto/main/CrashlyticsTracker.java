/*
 * Sends a breadcrumb message and then the throwable to Crashlytics as a non-fatal report.
 */
package com.torrolin.textoverphoto.main;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsTracker {
    public static void report(Throwable ex, String log) {
        Crashlytics.log(log);
        Crashlytics.logException(ex);
    }
}
