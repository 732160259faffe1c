package com.torrolin.textoverphoto.main;

import static com.torrolin.textoverphoto.main.EditorTextTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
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
  MainActivity a;
  EditText t;

  @Before
  public void oneBox() {
    a = Editors.open("freeStyle", -1).get();
    click(R.id.rel_write_text);
    t = a.findViewById(R.id.text);
    t.setText("one two three");
    Editors.idle(50);
  }

  void click(int id) {
    a.findViewById(id).performClick();
    Editors.idle(50);
  }

  /** Types at the cursor, one key at a time. */
  void type(int at, String s) {
    t.setSelection(at);
    for (char c : s.toCharArray()) t.getText().insert(t.getSelectionStart(), "" + c);
  }

  /** Each span of the type as [start, end]. */
  static <T> int[] spans(EditText t, Class<T> type, java.util.function.Predicate<T> which) {
    Editable e = t.getText();
    return java.util.Arrays.stream(e.getSpans(0, e.length(), type)).filter(which)
        .flatMapToInt(sp -> java.util.stream.IntStream.of(e.getSpanStart(sp), e.getSpanEnd(sp)))
        .toArray();
  }

  static boolean bold(StyleSpan s) {
    return s.getStyle() == Typeface.BOLD;
  }

  @Test
  public void formatActsOnTheWholeTextThenOnTheHighlightedWords() {
    click(R.id.la_size);
    click(R.id.tabformattxt);
    click(R.id.bold);
    click(R.id.italic);
    assertEquals(Typeface.BOLD_ITALIC, t.getTypeface().getStyle());
    click(R.id.bold);
    assertEquals(Typeface.ITALIC, t.getTypeface().getStyle());
    click(R.id.underline);
    click(R.id.strike);
    int both = Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
    assertEquals(both, t.getPaintFlags() & both);
    click(R.id.strike);
    assertEquals(Paint.UNDERLINE_TEXT_FLAG, t.getPaintFlags() & both);
    click(R.id.g1);
    assertEquals(Gravity.LEFT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    click(R.id.g3);
    assertEquals(Gravity.RIGHT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    SeekBar bar = a.findViewById(R.id.opacity_seek);
    SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
    l.onStartTrackingTouch(bar);
    l.onProgressChanged(bar, 100, true);
    assertEquals(100, Color.alpha(t.getCurrentTextColor()));

    tap(t, 5);
    click(R.id.tabformatpunch);
    click(R.id.bold);
    assertArrayEquals(new int[] {4, 7}, spans(t, StyleSpan.class, EditorTextStyleTest::bold));
    assertEquals(Typeface.ITALIC, t.getTypeface().getStyle());
  }

  @Test
  public void tappedWordsAreRangesThatKeepTheirStyleThroughEdits() {
    tap(t, 5);
    assertEquals(1, a.textItems.size());
    tap(t, 5);
    assertEquals(0, a.textItems.size());
    tap(t, 9);
    tap(t, 5);
    click(R.id.tabformatpunch);
    click(R.id.underline);
    assertArrayEquals(new int[] {4, 7, 8, 13}, sorted(spans(t, UnderlineSpan.class, s -> true)));
    type(0, "zero ");
    type(18, "s");
    click(R.id.bold);
    assertEquals("zero one two threes", t.getText().toString());
    assertArrayEquals(new int[] {9, 12, 13, 19}, sorted(spans(t, StyleSpan.class, EditorTextStyleTest::bold)));
    assertArrayEquals(new int[] {9, 12, 13, 19}, sorted(spans(t, UnderlineSpan.class, s -> true)));
  }

  static int[] sorted(int[] v) {
    java.util.Arrays.sort(v);
    return v;
  }
}
