/*
 * Declares fixed int identifiers named for layouts, all public static final. A field given its
 * value where it is declared is a compile-time constant, so the compiler copies the number into
 * every class that reads it. The three blank finals set in the static block are not constants, so
 * readers load them from this class at run time.
 */
package com.quareto.adslibrary;

public final class LayoutIds {
    public static final int activity_interstitial;
    public static final int moreapp_ad_item;
    public static final int moreapp_ad_layout;
    public static final int notification_action = 2131492979;
    public static final int notification_action_tombstone = 2131492980;
    public static final int notification_media_action = 2131492981;
    public static final int notification_media_cancel_action = 2131492982;
    public static final int notification_template_big_media = 2131492983;
    public static final int notification_template_big_media_custom = 2131492984;
    public static final int notification_template_big_media_narrow = 2131492985;
    public static final int notification_template_big_media_narrow_custom = 2131492986;
    public static final int notification_template_custom_big = 2131492987;
    public static final int notification_template_icon_group = 2131492988;
    public static final int notification_template_lines_media = 2131492989;
    public static final int notification_template_media = 2131492990;
    public static final int notification_template_media_custom = 2131492991;
    public static final int notification_template_part_chronometer = 2131492992;
    public static final int notification_template_part_time = 2131492993;

    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        moreapp_ad_item = 2131492949;
        moreapp_ad_layout = 2131492950;
        activity_interstitial = 2131492896;
    }
}
