/*
 * Robolectric tests of the editor's text boxes, driven through the same buttons, dialogs and
 * handles a user touches. They cover adding boxes up to the limit of five, the look a template
 * gives new boxes and tapped words, and tapping, editing, dragging, scaling, rotating, refilling
 * and deleting a box. The static helpers touch and tap turn coordinates into MotionEvent
 * sequences, and EditorTextStyleTest imports both. BOXES and TEXTS are parallel: index i holds a
 * box's container and its EditText.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.util.TypedValue;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import app.database.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The editor's text boxes, driven through its own buttons and handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorTextTest {
  static final int[] BOXES = {R.id.rl, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4};
  static final int[] TEXTS = {R.id.text, R.id.text1, R.id.text2, R.id.text3, R.id.text4};

  MainActivity a;

  MainActivity open(String from, int id) {
    a = Editors.open(from, id).get();
    return a;
  }

  void click(int id) {
    a.findViewById(id).performClick();
    Editors.idle(50);
  }

  /** A gesture on a view: down at the first point, moves through the others, up at the last. */
  static void touch(View v, float... xy) {
    // For n points the loop sends n+1 events 20 ms apart: a down at the first point, moves through
    // the rest, and an up repeating the last point. For touch(v, x, y), n is 1 and a down and an
    // up both land on (x, y).
    long t = SystemClock.uptimeMillis();
    int n = xy.length / 2;
    for (int i = 0; i <= n; i++) {
      int act = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      int k = Math.min(i, n - 1) * 2;
      MotionEvent e = MotionEvent.obtain(t, t + i * 20, act, xy[k], xy[k + 1], 0);
      v.dispatchTouchEvent(e);
      e.recycle();
    }
  }

  /** Taps a box's text at a character offset, and waits out the double-tap time. */
  static void tap(EditText t, int offset) {
    // Two pixels right of the character's left edge and three above its baseline keep the touch
    // inside the glyph.
    float x = t.getTotalPaddingLeft() + t.getLayout().getPrimaryHorizontal(offset) + 2;
    float y = t.getTotalPaddingTop() + t.getLayout().getLineBaseline(t.getLayout().getLineForOffset(offset)) - 3;
    touch(t, x, y);
    // The 400 ms wait keeps the next tap from counting as a double tap.
    Editors.idle(400);
  }

  EditText text(int i) {
    return a.findViewById(TEXTS[i]);
  }

  @Test
  public void addTextFillsTheNextHiddenBoxUpToFive() {
    open("freeStyle", -1);
    // Each add click is expected to reveal the next hidden box with the default text; the sixth
    // click only shows a toast.
    for (int i = 0; i < 5; i++) {
      assertNotEquals(View.VISIBLE, a.findViewById(BOXES[i]).getVisibility());
      click(R.id.rel_write_text);
      assertEquals(View.VISIBLE, a.findViewById(BOXES[i]).getVisibility());
      assertEquals(a.getString(R.string.default_txt), text(i).getText().toString());
    }
    assertEquals(View.VISIBLE, a.findViewById(R.id.alledit_ll).getVisibility());
    click(R.id.rel_write_text);
    assertEquals("You cant add more than 5 text", ShadowToast.getTextOfLatestToast());
  }

  /** A saved design 7 ("t7") with one red, 30 dp, right-aligned row. */
  static void saveDesign7() {
    // Writes one row to the "quotes" table, with column names as keys, so the editor can load it
    // as template 7.
    ContentValues v = new ContentValues();
    String[][] row = {{"template", "t7"}, {"collum_id", "7"}, {"gravity", "53"}, {"x", "0"},
        {"y", "0"}, {"rotation", "0"}, {"width_height", "300-120-0"}, {"text_value", "Hi"},
        {"size", "30"}, {"color", "-65536"}, {"font", "DroidSans.ttf"}, {"shadow_dx", "1"},
        {"shadow_dy", "2"}, {"shadow_radious", "4"}, {"shadow_color", "-16776961"},
        {"shader", "null"}, {"text_bold", "false"}, {"text_italic", "false"},
        {"text_underline", "false"}, {"text_strik", "false"}, {"temp_type", "USER"},
        {"profile_type", "Color"}, {"temp_color", "ff336699"}, {"filter_type", ""}};
    for (String[] kv : row) v.put(kv[0], kv[1]);
    new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
        .insert("quotes", null, v);
  }

  @Test
  public void addTextInATemplateTakesTheFirstRowsLook() throws Exception {
    saveDesign7();
    open("Template", 7);
    // The saved row loads after the activity starts, so the test waits until the first box shows
    // "Hi".
    Editors.waitFor(() -> "Hi".equals(text(0).getText().toString()));
    click(R.id.rel_write_text);
    EditText t = text(1);
    assertEquals(View.VISIBLE, a.findViewById(BOXES[1]).getVisibility());
    assertEquals(a.getString(R.string.default_txt), t.getText().toString());
    // A box added in a template is expected to copy the first row's colour, alignment and shadow.
    assertEquals(-65536, t.getCurrentTextColor());
    assertEquals(Gravity.RIGHT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    assertEquals(4f, t.getShadowRadius(), 0);
    assertEquals(2f, t.getShadowDy(), 0);
  }

  @Test
  public void aWordTappedInATemplateTakesTheTemplatesWordLook() throws Exception {
    open("Template", 4);
    // Template 4 is one the app brings itself; the test waits until its first box shows "Thank
    // you".
    Editors.waitFor(() -> "Thank you".equals(text(0).getText().toString()));
    tap(text(0), 1);
    assertEquals(1, a.textItems.size());
    assertEquals(-16776961, a.textItems.get(0).getColor());
  }

  @Test
  public void boxesAreTappedEditedMovedScaledRotatedAndDeleted() {
    open("freeStyle", -1);
    click(R.id.rel_write_text);
    click(R.id.rel_write_text);
    // Back hides the panel, so the tap below must bring it back and make the box active.
    a.onBackPressed();
    View panel = a.findViewById(R.id.alledit_ll);
    assertEquals(View.GONE, panel.getVisibility());
    EditText t = text(0);
    tap(t, 1);
    assertEquals(t, a.activeEditText);
    assertEquals(View.VISIBLE, panel.getVisibility());

    click(R.id.edit);
    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) shadowOf(d).getView()).setText("Hello there");
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Editors.idle(50);
    assertEquals("Hello there", t.getText().toString());

    View box = a.findViewById(R.id.rl);
    float x0 = box.getX();
    // Dragging the text 100 px to the right is expected to move its box by the same 100 px.
    touch(t, 10, 10, 60, 10, 110, 10);
    assertEquals(x0 + 100, box.getX(), 0.5);

    int w0 = box.getLayoutParams().width;
    float size0 = t.getTextSize();
    // Dragging the scale handle 80 px right widens the box by 80 and resizes the text; dragging it
    // far to the left leaves the width as it was.
    touch(a.findViewById(R.id.scale), 0, 0, 80, 60, 80, 60);
    assertEquals(w0 + 80, box.getLayoutParams().width);
    assertNotEquals(size0, t.getTextSize(), 0.5);
    touch(a.findViewById(R.id.scale), 0, 0, -9999, 0, -9999, 0);
    assertEquals(w0 + 80, box.getLayoutParams().width);

    Editors.idle(50);
    Rect r = new Rect();
    box.getGlobalVisibleRect(r);
    float cx = r.exactCenterX(), cy = r.exactCenterY();
    View rotate = a.findViewById(R.id.rotate);
    // Around the box's centre, moving from 100 px left to 100 px above is a quarter turn, 90
    // degrees, and the move back returns to 0.
    touch(rotate, cx - 100, cy, cx, cy - 100, cx, cy - 100);
    assertEquals(90f, box.getRotation(), 0.5);
    touch(rotate, cx, cy - 100, cx - 100, cy - 3, cx - 100, cy - 3);
    assertEquals(0f, box.getRotation(), 0);
    // Rising 12 px at 100 px left of the centre turns by atan(12/100), about 6.84 degrees.
    touch(rotate, cx - 100, cy, cx - 100, cy - 12, cx - 100, cy - 12);
    assertEquals(6.84f, box.getRotation(), 0.01);

    // An emptied active box is expected to get the default text back when main2 is clicked.
    text(1).setText("");
    a.activeEditText = text(1);
    click(R.id.main2);
    assertEquals(a.getString(R.string.default_txt), text(1).getText().toString());

    // Delete is expected to hide the first box.
    click(R.id.delete);
    assertEquals(View.GONE, box.getVisibility());
  }
}
