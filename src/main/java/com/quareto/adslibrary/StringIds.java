/*
 * Int identifiers named for strings; loadingads alone is set in the static block, at run time.
 */
package com.quareto.adslibrary;

public final class StringIds {
    public static final int loadingads;
    public static final int otherapps = 2131755190;
    public static final int status_bar_notification_info_overflow = 2131755238;

    static {
        loadingads = 2131755135;
    }
}
