/*
 * Robolectric tests of the saved-pictures list on TextTabActivity's first tab. The list reads the
 * folder named by R.string.storage_footer_name under public DCIM. A helper creates empty files
 * there with chosen modification times. The tests check that only image files are listed, newest
 * first; that tapping opens ShareActivity; that deleting after confirmation works; that a folder
 * which cannot be listed shows the empty text; and that a save made while the screen was away
 * shows on resume.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

  /**
   * The files stay empty: the assertions depend only on each file's name and modification time.
   */
  private File picture(String name, long modified) throws Exception {
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
        RuntimeEnvironment.getApplication().getString(R.string.storage_footer_name));
    dir.mkdirs();
    File file = new File(dir, name);
    file.createNewFile();
    file.setLastModified(modified);
    return file;
  }

  @Test
  public void listsNewestFirstOpensSharesAndDeletes() throws Exception {
    // notes.txt, dated between the two pictures, is left out, so 2 cells remain. recent.png,
    // modified at 9_000_000, comes first.
    File old = picture("old.jpg", 1_000_000L);
    File recent = picture("recent.png", 9_000_000L);
    picture("notes.txt", 5_000_000L);
    TextTabActivity home = Robolectric.buildActivity(TextTabActivity.class).setup().get();
    RecyclerView list = home.findViewById(R.id.recycle_image);
    assertEquals(2, list.getAdapter().getItemCount());

    // Tapping the newest picture opens ShareActivity with its path and WhichActivity "gallery".
    Grids.cell(list, 0, R.id.lay_image).performClick();
    Intent share = shadowOf(home).getNextStartedActivity();
    assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    assertEquals(recent.getPath(), share.getStringExtra("path"));
    assertEquals("gallery", share.getStringExtra("WhichActivity"));

    // Cell 1 is old.jpg. The options dialog says "View", and confirming the delete removes the
    // file and its cell at once, with no wait.
    Grids.cell(list, 1, R.id.lay_image).performLongClick();
    Dialog options = ShadowDialog.getLatestDialog();
    assertEquals("View", ((TextView) options.findViewById(R.id.text_open_template)).getText().toString());
    options.findViewById(R.id.text_delete_template).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    assertFalse(old.exists());
    assertEquals(1, list.getAdapter().getItemCount());
  }

  @Test
  public void aFolderThatCannotBeListedShowsTheEmptyText() throws Exception {
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
        RuntimeEnvironment.getApplication().getString(R.string.storage_footer_name));
    // Only the parent folder is created, so createNewFile can put a plain file where the list
    // expects its folder.
    dir.getParentFile().mkdirs();
    // a plain file where the folder is expected: it exists, but listFiles() gives null
    assertTrue(dir.createNewFile());
    TextTabActivity home = Robolectric.buildActivity(TextTabActivity.class).setup().get();
    // The screen still comes up, with the empty layout visible.
    assertEquals(View.VISIBLE, home.findViewById(R.id.lay_main).getVisibility());
  }

  @Test
  public void emptyFolderShowsTheEmptyTextAndANewSaveShowsOnResume() throws Exception {
    ActivityController<TextTabActivity> controller =
        Robolectric.buildActivity(TextTabActivity.class).setup();
    TextTabActivity home = controller.get();
    assertEquals(View.VISIBLE, home.findViewById(R.id.lay_main).getVisibility());
    assertTrue(((TextView) home.findViewById(R.id.tv_msg)).getText().length() > 0);

    // what the editor does after saving a picture
    picture("saved.jpg", 2_000_000L);
    // Saving a picture alone does not refresh the list: the isChangedImage flag plus a pause and
    // resume makes the list show the new file.
    PreferenceManager.getDefaultSharedPreferences(home).edit()
        .putBoolean("isChangedImage", true).commit();
    controller.pause().resume();
    RecyclerView list = home.findViewById(R.id.recycle_image);
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(1, list.getAdapter().getItemCount());
  }
}
