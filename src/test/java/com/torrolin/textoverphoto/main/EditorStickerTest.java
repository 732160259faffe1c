/*
 * Robolectric tests of the sticker panel and the sticker tools: the categories and their locks,
 * adding, dragging, scaling, rotating, flipping, moving with the arrow buttons, duplicating,
 * removing, and colouring. The package-private helpers row, tapSticker, canvas, top and touch are
 * also used by the layer, premium and save tests. tapSticker opens the panel and taps a row, which
 * adds that sticker on top of the canvas (fortext), and top reads it back. touch turns a list of
 * points into one gesture.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorStickerTest {
  // TABS[i] is the tab that shows the stickers listed in CATES[i], so the two arrays must stay in
  // the same order.
  static final int[] TABS = {R.id.tabcate1, R.id.tabcate2, R.id.tabcate3, R.id.tabcate4,
      R.id.tabcate5, R.id.tabcate6, R.id.tabcate7};
  static final String[][] CATES = {StickerConstants.cate1Stickers, StickerConstants.cate2Stickers,
      StickerConstants.cate3Stickers, StickerConstants.cate4Stickers, StickerConstants.cate5Stickers,
      StickerConstants.cate6Stickers, StickerConstants.cate7Stickers};

  /** The row of the open sticker list at position, scrolled into view. */
  static View row(Activity a, int position) {
    RecyclerView list = a.findViewById(R.id.recycle_sticker);
    // Scrolls first and waits, because the view holder for a position exists only once that row is
    // laid out.
    list.scrollToPosition(position);
    Editors.idle(50);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Opens the sticker panel and taps a sticker of the first category. */
  static void tapSticker(Activity a, int position) {
    a.findViewById(R.id.rel_sticker).performClick();
    Editors.idle(50);
    row(a, position).findViewById(R.id.image).performClick();
    Editors.idle(50);
  }

  static ViewGroup canvas(Activity a) {
    return a.findViewById(R.id.fortext);
  }

  static StickerView top(Activity a) {
    // Casts the last child, so it fails with a ClassCastException if the top layer is not a
    // sticker.
    return (StickerView) canvas(a).getChildAt(canvas(a).getChildCount() - 1);
  }

  /** A touch on v (DOWN, UP, or DOWN, MOVE..., UP) at screen points x0,y0,x1,y1,... */
  static void touch(View v, float... xy) {
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < xy.length; i += 2) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN
          : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
    }
  }

  @Test
  public void theStickerButtonShowsEachCategoryWithLocksPastTheTenth() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    a.findViewById(R.id.rel_sticker).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_pager).getVisibility());
    for (int t = 0; t < 7; t++) {
      // Opens the panel again on each pass, because tapping a sticker hides the pager.
      a.findViewById(R.id.rel_sticker).performClick();
      a.findViewById(TABS[t]).performClick();
      assertEquals(CATES[t].length, ((RecyclerView) a.findViewById(R.id.recycle_sticker))
          .getAdapter().getItemCount());
      // Row 9, the tenth sticker, has no lock; rows 10 and 11 do.
      for (int p = 9; p < 12; p++) {
        assertEquals(p > 9 ? View.VISIBLE : View.GONE,
            row(a, p).findViewById(R.id.lock_img).getVisibility());
      }
      row(a, 4).findViewById(R.id.image).performClick();
      assertEquals(CATES[t][4], top(a).getComponentInfo().getBgResource());
    }
  }

  @Test
  public void tappingAStickerAddsItCentredAndSelectedWithItsPanel() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    int before = canvas(a).getChildCount();
    tapSticker(a, 2);
    assertEquals(before + 1, canvas(a).getChildCount());
    StickerView s = top(a);
    assertEquals(StickerConstants.cate1Stickers[2], s.getComponentInfo().getBgResource());
    // Centred in the canvas to within 1 px.
    assertEquals((canvas(a).getWidth() - s.getWidth()) / 2f, s.getX(), 1);
    assertEquals((canvas(a).getHeight() - s.getHeight()) / 2f, s.getY(), 1);
    assertTrue(s.getBorderVisbilty());
    assertEquals(View.VISIBLE, a.findViewById(R.id.controller_sticker).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.sticker_pager).getVisibility());
    // The identity matrix means the sticker is drawn without a tint.
    ColorMatrix untinted = new ColorMatrix(); // hue 1: the sticker keeps its own colours
    ((ColorMatrixColorFilter) s.contentImage.getColorFilter()).getColorMatrix(untinted);
    assertArrayEquals(new ColorMatrix().getArray(), untinted.getArray(), 0.001f);
  }

  @Test
  public void handlesArrowsAndDuplicateChangeTheSelectedSticker() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    tapSticker(a, 0);
    StickerView s = top(a);
    float x = s.getTranslationX(), y = s.getTranslationY();
    // drag: moved, and selected again with its panel when the finger lifts
    touch(s, 100, 100, 130, 110, 130, 110);
    assertEquals(x + 30, s.getTranslationX(), 0.01);
    assertEquals(y + 10, s.getTranslationY(), 0.01);
    assertTrue(s.getBorderVisbilty());
    assertEquals(View.VISIBLE, a.findViewById(R.id.controller_sticker).getVisibility());
    // children: border, content, flip, remove, rotate, scale
    touch(s.getChildAt(5), 0, 0, 40, 20, 40, 20);
    assertEquals(190, s.getLayoutParams().width);
    assertEquals(170, s.getLayoutParams().height);
    Editors.idle(20);
    Rect r = new Rect();
    s.getGlobalVisibleRect(r);
    // From 50 px right of the centre to 50 px above it, a -90 degree turn.
    touch(s.getChildAt(4), r.exactCenterX() + 50, r.exactCenterY(),
        r.exactCenterX(), r.exactCenterY() - 50, r.exactCenterX(), r.exactCenterY() - 50);
    assertEquals(-90, s.getRotation(), 0.01);
    // The flip handle sets rotationY to -180.
    s.getChildAt(2).performClick();
    assertEquals(-180, s.getComponentInfo().getRotationY(), 0);

    // an arrow held moves one step at once, then more while held, none after release
    x = s.getTranslationX();
    y = s.getTranslationY();
    View left = a.findViewById(R.id.left);
    // A held arrow moves 1 px as soon as it is pressed, keeps moving for 350 ms, and stops when
    // released.
    left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertEquals(x - 1, s.getTranslationX(), 0.01);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    float held = s.getTranslationX();
    assertTrue(held < x - 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(held, s.getTranslationX(), 0);
    // A plain tap on the down arrow moves the sticker 1 px down.
    touch(a.findViewById(R.id.down), 5, 5, 5, 5);
    assertEquals(y + 1, s.getTranslationY(), 0.01);

    int n = canvas(a).getChildCount();
    // The copy is placed on top with the same x and rotation; it becomes the selected sticker, and
    // the original loses its border.
    a.findViewById(R.id.duplicate).performClick();
    assertEquals(n + 1, canvas(a).getChildCount());
    StickerView copy = top(a);
    assertNotSame(s, copy);
    assertEquals(s.getX(), copy.getX(), 0);
    assertEquals(-90, copy.getRotation(), 0.01);
    assertTrue(copy.getBorderVisbilty());
    assertFalse(s.getBorderVisbilty());

    // The remove handle hides the controls at once. The child count is only checked after 1000 ms
    // of idling.
    copy.getChildAt(3).performClick();
    assertEquals(View.GONE, a.findViewById(R.id.controller_sticker).getVisibility());
    Editors.idle(1000);
    assertEquals(n, canvas(a).getChildCount());
  }

  @Test
  public void pickerDialogEyedropperHueAndTransparencyColourTheSelectedSticker() throws Exception {
    MainActivity a = Editors.open("freeStyle", -1).get();
    tapSticker(a, 0);
    a.findViewById(R.id.clr_opacity).performClick();
    Editors.idle(50);
    View picker = a.findViewById(R.id.picker1);
    // The point 1 px inside the right edge of the palette strip selects the last colour code.
    touch(picker, picker.getWidth() - 1, 5, picker.getWidth() - 1, 5);
    StickerView s = top(a);
    int last = Color.parseColor(DensityUtils.colorCodes[DensityUtils.colorCodes.length - 1]);
    assertEquals(last, s.getStc_color());
    assertEquals("white", s.getColorType());

    ((SeekBar) a.findViewById(R.id.hue_seekBar)).setProgress(40);
    assertEquals("colored", s.getColorType());
    assertEquals(40, s.getComponentInfo().getHue());
    ((SeekBar) a.findViewById(R.id.trans_seekBar)).setProgress(100);
    assertEquals(100, s.contentImage.getImageAlpha());

    a.findViewById(R.id.btn_txtColor1).performClick();
    Editors.idle(50);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    View square = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
    // Touches the top-right corner of the dialog's saturation and brightness square, then
    // confirms. The asserts expect full red, green and blue below 0x80, and the type back to
    // "white".
    touch(square, square.getWidth() - 1, 0, square.getWidth() - 1, 0);
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Editors.idle(20);
    assertEquals(0xFF, Color.red(s.getStc_color()));
    assertTrue(Color.green(s.getStc_color()) < 0x80 && Color.blue(s.getStc_color()) < 0x80);
    assertEquals("white", s.getColorType());

    a.findViewById(R.id.btn_piclColorS).performClick();
    ShadowActivity sa = shadowOf(a);
    Editors.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
    ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
    assertEquals(1923, pick.requestCode);
    assertEquals("stckrColor", pick.intent.getStringExtra("way"));
    // The reply echoes the request's "way" and "visiPosition" extras with the picked colour, and
    // the editor applies it to the selected sticker, which stays selected.
    sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("way", "stckrColor")
        .putExtra("visiPosition", pick.intent.getIntExtra("visiPosition", -1))
        .putExtra("color", Color.BLUE));
    assertEquals(Color.BLUE, s.getStc_color());
    assertTrue(s.getBorderVisbilty());
  }
}
