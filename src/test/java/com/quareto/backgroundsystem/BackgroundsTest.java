/*
 * Exercises the background picker under Robolectric against a BackgroundServer serving a temporary
 * folder, where each subfolder is a category and each file an image. Tests open CategoriesActivity
 * and tap a cell into BrowseBackgroundsActivity. A pick then returns its URL back through both
 * screens, or goes through DisplayImageActivity when preview is on. Replies arrive asynchronously,
 * so waitFor pumps the main looper until a condition holds. The server URL and preview flag are
 * shared through AppSettings, and stopServer restores the flag.
 */
package com.quareto.backgroundsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quareto.backgroundsystem.server.BackgroundServer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
  /**
   * Holds the category folders the server serves; JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private BackgroundServer server;
  private CategoriesActivity categories;

  @Before
  public void startServer() throws Exception {
    // "Sky Blue": 151 images of 480x320, one more than a page; "Warm": one of 320x480
    File sky = folder.newFolder("Sky Blue");
    // 151 files, one more than the 150 items of the first page, so a second page is needed and
    // must bring exactly one item.
    for (int i = 0; i < 151; i++) {
      Files.copy(new File("stubs/data/backgrounds/Sky Blue/1.png").toPath(),
          new File(sky, String.format("%03d.png", i)).toPath());
    }
    Files.copy(new File("stubs/data/backgrounds/Warm/2.png").toPath(),
        new File(folder.newFolder("Warm"), "a.png").toPath());
    // Port 0 lets the system pick a free port; getUrl then gives the address stored in
    // AppSettings.
    server = new BackgroundServer("127.0.0.1", 0, folder.getRoot());
    AppSettings.setServerUrl(server.getUrl());
  }

  @After
  public void stopServer() {
    server.stop();
    // Turns preview back on, since pickReturnsTheLargeImageUrlThroughCategories switches it off.
    AppSettings.setPreviewEnabled(true);
  }

  @Test
  public void categoriesShowOneCellPerServerCategory() throws Exception {
    RecyclerView list = openCategories();
    // Waits for both cells and their thumbnails, so the titles are read from bound views.
    waitFor(() -> list.getChildCount() == 2
        && ((ImageView) list.getChildAt(0).findViewById(IdRes.imageView)).getDrawable() != null
        && ((ImageView) list.getChildAt(1).findViewById(IdRes.imageView)).getDrawable() != null);
    assertEquals("Sky Blue", title(list, 0));
    assertEquals("Warm", title(list, 1));
    assertEquals(View.GONE, categories.findViewById(IdRes.progressBar).getVisibility());
  }

  @Test
  public void serverDownShowsTheErrorLine() throws Exception {
    // Stopped before the screen opens, so the category request finds no connection.
    server.stop();
    openCategories();
    TextView status = categories.findViewById(IdRes.textView);
    // Waits until the status line holds more than one character before comparing the full error
    // text.
    waitFor(() -> status.getText().length() > 1);
    assertEquals("Error: NoConnectionError. Please try again.", status.getText().toString());
  }

  @Test
  public void categoryPagesThroughItsBackgroundsUntilTotalHits() throws Exception {
    BrowseBackgroundsActivity browse = openCategory(0, "Sky Blue");
    RecyclerView list = browse.recyclerView;
    assertEquals("Sky Blue", ((TextView) browse.findViewById(IdRes.header_text)).getText().toString());
    // Only the first page of 150 is loaded at this point.
    assertEquals(150, list.getAdapter().getItemCount());
    View cell = list.getChildAt(0);
    assertTrue(cell instanceof ThumbnailView);
    // Cell height follows the image's aspect, width times 320/480 truncated: a 300 px wide cell is
    // 200 high.
    assertEquals((int) (cell.getLayoutParams().width * 320f / 480), cell.getLayoutParams().height);

    // Scrolling far past the end triggers the next page, which adds the 151st item.
    list.smoothScrollBy(0, 1000000);
    waitFor(() -> list.getAdapter().getItemCount() == 151);
    // Once the item count reaches the server's total, reaching the end again must not start
    // another load.
    for (int i = 0; i < 2; i++) { // down to the new last cell, then once more at the end
      waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !browse.loading);
      list.smoothScrollBy(0, 1000000);
    }
    assertFalse("no page after totalHits", browse.loading);
  }

  @Test
  public void pickReturnsTheLargeImageUrlThroughCategories() throws Exception {
    // With preview off, a tap returns the image URL at once instead of opening
    // DisplayImageActivity.
    AppSettings.setPreviewEnabled(false);
    BrowseBackgroundsActivity browse = openCategory(1, "Warm");
    tap(browse.recyclerView, 0);
    String url = server.getUrl() + "/images/Warm/a.png";
    ShadowActivity shadow = shadowOf(browse);
    assertTrue(browse.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    assertEquals(url, shadow.getResultIntent().getStringExtra("ImagePath"));

    // Hands the browse result to the categories screen, which must finish with the same URL.
    shadowOf(categories).receiveResult(browse.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    assertTrue(categories.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
    assertEquals(url, shadowOf(categories).getResultIntent().getStringExtra("ImagePath"));
  }

  @Test
  public void previewShowsTheImageAndSelectReturnsItsUrl() throws Exception {
    BrowseBackgroundsActivity browse = openCategory(1, "Warm");
    tap(browse.recyclerView, 0);
    Intent started = shadowOf(browse).getNextStartedActivity();
    assertEquals(DisplayImageActivity.class.getName(), started.getComponent().getClassName());
    // The ratio extra is width over height: 320/480 for the Warm image.
    assertEquals(320f / 480f, started.getFloatExtra("largeImageRatio", 0), 0.001f);
    DisplayImageActivity display = openPreview(started);
    // getSHeight reports 480 once the image has loaded, so the remaining checks run after the
    // download.
    waitFor(() -> display.photoView.getSHeight() == 480);
    assertEquals(320, display.photoView.getSWidth());
    assertEquals(View.VISIBLE, display.selectButton.getVisibility());

    display.selectButton.performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(display).getResultCode());
    assertEquals(server.getUrl() + "/images/Warm/a.png",
        shadowOf(display).getResultIntent().getStringExtra("ImagePath"));
  }

  @Test
  public void failedDownloadHidesSelectAndShowsTheErrorLine() throws Exception {
    // Names a file the server does not have, so the download fails.
    DisplayImageActivity display = openPreview(new Intent()
        .putExtra("largeImageUrl", server.getUrl() + "/images/Warm/gone.png")
        .putExtra("largeImageRatio", 1.5f));
    // The loading bar hides once the attempt ends, so it marks when the error state can be
    // checked.
    waitFor(() -> display.loadingBar.getVisibility() == View.GONE);
    assertEquals(View.GONE, display.selectButton.getVisibility());
    assertEquals("Error: FileNotFoundException. Please try again.", display.errorText.getText().toString());
  }

  private RecyclerView openCategories() {
    categories = Robolectric.buildActivity(CategoriesActivity.class,
        new Intent().putExtra("packageName", "com.torrolin.textoverphoto")).setup().get();
    return categories.recyclerView;
  }

  /** Taps cell position of the categories and opens the screen it starts, once its thumbnails show. */
  private BrowseBackgroundsActivity openCategory(int position, String name) throws Exception {
    RecyclerView list = openCategories();
    waitFor(() -> list.getChildCount() == 2);
    tap(list, position);
    // The tap must start BrowseBackgroundsActivity for a result, with the category name and the
    // packageName carried over from the categories intent.
    ShadowActivity.IntentForResult started = shadowOf(categories).getNextStartedActivityForResult();
    assertEquals(BrowseBackgroundsActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(name, started.intent.getStringExtra("DisplayCategoryName"));
    assertEquals("com.torrolin.textoverphoto", started.intent.getStringExtra("packageName"));
    BrowseBackgroundsActivity browse =
        Robolectric.buildActivity(BrowseBackgroundsActivity.class, started.intent).setup().get();
    // Waits until the first cell shows a drawable, so callers start with the first page bound.
    waitFor(() -> browse.recyclerView.getChildCount() > 0
        && ((ImageView) browse.recyclerView.getChildAt(0)).getDrawable() != null);
    return browse;
  }

  private static DisplayImageActivity openPreview(Intent intent) {
    DisplayImageActivity display =
        Robolectric.buildActivity(DisplayImageActivity.class, intent).setup().get();
    assertNotNull(display.photoView);
    return display;
  }

  private static String title(RecyclerView list, int position) {
    return ((TextView) list.getChildAt(position).findViewById(IdRes.textView)).getText().toString();
  }

  /**
   * Sends DOWN and UP 50 ms apart at the cell's centre, through the list's touch handling as a
   * real tap would.
   */
  private static void tap(RecyclerView list, int position) {
    View cell = list.getLayoutManager().findViewByPosition(position);
    float x = cell.getX() + cell.getWidth() / 2f;
    float y = cell.getY() + cell.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  /**
   * Advances the main looper 10 ms per round and sleeps 5 ms so server threads can answer, for up
   * to 1000 rounds. It then fails with "timed out" if the condition still does not hold.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
    assertTrue("timed out", done.getAsBoolean());
  }
}
