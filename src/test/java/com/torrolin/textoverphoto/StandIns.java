package com.torrolin.textoverphoto;

import com.quareto.backgroundsystem.AppSettings;
import com.quareto.backgroundsystem.server.BackgroundServer;
import java.io.File;

/**
 * Starts the stand-in servers of stubs/ on this machine and points the app at them; registers the
 * media provider stand-in that saving a picture writes to.
 */
public final class StandIns {
  private StandIns() {}

  public static void start() throws Exception {
    BackgroundServer backgrounds =
        new BackgroundServer("127.0.0.1", 0, new File("stubs/data/backgrounds"));
    AppSettings.setServerUrl(backgrounds.getUrl());
    MediaStoreStandIn.register();
  }
}
