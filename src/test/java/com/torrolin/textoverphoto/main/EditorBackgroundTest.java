/*
 * Runs the editor's background sources end to end: gallery pick, camera capture, the colour
 * dialog, an online background from a local BackgroundServer, and the template list. Each picture
 * source starts a crop screen for a result. The helpers answer the editor's requests through
 * Robolectric's activity shadow, build the crop screen from the started intent, and feed its
 * result back with receiveResult. Each test then waits for the editor's backgroundType to change
 * and checks the proportions and pixels of the bitmap captured from the GPU image view, whose
 * shadows the Config annotation installs.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quareto.backgroundsystem.AppSettings;
import com.quareto.backgroundsystem.CategoriesActivity;
import com.quareto.backgroundsystem.server.BackgroundServer;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorBackgroundTest {
  // The folder the local server serves from; the online test also compares the downloaded file
  // with one in it.
  private static final String BACKGROUNDS = "stubs/data/backgrounds";

  // AppSettings is set through static calls, so its state outlives a single test; restoring it
  // after every test keeps the order of tests from mattering.
  @After
  public void enableBackgroundScreens() {
    AppSettings.setPreviewEnabled(true); // the cloud button turns them off
  }

  private static Bitmap solid(int width, int height, int color) {
    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(color);
    return bmp;
  }

  // PNG is lossless, so decoded pixels match the solid colours exactly.
  private static byte[] png(Bitmap bmp) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  private static void touch(View view, int action, float x, float y) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
  }

  /** Runs the crop screen the editor started, presses Done, and hands its result back. */
  private static void cropAndReturn(MainActivity editor, IntentForResult started) {
    // The crop request must carry code 1921; any other code would mean a different screen was
    // started.
    assertEquals(1921, started.requestCode);
    // Building the crop screen from the editor's own intent means it reads the same path and flags
    // the editor sent.
    CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
    crop.findViewById(R.id.crop_done).performClick();
    handBack(editor, started, crop);
  }

  private static void handBack(MainActivity editor, IntentForResult started, Activity crop) {
    ShadowActivity shadow = shadowOf(crop);
    // Hands the crop screen's code and intent to the editor as if that screen had finished; this
    // covers both Done (OK) and Back (canceled).
    shadowOf(editor).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
  }

  /** Clicks the gallery button, answers the picker with the picture, returns the crop's start. */
  private static IntentForResult pick(MainActivity editor, Bitmap picture) {
    editor.findViewById(R.id.img_gallery).performClick();
    // The gallery button starts a wrapper intent with request 1907; its EXTRA_INTENT is an
    // ACTION_PICK for images.
    IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(1907, pick.requestCode);
    Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_PICK, inner.getAction());
    assertEquals("image/*", inner.getType());
    Uri picked = Uri.parse("content://media/external/images/media/7");
    // Registering the stream lets the editor read the picture's PNG bytes through its content
    // resolver at the picked Uri.
    shadowOf(editor.getContentResolver())
        .registerInputStream(picked, new ByteArrayInputStream(png(picture)));
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    // After the pick, the editor starts the crop screen; that request is returned for the caller
    // to run.
    return shadowOf(editor).getNextStartedActivityForResult();
  }

  /** The gallery pick goes through the crop screen and becomes the background, canvas included. */
  @Test
  public void galleryPictureBecomesTheBackground() throws Exception {
    MainActivity editor = Editors.open("freeStyle", -1).get();
    IntentForResult crop = pick(editor, solid(300, 150, Color.BLUE));
    // The default is true, so the gallery pick must have sent false; the downloaded background
    // sends true.
    assertEquals(false, crop.intent.getBooleanExtra("isDeleted", true));
    cropAndReturn(editor, crop);

    Editors.waitFor(() -> "UserImage".equals(editor.backgroundType));
    ViewGroup.LayoutParams canvas = editor.findViewById(R.id.complete_img).getLayoutParams();
    // The picture is 300x150, so the canvas takes its 2:1 shape: a width of 600 would give a
    // height of 300.
    assertEquals(canvas.width / 2, canvas.height);
    Bitmap shown = editor.gpuImageView.capture();
    assertEquals(canvas.width, shown.getWidth());
    assertEquals(Color.BLUE, shown.getPixel(5, 5));
  }

  /** The part chosen on the crop screen becomes the background; Back there changes nothing. */
  @Test
  public void chosenPartBecomesTheBackgroundAndBackKeepsIt() throws Exception {
    MainActivity editor = Editors.open("freeStyle", -1).get();
    Bitmap halves = solid(100, 50, Color.RED);
    Canvas right = new Canvas(halves);
    // Clipping to x 50 to 100 makes drawColor paint only the right half blue, leaving the left
    // half red.
    right.clipRect(50, 0, 100, 50);
    right.drawColor(Color.BLUE);
    IntentForResult started = pick(editor, halves);
    CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
    View frame = ((ViewGroup) crop.findViewById(R.id.crop_area)).getChildAt(0);
    // Same mapping as on the crop screen: the picture is fitted and centred in the frame. Dragging
    // the top-left corner right by 50 picture pixels leaves the right 50x50 half.
    float scale = Math.min(frame.getWidth() / 100f, frame.getHeight() / 50f);
    float left = (frame.getWidth() - 100 * scale) / 2, top = (frame.getHeight() - 50 * scale) / 2;
    touch(frame, MotionEvent.ACTION_DOWN, left, top);
    touch(frame, MotionEvent.ACTION_MOVE, left + 50 * scale, top);
    touch(frame, MotionEvent.ACTION_UP, left + 50 * scale, top);
    crop.findViewById(R.id.crop_done).performClick();
    handBack(editor, started, crop);
    Editors.waitFor(() -> "UserImage".equals(editor.backgroundType));
    Bitmap shown = editor.gpuImageView.capture();
    // The kept half is square, so width and height agree within 2 pixels.
    assertEquals(shown.getWidth(), shown.getHeight(), 2);
    assertEquals(Color.BLUE, shown.getPixel(0, 0));

    started = pick(editor, solid(100, 50, Color.GREEN));
    crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
    // Back on a second crop returns canceled. After idling, capture still gives the very same
    // bitmap object, so the background was not replaced.
    crop.onBackPressed();
    handBack(editor, started, crop);
    Editors.idle(200);
    assertSame(shown, editor.gpuImageView.capture());
  }

  /** The camera writes into the app's temporary file through the FileProvider; it is used. */
  @Test
  public void cameraPictureBecomesTheBackground() throws Exception {
    MainActivity editor = Editors.open("freeStyle", -1).get();
    editor.findViewById(R.id.img_camera).performClick();
    IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
    // Request 1905 is an image capture whose EXTRA_OUTPUT is a content Uri under the app's file
    // provider authority.
    assertEquals(1905, camera.requestCode);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("com.torrolin.textoverphoto.provider", output.getAuthority());
    // The test writes the picture to that Uri itself, as a camera app would, then answers with a
    // null intent, since the picture is already at the output.
    try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
      out.write(png(solid(100, 200, Color.GREEN)));
    }
    shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
    cropAndReturn(editor, shadowOf(editor).getNextStartedActivityForResult());

    Editors.waitFor(() -> "UserImage".equals(editor.backgroundType));
    Bitmap shown = editor.gpuImageView.capture();
    // The picture is 100x200, so the shown bitmap is twice as tall as it is wide.
    assertEquals(shown.getWidth() * 2, shown.getHeight());
    assertEquals(Color.GREEN, shown.getPixel(5, 5));
  }

  /** The colour dialog's choice (full saturation and value of the grey's hue: red) is used. */
  @Test
  public void colourDialogSetsAPlainBackground() throws Exception {
    MainActivity editor = Editors.open("freeStyle", -1).get();
    editor.findViewById(R.id.img_color).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Idling lets the dialog lay out, so the square has a size before it is touched.
    Editors.idle(50);
    View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
    // Touching the top-right corner (x = width, y = 0) picks full saturation and full value.
    touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Editors.idle(20);

    assertEquals("Color", editor.backgroundType);
    // The hex string holds alpha, then red, green and blue: opaque red.
    assertEquals("ffff0000", editor.backgroundColorHex);
    Bitmap shown = editor.gpuImageView.capture();
    // A plain colour gives a square background.
    assertEquals(shown.getWidth(), shown.getHeight());
    assertEquals(Color.RED, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1));
  }

  /** An online background is downloaded to DCIM/Background.jpeg, cropped, set, then removed. */
  @Test
  public void onlineBackgroundIsDownloadedCroppedAndSet() throws Exception {
    // The server's URL is read back from it rather than built from a fixed port.
    BackgroundServer server = new BackgroundServer("127.0.0.1", 0, new File(BACKGROUNDS));
    try {
      AppSettings.setServerUrl(server.getUrl());
      MainActivity editor = Editors.open("freeStyle", -1).get();
      ShadowActivity shadow = shadowOf(editor);
      editor.findViewById(R.id.img_cloudImg).performClick();
      IntentForResult browse = shadow.getNextStartedActivityForResult();
      // The cloud button starts CategoriesActivity with request 1922; its result carries the
      // chosen picture's URL in ImagePath.
      assertEquals(1922, browse.requestCode);
      assertEquals(CategoriesActivity.class.getName(), browse.intent.getComponent().getClassName());

      shadow.receiveResult(browse.intent, Activity.RESULT_OK,
          new Intent().putExtra("ImagePath", server.getUrl() + "/images/Warm/2.png"));
      // The crop request appears only after the download is handled, so the test polls until one
      // is queued.
      Editors.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
      IntentForResult crop = shadow.getNextStartedActivityForResult();
      File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
      File download = new File(dcim, "Background.jpeg");
      // The crop input is Background.jpeg in the external DCIM folder, flagged isDeleted true.
      assertEquals(download.getPath(), crop.intent.getStringExtra("imagePath"));
      assertTrue(crop.intent.getBooleanExtra("isDeleted", false));
      // Comparing with the file on disk checks that the download arrived in full.
      assertEquals(new File(BACKGROUNDS, "Warm/2.png").length(), download.length());
      cropAndReturn(editor, crop);

      Editors.waitFor(() -> "UserImage".equals(editor.backgroundType));
      Bitmap shown = editor.gpuImageView.capture();
      // width * 3 == height * 2 means a 2:3 picture, for example 400 wide and 600 tall.
      assertEquals(shown.getWidth() * 3, shown.getHeight() * 2);
      // Once the crop result is applied, the downloaded file no longer exists.
      assertFalse(download.exists());
    } finally {
      // Stopping in finally releases the server even when an assertion fails.
      server.stop();
    }
  }

  /** A background the server doesn't have shows the error and opens no crop screen. */
  @Test
  public void failedDownloadShowsTheError() throws Exception {
    BackgroundServer server = new BackgroundServer("127.0.0.1", 0, new File(BACKGROUNDS));
    try {
      MainActivity editor = Editors.open("freeStyle", -1).get();
      editor.findViewById(R.id.img_cloudImg).performClick();
      Intent browse = shadowOf(editor).getNextStartedActivityForResult().intent;
      shadowOf(editor).receiveResult(browse, Activity.RESULT_OK,
          new Intent().putExtra("ImagePath", server.getUrl() + "/images/Warm/none.png"));
      // The error appears in a dialog with a msg view; the test polls until such a dialog exists.
      Editors.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
      TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
      assertEquals(editor.getString(R.string.error_txt), message.getText().toString());
      // No request follows the browse one, so no crop screen was started.
      assertNull(shadowOf(editor).getNextStartedActivityForResult());
    } finally {
      server.stop();
    }
  }

  /** A template from the list sets its background and restyles the first visible box. */
  @Test
  public void templateSetsItsBackgroundAndRestylesTheFirstBox() throws Exception {
    // The editor opens on template 1 with the first text box visible.
    MainActivity editor = Editors.open("Template", 1).get();
    assertEquals(View.VISIBLE, editor.textLayout1.getVisibility());
    editor.findViewById(R.id.re_template).performClick();
    RecyclerView list = editor.findViewById(R.id.recyclerview_template);
    Editors.idle(50);
    // Position 3 is the fourth entry; its background is compared below with the art decoded from
    // resource t4.
    list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();

    // The art is read through JniUtils and decoded, so its top-left pixel can be compared with the
    // shown background.
    byte[] art = JniUtils.decryptResourceJNI(editor, "t4");
    int t4 = BitmapFactory.decodeByteArray(art, 0, art.length).getPixel(0, 0);
    assertEquals(t4, editor.gpuImageView.capture().getPixel(0, 0));
    assertEquals("Background", editor.backgroundType);
    // row of t4: "Thank you" at 40,100, 240-100, size 32, black
    assertEquals("Hello", editor.firstTextEdit.getText().toString());
    assertEquals(Color.BLACK, editor.firstTextEdit.getCurrentTextColor());
    // The box sits paddingX left of the text's x and is 2 * paddingX wider than the text; with
    // paddingX 10 that gives x 30 and width 260.
    assertEquals(40f - editor.paddingX, editor.textLayout1.getX(), 0.5f);
    assertEquals(240 + 2 * editor.paddingX, editor.textLayout1.getLayoutParams().width);
  }
}
