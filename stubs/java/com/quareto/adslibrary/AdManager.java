// Stand-in for the maker's in-house ad service (its server and ads can't be had here): it never
// has an ad or an app list to show.
package com.quareto.adslibrary;

import android.content.Context;

public class AdManager {

    public AdManager(Context context, String packageName, String developerName) {
    }

    public void show() {
    }

    /** Asks the service for an ad; there is no service here, so none becomes ready. */
    public void loadAd() {
    }

    public static boolean hasInstance() {
        return false;
    }

    public static boolean hasAppList() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isAdReady() {
        return isReady();
    }

    public static void show(Context context, String packageName, String developerName) {
    }

    public static void showAd(Context context, String packageName, String developerName) {
        show(context, packageName, developerName);
    }
}
