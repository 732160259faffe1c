/*
 * Robolectric tests of the saved-designs tab of TextTabActivity, run with native graphics so that
 * PNG files decode to real pixels. Each test writes designs straight through DatabaseHelper, as
 * the editor does, and writes one-colour PNG files for the photo and the thumbnail. It then opens
 * the tab and checks the list order, opening a design in the editor, deleting it after
 * confirmation, and refreshing on resume. Deletion runs in the background, so one test polls for
 * its end and another holds it in a paused executor to end it after the screen is destroyed.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.DatabaseHelper;
import app.database.ShapeTemplate;
import app.database.TextTemplate;
import com.torrolin.textoverphoto.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedDesignsTest {
  /**
   * Opened on the test application, so it reaches the same database the screens read.
   */
  private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

  /**
   * Writes a 20x20 PNG of one solid colour into the files directory. Distinct colours let a test
   * tell which thumbnail a cell loaded.
   */
  private File png(String name, int color) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** A design as the editor saves it: a quotes row per text box, a range row, a sticker row. */
  private void saveDesign(int id, File photo, File thumb, int boxes) {
    // Writes one quotes row per text box, each carrying the photo and thumbnail paths. A design
    // with several boxes therefore has several quotes rows under the same id.
    for (int i = 0; i < boxes; i++) {
      db.insertQuote(new TextTemplate("t1", id, "USER", "Color", "ffffff", 0, "0", "0", "0",
          "10-10-1", "text", "20", "0", "font", "0", "0", "0", "0", "null", "0", "0", "0", "0",
          photo.getPath(), thumb.getPath(), "NONE", 0, "", "", ""));
    }
    ShapeTemplate range = new ShapeTemplate();
    range.setColumnId(id);
    db.insertSelectText(range);
    TextSettings sticker = new TextSettings();
    sticker.setTemplateId(id);
    db.insertTextSettings(sticker);
  }

  /**
   * Counts the rows of a table whose given column equals the design id.
   */
  private long rows(String table, String column, int id) {
    return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, column + "=?",
        new String[] {String.valueOf(id)});
  }

  @Test
  public void listsByThumbnailOpensInTheEditorAndDeletes() throws Exception {
    File photo7 = png("photo7.png", Color.BLUE);
    File thumb7 = png("thumb7.png", Color.RED);
    // Design 7 has two text boxes and a red thumbnail; design 9 has one box and a green thumbnail.
    // The list shows 2 cells, one per id rather than one per quotes row, with design 9 first.
    saveDesign(7, photo7, thumb7, 2);
    saveDesign(9, png("photo9.png", Color.BLUE), png("thumb9.png", Color.GREEN), 1);
    TextTabActivity home = Robolectric.buildActivity(TextTabActivity.class).setup().get();
    home.findViewById(R.id.tab_designs).performClick();
    RecyclerView list = home.findViewById(R.id.recycle_template);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals(Color.GREEN, Grids.loadedPixel(list, 0));
    assertEquals(Color.RED, Grids.loadedPixel(list, 1));

    // Tapping cell 0 (design 9) opens MainActivity with openFrom "Design" and templateId 9.
    Grids.cell(list, 0, R.id.lay_image).performClick();
    Intent edit = shadowOf(home).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("Design", edit.getStringExtra("openFrom"));
    assertEquals(9, edit.getIntExtra("templateId", 0));

    // A long press on cell 1 (design 7) opens the options dialog, where delete leads to a yes/no
    // confirmation.
    Grids.cell(list, 1, R.id.lay_image).performLongClick();
    Dialog options = ShadowDialog.getLatestDialog();
    assertEquals("Edit", ((TextView) options.findViewById(R.id.text_open_template)).getText().toString());
    options.findViewById(R.id.text_delete_template).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    // The delete finishes in the background, so the test polls up to 400 rounds of 5 ms, idling
    // between them, until only one cell remains.
    for (int i = 0; i < 400 && list.getAdapter().getItemCount() != 1; i++) {
      Grids.idle();
      Thread.sleep(5);
    }
    assertEquals(1, list.getAdapter().getItemCount());
    // Deleting design 7 clears its rows from all three tables and removes both of its files.
    // Design 9's quote row is left as it was.
    assertEquals(0, rows("quotes", "collum_id", 7) + rows("select_text", "collum_id", 7)
        + rows("component_info", "template", 7));
    assertEquals(1, rows("quotes", "collum_id", 9));
    assertFalse(thumb7.exists());
    assertFalse(photo7.exists());
  }

  @Test
  public void aDeleteThatEndsAfterTheScreenIsGoneStillSaysDeleted() throws Exception {
    File thumb = png("thumb7.png", Color.RED);
    saveDesign(7, png("photo7.png", Color.BLUE), thumb, 1);
    // Background AsyncTask work now waits in this executor until runAll. The delete's work is run,
    // then the activity is destroyed before its result reaches the main thread. Grids.idle
    // delivers the result, and the test checks that the file is gone and the "Deleted" toast still
    // appears.
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    ActivityController<TextTabActivity> controller =
        Robolectric.buildActivity(TextTabActivity.class).setup();
    controller.get().findViewById(R.id.tab_designs).performClick();
    Grids.cell(controller.get().findViewById(R.id.recycle_template), 0, R.id.lay_image).performLongClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.text_delete_template).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    background.runAll();
    controller.pause().stop().destroy(); // e.g. the phone is turned while the delete runs
    Grids.idle();
    assertFalse(thumb.exists());
    assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void withNoneTheEmptyTextShowsAndANewSaveShowsOnResume() throws Exception {
    ActivityController<TextTabActivity> controller =
        Robolectric.buildActivity(TextTabActivity.class).setup();
    TextTabActivity home = controller.get();
    home.findViewById(R.id.tab_designs).performClick();
    // The fragment is looked up by its "designs" tag through the framework FragmentManager; its
    // fields are read directly.
    SavedTemplatesFragment designs =
        (SavedTemplatesFragment) home.getFragmentManager().findFragmentByTag("designs");
    assertEquals(View.VISIBLE, designs.emptyLayout.getVisibility());
    assertTrue(designs.emptyText.getText().toString().startsWith(home.getString(R.string.no_savedesign)));

    // what the editor does after saving a design
    saveDesign(4, png("photo4.png", Color.BLUE), png("thumb4.png", Color.RED), 1);
    // Saving alone does not refresh the list: the isChangedDesign flag plus a pause and resume
    // makes the tab show the new design.
    PreferenceManager.getDefaultSharedPreferences(home).edit()
        .putBoolean("isChangedDesign", true).commit();
    controller.pause().resume();
    assertEquals(View.VISIBLE, designs.templateList.getVisibility());
    assertEquals(1, designs.templateList.getAdapter().getItemCount());
  }
}
