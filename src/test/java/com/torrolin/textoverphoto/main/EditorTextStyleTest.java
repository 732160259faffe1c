/*
 * Robolectric tests that open the editor with one text box reading "one two three" and drive its
 * format, font, colour, shadow and texture panels through their own buttons and lists. Each test
 * checks that a style lands on the whole EditText or, once words are tapped into ranges, only on
 * spans over those words. The setup in oneBox runs before every test. After each action the
 * helpers let the main looper run for a while, so work the activity posts has finished before
 * anything is asserted. The helpers spans and paintAt read the Editable's spans back to see what a
 * range received.
 */
package com.torrolin.textoverphoto.main;

import static com.torrolin.textoverphoto.main.EditorTextTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import static com.torrolin.textoverphoto.main.EditorTextTest.touch;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.SeekBar;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Styling a box's text from the text panel: the whole text, or the highlighted words. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorTextStyleTest {
  // The editor under test, rebuilt for every test by oneBox; t is its first box's EditText.
  MainActivity a;
  EditText t;

  @Before
  public void oneBox() {
    // "freeStyle" with template id -1 opens a blank editor with no boxes showing.
    a = Editors.open("freeStyle", -1).get();
    // The add-text button reveals the first box, whose EditText is fetched next.
    click(R.id.rel_write_text);
    t = a.findViewById(R.id.text);
    // Offsets used in the tests refer to this string: "one" is 0..3, "two" is 4..7 and "three" is
    // 8..13.
    t.setText("one two three");
    Editors.idle(50);
  }

  void click(int id) {
    // Idling afterwards lets handlers the click posts to the main looper run before the caller
    // asserts.
    a.findViewById(id).performClick();
    Editors.idle(50);
  }

  /** Types at the cursor, one key at a time. */
  void type(int at, String s) {
    t.setSelection(at);
    // Each character goes in at the current cursor, which then sits after it, so the string keeps
    // its order while text watchers see one small edit per key.
    for (char c : s.toCharArray()) t.getText().insert(t.getSelectionStart(), "" + c);
  }

  /** Each span of the type as [start, end]. */
  static <T> int[] spans(EditText t, Class<T> type, java.util.function.Predicate<T> which) {
    // The result is flat start,end pairs in the order getSpans returns them, so tests with more
    // than one span sort them first; a bold span over "two" gives {4, 7}.
    Editable e = t.getText();
    return java.util.Arrays.stream(e.getSpans(0, e.length(), type)).filter(which)
        .flatMapToInt(sp -> java.util.stream.IntStream.of(e.getSpanStart(sp), e.getSpanEnd(sp)))
        .toArray();
  }

  static boolean bold(StyleSpan s) {
    // Lets the tests count only bold StyleSpans and ignore italic ones.
    return s.getStyle() == Typeface.BOLD;
  }

  @Test
  public void formatActsOnTheWholeTextThenOnTheHighlightedWords() {
    click(R.id.la_size);
    // The formatting clicks before the word tap below act on the whole text.
    click(R.id.tabformattxt);
    click(R.id.bold);
    click(R.id.italic);
    // Bold then italic combine; the second bold click below turns bold off again and leaves
    // italic.
    assertEquals(Typeface.BOLD_ITALIC, t.getTypeface().getStyle());
    click(R.id.bold);
    assertEquals(Typeface.ITALIC, t.getTypeface().getStyle());
    click(R.id.underline);
    click(R.id.strike);
    // Masking keeps other paint flags, such as anti-aliasing, out of the comparison.
    int both = Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
    assertEquals(both, t.getPaintFlags() & both);
    click(R.id.strike);
    assertEquals(Paint.UNDERLINE_TEXT_FLAG, t.getPaintFlags() & both);
    click(R.id.g1);
    // The mask drops the vertical gravity bits, leaving only left or right.
    assertEquals(Gravity.LEFT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    click(R.id.g3);
    assertEquals(Gravity.RIGHT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    SeekBar bar = a.findViewById(R.id.opacity_seek);
    // The listener is driven directly, with a touch start first as a user drag would send;
    // progress 100 is expected to become alpha 100.
    SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
    l.onStartTrackingTouch(bar);
    l.onProgressChanged(bar, 100, true);
    assertEquals(100, Color.alpha(t.getCurrentTextColor()));

    // Offset 5 is inside "two", so the tap makes 4..7 a range and the bold that follows lands on
    // it alone while the typeface stays italic.
    tap(t, 5);
    click(R.id.tabformatpunch);
    click(R.id.bold);
    assertArrayEquals(new int[] {4, 7}, spans(t, StyleSpan.class, EditorTextStyleTest::bold));
    assertEquals(Typeface.ITALIC, t.getTypeface().getStyle());
  }

  @Test
  public void tappedWordsAreRangesThatKeepTheirStyleThroughEdits() {
    // The first tap on "two" adds a range and a second tap on the same word removes it; offset 9
    // then picks "three".
    tap(t, 5);
    assertEquals(1, a.textItems.size());
    tap(t, 5);
    assertEquals(0, a.textItems.size());
    tap(t, 9);
    click(R.id.tabformatpunch);
    click(R.id.underline);
    tap(t, 5); // a new range takes the last one's look; the refit after a tap keeps both
    assertArrayEquals(new int[] {4, 7, 8, 13}, sorted(spans(t, UnderlineSpan.class, s -> true)));
    // "zero " at 0 shifts every range by 5, so "two" becomes 9..12 and "three" 13..18; the "s"
    // typed at 18 stretches "three" to 13..19, and the bold and underline spans are expected to
    // follow.
    type(0, "zero ");
    type(18, "s");
    click(R.id.bold);
    assertEquals("zero one two threes", t.getText().toString());
    assertArrayEquals(new int[] {9, 12, 13, 19}, sorted(spans(t, StyleSpan.class, EditorTextStyleTest::bold)));
    assertArrayEquals(new int[] {9, 12, 13, 19}, sorted(spans(t, UnderlineSpan.class, s -> true)));
    // A second bold click takes bold off both ranges.
    click(R.id.bold);
    assertEquals(0, spans(t, StyleSpan.class, EditorTextStyleTest::bold).length);
    // A space at 10 splits "two" after its "t"; the second range, made by the tap on "two", is
    // expected to shrink to 9..10.
    type(10, " ");
    assertArrayEquals(new int[] {9, 10}, new int[] {a.textItems.get(1).getStart(), a.textItems.get(1).getEnd()});
    // Emptying the text drops every range.
    t.setText("");
    assertEquals(0, a.textItems.size());
  }

  static int[] sorted(int[] v) {
    // Sorts in place and returns the same array, so the call can sit inside an assertion.
    java.util.Arrays.sort(v);
    return v;
  }

  /** Clicks the item at pos of a list (the first view in it that listens for clicks). */
  void pick(int list, int pos) {
    RecyclerView rv = a.findViewById(list);
    Editors.idle(50);
    // the editor ignores a pick while its text task still runs
    for (int i = 0; i < 1000 && ((android.os.AsyncTask<?, ?, ?>) (Object) a.textTask).getStatus()
        == android.os.AsyncTask.Status.RUNNING; i++) {
      // Waits in 10 ms steps, at most 1000 of them, for the text task to stop running.
      Editors.idle(10);
    }
    // The holder's root view may not be the clickable one, so clickIn searches its children.
    clickIn(rv.findViewHolderForAdapterPosition(pos).itemView);
    Editors.idle(50);
  }

  static boolean clickIn(View v) {
    // Depth-first: the first view with a click listener gets the click, and false means the
    // subtree holds none.
    if (v.hasOnClickListeners()) return v.performClick();
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (clickIn(((ViewGroup) v).getChildAt(i))) return true;
      }
    }
    return false;
  }

  /** The paint the text's spans give the character at offset. */
  TextPaint paintAt(int offset) {
    // Starting from a fresh TextPaint keeps the EditText's own paint out, so the result shows only
    // what the spans over this character set.
    TextPaint tp = new TextPaint();
    for (CharacterStyle c : t.getText().getSpans(offset, offset + 1, CharacterStyle.class)) {
      c.updateDrawState(tp);
    }
    return tp;
  }

  /** Picks pure red in the colour dialog the click opened and presses OK. */
  void dialogRed() {
    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // Idling first gives the dialog time to lay out before its views are touched.
    Editors.idle(50);
    // These coordinates lie far outside each view; the Color.RED assertions after this helper
    // depend on where these touches leave the hue and saturation/brightness picks.
    touch(d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 5, 99999, 5, 99999);
    touch(d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 99999, -9, 99999, -9);
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Editors.idle(50);
  }

  @Test
  public void aFontFromTheListGoesOnTheTextOrTheRanges() {
    // Picking from the font list without a range sets fontName1 and the whole text's typeface.
    click(R.id.la_fonts);
    Typeface before = t.getTypeface();
    pick(R.id.recycler_font, 1);
    assertEquals(DensityUtils.fonts[1], a.fontName1);
    assertNotEquals(before, t.getTypeface());
    tap(t, 5);
    // With "two" tapped, the range tab sends the next font pick to the range's item, so "one" at
    // offset 1 and "two" at offset 5 paint with different typefaces.
    click(R.id.tabfontpunch);
    pick(R.id.recycler_font, 2);
    assertEquals(DensityUtils.fonts[2], a.textItems.get(0).getFont());
    assertNotEquals(paintAt(1).getTypeface(), paintAt(5).getTypeface());
  }

  /** Gives the whole text a texture, then opens the colour panel. */
  void textureThenColours() {
    // A texture is set first so the later colour checks can show that a colour removes it.
    click(R.id.la_shader);
    pick(R.id.recycler_shader, 2);
    click(R.id.la_color);
  }

  @Test
  public void paletteDialogAndEyedropperColourTheTextOrTheRanges() throws Exception {
    click(R.id.la_color);
    // Palette position 3 is expected to become colour index 3 of DensityUtils.colors.
    pick(R.id.recycler_color, 3);
    assertEquals(DensityUtils.colors[3], t.getCurrentTextColor());
    textureThenColours();
    click(R.id.colorpicker);
    dialogRed();
    assertEquals(Color.RED, t.getCurrentTextColor());
    assertNull(t.getPaint().getShader());

    textureThenColours();

    // The eyedropper starts PickColorImageActivity for a result; the test builds that activity
    // from the captured intent and then feeds its reply back to the editor.
    click(R.id.dropcolor_picker);
    ShadowActivity sa = shadowOf(a);
    Editors.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
    Intent started = sa.getNextStartedActivityForResult().intent;
    assertEquals(PickColorImageActivity.class.getName(), started.getComponent().getClassName());
    Activity picker = Robolectric.buildActivity(PickColorImageActivity.class, started).setup().get();
    android.widget.ImageView image = picker.findViewById(R.id.pick_image);
    // The image matrix maps this bitmap point to view coordinates, so the touch lands on the
    // picture.
    float[] corner = {2, 2};
    image.getImageMatrix().mapPoints(corner);
    touch(image, corner[0], corner[1], corner[0], corner[1]);
    picker.findViewById(R.id.pick_done).performClick();
    Intent result = shadowOf(picker).getResultIntent();
    int picked = result.getIntExtra("color", 0);
    // The picked colour must differ from the earlier red, or the check below could pass with the
    // old colour still in place.
    assertNotEquals(Color.RED, picked);
    sa.receiveResult(started, Activity.RESULT_OK, result);
    Editors.idle(50);
    assertEquals(picked, t.getCurrentTextColor());
    assertNull(t.getPaint().getShader());

    // With "two" as a range, the range colour tab colours only its span and leaves the whole-text
    // colour as the eyedropper set it.
    tap(t, 5);
    click(R.id.tabpunchrel);
    pick(R.id.recycler_color, 4);
    assertEquals(DensityUtils.colors[4], paintAt(5).getColor());
    assertEquals(picked, t.getCurrentTextColor());
  }

  /** The eyedropper's colour still comes back when its picture is gone (the app was restarted). */
  @Test
  public void theEyedropperColourArrivesWhenItsPictureIsGone() throws Exception {
    click(R.id.la_color);
    click(R.id.dropcolor_picker);
    ShadowActivity sa = shadowOf(a);
    Editors.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
    // The picture is dropped before the reply arrives, and the reply is built by hand, so only the
    // extras can carry the colour.
    MainActivity.compositeBitmap = null;
    sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra("way", "textColor").putExtra("color", Color.RED));
    assertEquals(Color.RED, t.getCurrentTextColor());
  }

  @Test
  public void shadowBarButtonsAndDialogShadeTheTextOrTheRanges() {
    click(R.id.la_shadow);
    assertEquals(View.VISIBLE, a.findViewById(R.id.shadow_box).getVisibility());
    SeekBar bar = a.findViewById(R.id.shadow_seekBar);
    // Progress 10 is expected to give radius 5 and dx 5, half the bar value.
    bar.setProgress(10);
    assertEquals(5f, t.getShadowRadius(), 0);
    assertEquals(5f, t.getShadowDx(), 0);
    // One increase and two decreases take 5 to 4, so each button steps by one.
    click(R.id.btn_inc);
    assertEquals(6f, t.getShadowDy(), 0);
    click(R.id.btn_dec);
    click(R.id.btn_dec);
    assertEquals(4f, t.getShadowRadius(), 0);
    click(R.id.sd_color);
    dialogRed();
    assertEquals(Color.RED, t.getShadowColor());

    tap(t, 5);
    click(R.id.tabshadowpunch);
    // In range mode progress 20 gives the span a radius of 10, while the whole text keeps its
    // radius of 4.
    bar.setProgress(20);
    assertEquals(10f, paintAt(5).getShadowLayerRadius(), 0);
    assertEquals(4f, t.getShadowRadius(), 0);
  }

  @Test
  public void aTextureFillsTheTextOrTheRangesAndTheFirstEntryClearsIt() {
    click(R.id.la_shader);
    // Entry 2 gives the whole text a bitmap shader and entry 0 clears it.
    pick(R.id.recycler_shader, 2);
    assertTrue(t.getPaint().getShader() instanceof BitmapShader);
    pick(R.id.recycler_shader, 0);
    assertNull(t.getPaint().getShader());
    tap(t, 5);
    click(R.id.tabshaderpunch);
    // The range texture reaches "two" at offset 5 but not "one" at offset 1.
    pick(R.id.recycler_shader, 1);
    assertTrue(paintAt(5).getShader() instanceof BitmapShader);
    assertNull(paintAt(1).getShader());
    pick(R.id.recycler_shader, 0);
    assertNull(paintAt(5).getShader());
  }

  @Test
  public void theTextPanelMarksTheTappedBoxsColour() {
    // A second box is added and coloured with palette position 3; back closes the panel.
    click(R.id.rel_write_text);
    click(R.id.la_color);
    pick(R.id.recycler_color, 3);
    a.onBackPressed();
    // Tapping that box again reopens the panel, whose colour list should mark position 3 with the
    // accent border.
    tap(a.findViewById(R.id.text1), 1);
    RecyclerView rv = a.findViewById(R.id.recycler_color);
    Editors.idle(50);
    View mark = rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lay_border);
    assertEquals(a.getColor(R.color.colorAccent),
        ((android.graphics.drawable.ColorDrawable) mark.getBackground()).getColor());
  }
}
