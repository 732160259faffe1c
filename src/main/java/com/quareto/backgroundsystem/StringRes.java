package com.quareto.backgroundsystem;

import com.torrolin.textoverphoto.R;

/**
 * String resource ids of the background screens' error line: "<error> <cause>. <tryagain>".
 */
public final class StringRes {
  public static final int error = R.string.bg_error;

  public static final int tryagain = R.string.bg_tryagain;
}
