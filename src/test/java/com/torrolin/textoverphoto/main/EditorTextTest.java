package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.util.TypedValue;
import android.view.Gravity;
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
import org.robolectric.shadows.ShadowToast;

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

  EditText text(int i) {
    return a.findViewById(TEXTS[i]);
  }

  @Test
  public void addTextFillsTheNextHiddenBoxUpToFive() {
    open("freeStyle", -1);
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
    Editors.waitFor(() -> "Hi".equals(text(0).getText().toString()));
    click(R.id.rel_write_text);
    EditText t = text(1);
    assertEquals(View.VISIBLE, a.findViewById(BOXES[1]).getVisibility());
    assertEquals(a.getString(R.string.default_txt), t.getText().toString());
    assertEquals(-65536, t.getCurrentTextColor());
    assertEquals(Gravity.RIGHT, t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    assertEquals(4f, t.getShadowRadius(), 0);
    assertEquals(2f, t.getShadowDy(), 0);
  }
}
