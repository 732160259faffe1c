/*
 * Each constant copies one id from the app's generated R.layout class into this package under the
 * same name.
 */
package com.quareto.backgroundsystem;

import com.torrolin.textoverphoto.R;

/**
 * Layout resource ids of the background screens.
 */
public final class LayoutRes {
  public static final int activity_browsebackgrounds = R.layout.activity_browsebackgrounds;

  public static final int activity_categories = R.layout.activity_categories;

  public static final int activity_displayimage = R.layout.activity_displayimage;

  public static final int category_item = R.layout.category_item;
}
