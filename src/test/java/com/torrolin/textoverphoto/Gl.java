package com.torrolin.textoverphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/** GPUImage starts only where the device reports OpenGL ES 2.0; Robolectric reports 0. */
public final class Gl {
  private Gl() {}

  public static void reportGles2(Context context) {
    ConfigurationInfo info = new ConfigurationInfo();
    info.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
        .setDeviceConfigurationInfo(info);
  }
}
