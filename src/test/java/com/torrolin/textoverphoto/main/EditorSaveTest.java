/*
 * Robolectric tests of saving from the editor and of the back button. NATIVE graphics mode draws
 * real bitmaps, so saved pixels can be read back. A picture save writes a PNG to
 * DCIM/storage_footer_name, adds a media store row, and starts ShareActivity. A design save writes
 * database rows, a thumbnail and the picked photo, and a saved design is reopened through the home
 * screen's designs tab. save, pickPhoto, tap and rotate drive the UI the way a user would. Each
 * save must run after the boxes and stickers are laid out.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.DatabaseHelper;
import app.database.TextTemplate;
import com.torrolin.textoverphoto.MediaStoreStandIn;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorSaveTest {

  private static void addTextAndSticker(MainActivity a) {
    a.findViewById(R.id.rel_write_text).performClick();
    a.findViewById(R.id.rel_sticker).performClick();
    // Taps the first sticker cell, which adds that sticker on top of the text box.
    Grids.cell(a.findViewById(R.id.recycle_sticker), 0, R.id.image).performClick();
  }

  private static void save(MainActivity a, int choice) {
    Editors.idle(100); // lets the new boxes and stickers lay out, as they have by the time a user saves
    // The done button opens a dialog, and choice is the id of one of its options, saveAsImage or
    // saveAsDesign.
    a.findViewById(R.id.done_add_quotes).performClick();
    ShadowDialog.getLatestDialog().findViewById(choice).performClick();
  }

  // Collects sticker layers in child order, bottom first, so index 0 is the earliest sticker.
  private static List<View> stickers(MainActivity a) {
    ViewGroup canvas = a.findViewById(R.id.fortext);
    List<View> found = new java.util.ArrayList<>();
    for (int i = 0; i < canvas.getChildCount(); i++)
      if (canvas.getChildAt(i) instanceof StickerView) found.add(canvas.getChildAt(i));
    return found;
  }

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  @Test
  public void savesThePictureWithTheWatermarkSharesItAndThePicturesTabListsIt() throws Exception {
    MediaStoreStandIn media = MediaStoreStandIn.register();
    MainActivity a = Editors.open("freeStyle", -1).get();
    addTextAndSticker(a);
    // Set before saving, so the assertion further down shows that a picture save leaves this flag
    // set.
    prefs().edit().putBoolean("isChangedDesign", true).commit(); // a design saved before
    Intent share = saveAsPicture(a);
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("saveAndShare", share.getStringExtra("WhichActivity"));
    File png = new File(share.getStringExtra("path"));
    assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
        a.getString(R.string.storage_footer_name)), png.getParentFile());
    Bitmap saved = BitmapFactory.decodeFile(png.getPath());
    View canvas = a.findViewById(R.id.complete_img);
    // The PNG has the canvas view's width.
    assertEquals(canvas.getWidth(), saved.getWidth());
    // The corner colour; the later checks treat this value as the empty canvas and expect the
    // sticker and the watermark to differ from it.
    assertEquals(0xffb6b4b4, saved.getPixel(2, 2));
    View text = a.findViewById(R.id.rl); // white text
    // Any white pixel inside the text box's rectangle is enough.
    assertTrue(has(saved, (int) text.getX(), (int) text.getY(), text.getWidth(), text.getHeight(), 0xffffffff));
    ViewGroup layers = a.findViewById(R.id.fortext);
    // The sticker is the last child because it was added after the text box.
    View sticker = layers.getChildAt(layers.getChildCount() - 1);
    assertTrue(sticker instanceof StickerView);
    assertNotEquals(0xffb6b4b4, saved.getPixel((int) sticker.getX() + sticker.getWidth() / 2,
        (int) sticker.getY() + sticker.getHeight() / 2));
    int margin = (int) a.getResources().getDimension(R.dimen.watermark_margin);
    // This point lies 2 px inside the watermark margin from the bottom-right corner. It differs
    // from the corner colour only while a watermark is drawn, and the premium test expects it to
    // equal that colour.
    assertNotEquals(0xffb6b4b4, saved.getPixel(saved.getWidth() - margin - 2, saved.getHeight() - margin - 2));
    assertTrue(prefs().getBoolean("isChangedImage", false));
    assertTrue(prefs().getBoolean("isChangedDesign", false));
    assertEquals(png.getPath(), media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));

    // A fresh home screen reads the saved pictures and lists exactly this one.
    TextTabActivity home = Robolectric.buildActivity(TextTabActivity.class).setup().get();
    RecyclerView pictures = home.findViewById(R.id.recycle_image);
    assertEquals(1, pictures.getAdapter().getItemCount());
  }

  /** Saves as a picture and hands back what the editor started once it is written. */
  private static Intent saveAsPicture(MainActivity a) throws InterruptedException {
    save(a, R.id.saveAsImage);
    Intent[] share = new Intent[1];
    // The array gives the lambda a holder it can write to. The first check keeps the intent once
    // it is found, because getNextStartedActivity removes what it returns.
    Editors.waitFor(() -> share[0] != null || (share[0] = shadowOf(a).getNextStartedActivity()) != null);
    return share[0];
  }

  @Test
  public void aPremiumUserSavesThePictureWithoutTheWatermark() throws Exception {
    MediaStoreStandIn.register();
    prefs().edit().putBoolean("isAdsDisabled", true).commit();
    MainActivity a = Editors.open("freeStyle", -1).get();
    Bitmap saved = BitmapFactory.decodeFile(saveAsPicture(a).getStringExtra("path"));
    int margin = (int) a.getResources().getDimension(R.dimen.watermark_margin);
    assertEquals(0xffb6b4b4, saved.getPixel(saved.getWidth() - margin - 2, saved.getHeight() - margin - 2));
  }

  /** Where the pictures folder can't be made (a file has its name), the save shows the error. */
  @Test
  public void aPictureThatCannotBeWrittenShowsTheErrorNotTheShareScreen() throws Exception {
    MediaStoreStandIn.register();
    MainActivity a = Editors.open("freeStyle", -1).get();
    File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    // A plain file named like the pictures folder means the folder cannot be created, so the save
    // fails and shows the error dialog.
    dcim.mkdirs();
    assertTrue(new File(dcim, a.getString(R.string.storage_footer_name)).createNewFile());
    save(a, R.id.saveAsImage);
    Editors.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
    assertEquals(a.getString(R.string.error_txt), message.getText().toString());
    // No share screen was started.
    assertEquals(null, shadowOf(a).getNextStartedActivity());
  }

  // Scans every pixel of the w by h rectangle at (x, y) and returns on the first match. A box at
  // (10, 20) of size 100 by 40 covers x 10..109 and y 20..59. The rectangle must lie inside the
  // bitmap, or getPixel throws an IllegalArgumentException.
  private static boolean has(Bitmap b, int x, int y, int w, int h, int colour) {
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if (b.getPixel(i, j) == colour) return true;
    return false;
  }

  /** Takes a blue photo from the gallery as the background, through the crop screen. */
  private static void pickPhoto(MainActivity a) throws Exception {
    File photo = new File(a.getCacheDir(), "photo.png");
    // A 40 by 30 bitmap of one colour, so any pixel read later tells whether this photo is the
    // background.
    Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    picked.eraseColor(0xff2060a0);
    picked.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
    a.findViewById(R.id.rel_background).performClick();
    a.findViewById(R.id.img_gallery).performClick();
    // The gallery is started for a result. The editor then starts the crop screen, which the test
    // answers with the photo's path.
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    Intent crop = shadowOf(a).getNextStartedActivity();
    shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
        new Intent().putExtra("imagePath", photo.getPath()).putExtra("isDeleted", false));
    // Waits until the background bitmap shows the picked colour, because it loads off the main
    // thread.
    Editors.waitFor(() -> MainActivity.currentBitmap.getPixel(1, 1) == 0xff2060a0);
  }

  @Test
  public void savesADesignWithItsBoxesRangesStickersAndFilesAndNeedsAText() throws Exception {
    MainActivity empty = Editors.open("freeStyle", -1).get();
    // An editor with no text box refuses to save a design and shows the missing-information
    // dialog.
    save(empty, R.id.saveAsDesign);
    assertEquals(empty.getString(R.string.miss_info_title),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header_text)).getText().toString());

    MainActivity a = Editors.open("Template", 6).get();
    pickPhoto(a);
    a.findViewById(R.id.rel_sticker).performClick();
    Grids.cell(a.findViewById(R.id.recycle_sticker), 0, R.id.image).performClick();
    DatabaseHelper db = new DatabaseHelper(a);
    // The new design is expected to get the next quote id, so its rows can be looked up after
    // saving.
    int id = db.maxQuoteId() + 1;
    prefs().edit().putBoolean("isChangedImage", true).commit(); // a picture saved before
    save(a, R.id.saveAsDesign);
    Editors.waitFor(() -> prefs().getBoolean("isChangedDesign", false));
    ViewGroup box2 = a.findViewById(R.id.rl1); // the thumbnail shows no handles of the other box
    // Child 0 of the second box is kept; every other child, the handles, must not be VISIBLE once
    // the thumbnail is taken.
    for (int c = 1; c < box2.getChildCount(); c++) assertNotEquals(View.VISIBLE, box2.getChildAt(c).getVisibility());

    List<TextTemplate> rows = db.loadQuotesByCollumId(id);
    // The quote table holds two rows for this template's two boxes. The first row carries the user
    // image, a thumbnail file that exists, and the USER type.
    assertEquals(2, rows.size());
    assertEquals("Happy birthday", rows.get(0).getText());
    assertEquals("USER", rows.get(0).getTempType());
    assertTrue(new File(rows.get(0).getThumbImage()).exists());
    assertEquals("UserImage", rows.get(0).getProfileType());
    assertEquals(0xff2060a0, BitmapFactory.decodeFile(rows.get(0).getUserImage()).getPixel(1, 1));
    assertEquals(1, db.loadTextsByCollumId(id).size());
    assertEquals(1, db.loadComponents(id, "STICKER").size());
    // Set before the design save, so this shows that a design save leaves the picture flag set.
    assertTrue(prefs().getBoolean("isChangedImage", false)); // the home screen still shows it
  }

  /** A second picture that fails to load shows the error; the design keeps the one shown. */
  @Test
  public void aPictureThatFailsToLoadLeavesTheShownOneToTheDesign() throws Exception {
    MainActivity a = Editors.open("Template", 6).get();
    pickPhoto(a);
    a.findViewById(R.id.img_gallery).performClick();
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    // The second pick goes through the crop screen too, but its reply names a file that does not
    // exist, so loading fails and the error dialog shows.
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "photo.png"))));
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
        .putExtra("imagePath", new File(a.getCacheDir(), "gone.png").getPath()).putExtra("isDeleted", false));
    Editors.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
    int id = new DatabaseHelper(a).maxQuoteId() + 1;
    save(a, R.id.saveAsDesign);
    Editors.waitFor(() -> prefs().getBoolean("isChangedDesign", false));
    String photo = new DatabaseHelper(a).loadQuotesByCollumId(id).get(0).getUserImage();
    // The design keeps the first photo, the one still shown.
    assertEquals(0xff2060a0, BitmapFactory.decodeFile(photo).getPixel(1, 1));
  }

  @Test
  public void reopensASavedDesignAsItWasSaved() throws Exception {
    MainActivity a = Editors.open("Template", 6).get();
    pickPhoto(a);
    a.findViewById(R.id.rel_sticker).performClick();
    Grids.cell(a.findViewById(R.id.recycle_sticker), 0, R.id.image).performClick();
    a.findViewById(R.id.rel_filter).performClick();
    Grids.cell(a.findViewById(R.id.recycler_effect), 1, R.id.image).performClick();
    // Box 1 gets bold and italic, box 2 only italic, so a mix-up between the boxes on reload would
    // show.
    tap(a.findViewById(R.id.text)); // box 1 bold italic, box 2 italic
    a.findViewById(R.id.bold).performClick();
    a.findViewById(R.id.italic).performClick();
    tap(a.findViewById(R.id.text1));
    a.findViewById(R.id.italic).performClick();
    assertEquals(Typeface.ITALIC, ((EditText) a.findViewById(R.id.text1)).getTypeface().getStyle());
    View box = a.findViewById(R.id.rl1);
    // The handle's drag sweeps a quarter turn, so the box ends near -90 degrees.
    rotate(a.findViewById(R.id.rotate1), box);
    float angle = box.getRotation();
    assertEquals(-90f, angle, 0.5f);
    int id = new DatabaseHelper(a).maxQuoteId() + 1;
    save(a, R.id.saveAsDesign);
    Editors.waitFor(() -> prefs().getBoolean("isChangedDesign", false));

    TextTabActivity home = Robolectric.buildActivity(TextTabActivity.class).setup().get();
    home.findViewById(R.id.tab_designs).performClick();
    // Opening the first saved design starts the editor with templateId set to the new id and an
    // openFrom extra. The test starts that editor itself.
    Grids.cell(home.findViewById(R.id.recycle_template), 0, R.id.lay_image).performClick();
    Intent edit = shadowOf(home).getNextStartedActivity();
    assertEquals(id, edit.getIntExtra("templateId", 0));
    MainActivity b = Editors.open(edit.getStringExtra("openFrom"), id).get();
    assertEquals("CONTRAST", b.effectType);
    // currentBitmap is static, so after b opens it holds b's background, which must be the picked
    // photo.
    assertEquals(0xff2060a0, MainActivity.currentBitmap.getPixel(5, 5));
    assertEquals(50, ((SeekBar) b.findViewById(R.id.sb_effects)).getProgress());
    int[] boxes = {R.id.rl, R.id.rl1};
    int[] texts = {R.id.text, R.id.text1};
    // Both boxes must come back with the same text, colour, size, style, shadow, position within 1
    // px, and layout size.
    for (int i = 0; i < 2; i++) {
      EditText was = a.findViewById(texts[i]), is = b.findViewById(texts[i]);
      View wasBox = a.findViewById(boxes[i]), isBox = b.findViewById(boxes[i]);
      assertEquals(was.getText().toString(), is.getText().toString());
      assertEquals(was.getCurrentTextColor(), is.getCurrentTextColor());
      assertEquals(was.getTextSize(), is.getTextSize(), 1f);
      assertEquals(was.getTypeface().getStyle(), is.getTypeface().getStyle());
      assertEquals(was.getShadowRadius(), is.getShadowRadius(), 0.01f);
      assertEquals(wasBox.getX(), isBox.getX(), 1f);
      assertEquals(wasBox.getY(), isBox.getY(), 1f);
      assertEquals(wasBox.getLayoutParams().width, isBox.getLayoutParams().width);
      assertEquals(wasBox.getLayoutParams().height, isBox.getLayoutParams().height);
    }
    assertEquals(angle, b.findViewById(R.id.rl1).getRotation(), 0.01f);
    assertEquals(1, b.textItems.size());
    assertEquals(a.textItems.get(0).getColor(), b.textItems.get(0).getColor());
    assertEquals(a.textItems.get(0).getFont(), b.textItems.get(0).getFont());
    assertEquals(a.textItems.get(0).getSize(), b.textItems.get(0).getSize());
    assertEquals(a.fontName1, b.fontName1);
    assertEquals(a.fontName2, b.fontName2);
    assertEquals(1, stickers(b).size());
    View was = stickers(a).get(0), is = stickers(b).get(0);
    assertEquals(was.getX(), is.getX(), 1f);
    assertEquals(was.getY(), is.getY(), 1f);
    assertEquals(was.getLayoutParams().width, is.getLayoutParams().width);
  }

  /** Touches a box's text, which makes it the box the panel works on. */
  private static void tap(View text) {
    long t = SystemClock.uptimeMillis();
    // A DOWN then a CANCEL at (5, 5) selects the box without a completed tap.
    text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
  }

  /** Turns the box by a quarter turn with its rotate handle. */
  private static void rotate(View handle, View box) {
    Rect r = new Rect();
    box.getGlobalVisibleRect(r);
    long t = SystemClock.uptimeMillis();
    // From 100 px right of the box's centre to 100 px above it. With y growing downward that
    // sweeps from 0 to -90 degrees.
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX() + 100, r.exactCenterY(), 0));
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() - 100, 0));
    handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() - 100, 0));
  }

  @Test
  public void backClosesTheOpenPanelFirstThenAsksAndLeaves() throws Exception {
    MainActivity a = Editors.open("freeStyle", -1).get();
    a.findViewById(R.id.rel_write_text).performClick();
    View textPanel = a.findViewById(R.id.alledit_ll);
    assertEquals(View.VISIBLE, textPanel.getVisibility());
    // The first back closes the open text panel and does not leave the editor.
    a.onBackPressed();
    assertEquals(View.GONE, textPanel.getVisibility());
    assertFalse(a.isFinishing());
    // The second back asks before leaving: "no" keeps the editor open, and "yes" on the third back
    // finishes it.
    a.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
    assertFalse(a.isFinishing());
    a.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    assertTrue(a.isFinishing());
  }
}
