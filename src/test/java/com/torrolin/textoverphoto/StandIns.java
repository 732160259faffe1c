package com.torrolin.textoverphoto;

import android.os.Environment;
import com.quareto.backgroundsystem.AppSettings;
import com.quareto.backgroundsystem.server.BackgroundServer;
import java.io.File;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the stand-in servers of stubs/ on this machine and points the app at them; registers the
 * media provider stand-in that saving a picture writes to, and the external storage it lies in.
 */
public final class StandIns {
  private StandIns() {}

  public static void start() throws Exception {
    BackgroundServer backgrounds =
        new BackgroundServer("127.0.0.1", 0, new File("stubs/data/backgrounds"));
    AppSettings.setServerUrl(backgrounds.getUrl());
    MediaStoreStandIn.register();
    // as on a device, the pictures folder (DCIM) lies in external storage, the file provider's root
    ShadowEnvironment.setExternalStorageDirectory(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
  }
}
