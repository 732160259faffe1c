/*
 * Robolectric tests of ShareActivity, opened with the "path" of a 40x30 PNG in the app's DCIM
 * folder and a "WhichActivity" extra. "gallery" opens straight to the image; "saveAndShare" first
 * shows a dialog naming the saved file. The tests also cover sharing through the app's
 * FileProvider, the home button, and the rating faces, which lead to a feedback mail or the store
 * and then to the more-apps strip.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import androidx.core.content.FileProvider;
import com.torrolin.textoverphoto.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

  /**
   * Creates the folder, then sets external storage to the directory above DCIM, so the picture
   * lies under the provider's external root. It writes a real 40x30 PNG that the image view and
   * the content resolver can read.
   */
  private ShareActivity open(String which) throws Exception {
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
        RuntimeEnvironment.getApplication().getString(R.string.storage_footer_name));
    dir.mkdirs();
    // as on a device, DCIM lies in external storage (the provider's external-path root)
    ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
    File file = new File(dir, "picture.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
        .putExtra("path", file.getPath()).putExtra("WhichActivity", which);
    return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
  }

  /**
   * Returns the drawable resource id that the view's current background was created from, which
   * tells which face image is shown.
   */
  private int face(Activity activity, int id) {
    return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
  }

  @Test
  public void showsTheImageAndSharesItThroughTheProvider() throws Exception {
    ShareActivity share = open("gallery");
    // Opened from "gallery", no dialog is shown.
    assertNull(ShadowDialog.getLatestDialog());
    SubsamplingScaleImageView image = share.findViewById(R.id.image);
    // The scale image view decodes off the main thread, so the test polls up to 200 rounds of 5 ms
    // until a source width is known. 40 is the bitmap's width.
    for (int i = 0; i < 200 && image.getSWidth() == 0; i++) {
      Grids.idle();
      Thread.sleep(5);
    }
    assertEquals(40, image.getSWidth());

    // Share starts a chooser that wraps an ACTION_SEND carrying a content URI under the app's
    // provider authority.
    share.findViewById(R.id.share_rel).performClick();
    Intent chooser = shadowOf(share).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.torrolin.textoverphoto.provider", stream.getAuthority());
    // The provider must exist before the resolver can open the URI. 0x89 is the first byte of the
    // PNG signature, proving the actual file is served.
    Robolectric.buildContentProvider(FileProvider.class).create();
    assertEquals(0x89, share.getContentResolver().openInputStream(stream).read());

    // Home returns to TextTabActivity with CLEAR_TOP and closes this screen.
    share.findViewById(R.id.home).performClick();
    Intent home = shadowOf(share).getNextStartedActivity();
    assertEquals(TextTabActivity.class.getName(), home.getComponent().getClassName());
    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertTrue(share.isFinishing());
  }

  @Test
  public void ratingLeadsToMailOrStoreAndThenToTheMoreAppsStrip() throws Exception {
    ShareActivity share = open("gallery");
    // Choosing "bad" shows the pressed bad face and keeps the good face plain. It reveals the bad
    // follow-up and hides the excellent one. Its button starts a mailto to R.string.email_id for a
    // result and sets the feedBack preference.
    share.findViewById(R.id.lay_bad).performClick();
    assertEquals(R.drawable.bad_2, face(share, R.id.img_b));
    assertEquals(R.drawable.good, face(share, R.id.img_g));
    assertEquals(View.VISIBLE, share.findViewById(R.id.lay_UseBad).getVisibility());
    assertEquals(View.GONE, share.findViewById(R.id.lay_UseExcellent).getVisibility());
    share.findViewById(R.id.lay_TabBad).performClick();
    Intent mail = shadowOf(share).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertTrue(mail.getData().toString().startsWith("mailto:" + share.getString(R.string.email_id)));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("feedBack", false));

    // Choosing "excellent" presses that face and resets the bad face. Its button opens the app's
    // store page for a result.
    share.findViewById(R.id.lay_excellent_Hide).performClick();
    assertEquals(R.drawable.excellent_2, face(share, R.id.img_e));
    assertEquals(R.drawable.bad, face(share, R.id.img_b));
    share.findViewById(R.id.lay_TabExcelent).performClick();
    Intent store = shadowOf(share).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=com.torrolin.textoverphoto",
        store.getDataString());
    // An OK result from the store hides the help/feedback block and shows the more-apps strip.
    shadowOf(share).receiveResult(store, Activity.RESULT_OK, null);
    assertEquals(View.GONE, share.findViewById(R.id.lay_helpFeedback).getVisibility());
    assertEquals(View.VISIBLE, share.findViewById(R.id.moreAppRel).getVisibility());
  }

  @Test
  public void afterASaveTheSavedToDialogShows() throws Exception {
    // After a save, the dialog's message ends with the file name, and "no" closes it.
    ShareActivity share = open("saveAndShare");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    String message = ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    assertTrue(message.endsWith("picture.png"));
    dialog.findViewById(R.id.no).performClick();
    assertTrue(!dialog.isShowing());
  }
}
