/*
 * Holds int view IDs that DisplayImageActivity passes to findViewById to reach the views of its
 * layout. Each value is a compile-time constant, so the classes that use it hold a copy and must
 * be rebuilt after a change.
 */
package com.quareto.backgroundsystem;

public final class IdRes {
  public static final int action_bar = 2131296307;

  public static final int action_bar_activity_content = 2131296308;

  public static final int action_bar_container = 2131296309;

  public static final int action_bar_root = 2131296310;

  public static final int action_bar_spinner = 2131296311;

  public static final int action_bar_subtitle = 2131296312;

  public static final int action_bar_title = 2131296313;

  public static final int action_container = 2131296314;

  public static final int action_context_bar = 2131296315;

  public static final int action_divider = 2131296316;

  public static final int action_image = 2131296317;

  public static final int action_menu_divider = 2131296318;

  public static final int action_menu_presenter = 2131296319;

  public static final int action_mode_bar = 2131296320;

  public static final int action_mode_bar_stub = 2131296321;

  public static final int action_mode_close_button = 2131296322;

  public static final int action_text = 2131296323;

  public static final int actions = 2131296324;

  public static final int activity_chooser_view_content = 2131296325;

  public static final int add = 2131296327;

  public static final int alertTitle = 2131296332;

  public static final int async = 2131296365;

  public static final int blocking = 2131296376;

  public static final int bottom = 2131296383;

  public static final int buttonPanel = 2131296402;

  public static final int checkbox = 2131296413;

  public static final int chronometer = 2131296417;

  public static final int content = 2131296434;

  public static final int contentPanel = 2131296435;

  public static final int custom = 2131296449;

  public static final int customPanel = 2131296450;

  public static final int decor_content_parent = 2131296455;

  public static final int default_activity_button = 2131296456;

  public static final int display_rel = 2131296471;

  public static final int edit_query = 2131296486;

  public static final int end = 2131296487;

  public static final int expand_activities_button = 2131296492;

  public static final int expanded_menu = 2131296493;

  public static final int forever = 2131296514;

  public static final int group_divider = 2131296527;

  public static final int header_rel = 2131296530;

  public static final int header_text = 2131296531;

  public static final int home = 2131296536;

  public static final int icon = 2131296541;

  public static final int icon_group = 2131296542;

  public static final int image = 2131296545;

  /**
   * Must name a SubsamplingScaleImageView in activity_displayimage, or the assignment in
   * DisplayImageActivity throws ClassCastException.
   */
  public static final int imageView = 2131296548;

  public static final int info = 2131296577;

  public static final int italic = 2131296579;

  public static final int item_touch_helper_previous_elevation = 2131296580;

  public static final int left = 2131296623;

  public static final int line1 = 2131296625;

  public static final int line3 = 2131296626;

  public static final int listMode = 2131296627;

  public static final int list_item = 2131296628;

  public static final int message = 2131296635;

  public static final int multiply = 2131296672;

  public static final int none = 2131296678;

  public static final int normal = 2131296679;

  public static final int notification_background = 2131296680;

  public static final int notification_main_column = 2131296681;

  public static final int notification_main_column_container = 2131296682;

  public static final int parentPanel = 2131296699;

  /**
   * DisplayImageActivity hides this view once loading ends, whether or not the load succeeded.
   */
  public static final int progressBar = 2131296710;

  public static final int progress_circular = 2131296712;

  public static final int progress_horizontal = 2131296713;

  public static final int radio = 2131296719;

  public static final int recyclerView = 2131296739;

  public static final int right = 2131296754;

  public static final int right_icon = 2131296755;

  public static final int right_side = 2131296756;

  public static final int screen = 2131296782;

  public static final int scrollIndicatorDown = 2131296784;

  public static final int scrollIndicatorUp = 2131296785;

  public static final int scrollView = 2131296786;

  public static final int search_badge = 2131296790;

  public static final int search_bar = 2131296791;

  public static final int search_button = 2131296792;

  public static final int search_close_btn = 2131296793;

  public static final int search_edit_frame = 2131296794;

  public static final int search_go_btn = 2131296795;

  public static final int search_mag_icon = 2131296796;

  public static final int search_plate = 2131296797;

  public static final int search_src_text = 2131296798;

  public static final int search_voice_btn = 2131296799;

  /**
   * If activity_displayimage has no view with this ID, findViewById returns null, and onCreate
   * fails with NullPointerException when it sets the click listener.
   */
  public static final int select = 2131296800;

  public static final int select_dialog_listview = 2131296801;

  public static final int shortcut = 2131296813;

  public static final int spacer = 2131296825;

  public static final int split_action_bar = 2131296826;

  public static final int src_atop = 2131296830;

  public static final int src_in = 2131296831;

  public static final int src_over = 2131296832;

  public static final int start = 2131296834;

  public static final int submenuarrow = 2131296841;

  public static final int submit_area = 2131296842;

  public static final int tabMode = 2131296844;

  public static final int tag_transition_group = 2131296870;

  public static final int tag_unhandled_key_event_manager = 2131296871;

  public static final int tag_unhandled_key_listeners = 2131296872;

  public static final int text = 2131296876;

  public static final int text2 = 2131296878;

  public static final int textSpacerNoButtons = 2131296882;

  public static final int textSpacerNoTitle = 2131296883;

  /**
   * Shows the error line built in onPostExecute. The view must be a TextView or a subclass, since
   * it is assigned to a TextView field.
   */
  public static final int textView = 2131296885;

  public static final int time = 2131296894;

  public static final int title = 2131296895;

  public static final int titleDividerNoCustom = 2131296896;

  public static final int title_template = 2131296897;

  public static final int top = 2131296898;

  public static final int topPanel = 2131296899;

  public static final int uniform = 2131296962;

  public static final int up = 2131296964;

  public static final int wrap_content = 2131296980;

}
