package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.Gl;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the editor as the template picker and the designs tab do. Tests that use it run with
 * {@code @Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})}.
 */
final class Editors {
  private Editors() {}

  /** openFrom "freeStyle" (templateId -1), "Template" or "Design". */
  static ActivityController<MainActivity> open(String openFrom, int templateId) {
    Gl.reportGles2(RuntimeEnvironment.getApplication());
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
        .putExtra("openFrom", openFrom)
        .putExtra("templateId", templateId);
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    // the editor shows its canvas once the background and the boxes are loaded
    View canvas = controller.get().findViewById(R.id.gpuimage);
    for (int i = 0; i < 1000 && canvas.getVisibility() != View.VISIBLE; i++) idle(10);
    idle(200);
    return controller;
  }

  /** Runs the main looper and lets background work finish, until done (at most 10 s). */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  static void idle(long millis) {
    for (long t = 0; t < millis; t += 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
