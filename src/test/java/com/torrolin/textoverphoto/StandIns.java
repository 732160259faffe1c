package com.torrolin.textoverphoto;

/** Starts the stand-in servers of stubs/ on this machine and points the app at them. */
public final class StandIns {
  private StandIns() {}

  public static void start() throws Exception {
  }
}
