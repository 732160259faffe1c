/*
 * Public static final int identifiers named for views. The first group gets its values where
 * declared, so the compiler copies those numbers into each class that reads them, and changing one
 * means recompiling every reader. The group declared without a value is filled in by the static
 * block and is read from this class at run time.
 */
package com.quareto.adslibrary;

public final class ViewIds {
    /**
     * Constant variable: its value is inlined wherever it is read.
     */
    public static final int action0 = 2131296306;
    public static final int action_container = 2131296314;
    public static final int action_divider = 2131296316;
    public static final int action_image = 2131296317;
    public static final int action_text = 2131296323;
    public static final int actions = 2131296324;
    public static final int async = 2131296365;
    public static final int blocking = 2131296376;
    public static final int bottom = 2131296383;
    public static final int cancel_action = 2131296406;
    public static final int chronometer = 2131296417;
    public static final int end = 2131296487;
    public static final int end_padder = 2131296488;
    public static final int forever = 2131296514;
    public static final int icon = 2131296541;
    public static final int icon_group = 2131296542;
    public static final int info = 2131296577;
    public static final int italic = 2131296579;
    public static final int left = 2131296623;
    public static final int line1 = 2131296625;
    public static final int line3 = 2131296626;
    public static final int media_actions = 2131296633;
    public static final int none = 2131296678;
    public static final int normal = 2131296679;
    public static final int notification_background = 2131296680;
    public static final int notification_main_column = 2131296681;
    public static final int notification_main_column_container = 2131296682;
    public static final int right = 2131296754;
    public static final int right_icon = 2131296755;
    public static final int right_side = 2131296756;
    public static final int start = 2131296834;
    public static final int status_bar_latest_event_content = 2131296835;
    public static final int tag_transition_group = 2131296870;
    public static final int text = 2131296876;
    public static final int text2 = 2131296878;
    public static final int time = 2131296894;
    public static final int title = 2131296895;
    public static final int top = 2131296898;
    /**
     * Blank finals from here down: none has a value until the static block below runs, which first
     * use of the class triggers.
     */
    public static final int app_name;
    public static final int app_icon;
    public static final int close;
    public static final int gridView;
    public static final int image;
    public static final int ll;
    public static final int otherapps;

    static {
        // The order of these assignments has no effect, since no value depends on another, but
        // each field must still be set exactly once.
        otherapps = 2131296693;
        close = 2131296422;
        image = 2131296545;
        gridView = 2131296526;
        ll = 2131296629;
        app_name = 2131296355;
        app_icon = 2131296354;
    }
}
