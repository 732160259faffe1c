/*
 * Walks the editor's filter panel. After a template background is set, the test waits for the
 * filter previews to show it, applies the contrast filter, moves its strength bar, then removes
 * the filter with the first entry. Helpers read a row's preview bitmap, and read the contrast
 * filter's value through reflection.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import java.lang.reflect.Field;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorFilterTest {

  private static ImageView row(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
  }

  /** The centre pixel of what a row shows, or 0 while it shows none. */
  private static int centre(ImageView image) {
    Drawable d = image.getDrawable();
    // A row without a bitmap drawable, including no drawable at all, reads as 0, so the wait below
    // keeps polling.
    if (!(d instanceof BitmapDrawable)) {
      return 0;
    }
    Bitmap b = ((BitmapDrawable) d).getBitmap();
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
  }

  private static boolean near(int a, int b) {
    // Sums the red, green and blue differences and ignores alpha; for example, (100,100,100) and
    // (104,104,103) differ by 11, which counts as near.
    return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
        + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
  }

  private static float contrast(GPUImageFilter filter) throws Exception {
    // contrast is a private field of GPUImageContrastFilter, so it is read by reflection.
    Field f = GPUImageContrastFilter.class.getDeclaredField("contrast");
    f.setAccessible(true);
    return f.getFloat(filter);
  }

  /**
   * The previews show the current background (template t4 picked after t1 opened); a filter goes
   * onto the background with its strength bar, the bar adjusts it, and the first entry removes it.
   */
  @Test
  public void filterListAppliesAdjustsAndRemovesTheFilter() throws Exception {
    MainActivity editor = Editors.open("Template", 1).get();
    editor.findViewById(R.id.re_template).performClick();
    Editors.idle(50);
    RecyclerView templates = editor.findViewById(R.id.recyclerview_template);
    row(templates, 3).performClick();
    byte[] art = JniUtils.decryptResourceJNI(editor, "t4");
    int t4 = BitmapFactory.decodeByteArray(art, 0, art.length).getPixel(0, 0);

    editor.findViewById(R.id.rel_filter).performClick();
    assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_of_all_effects).getVisibility());
    RecyclerView filters = editor.findViewById(R.id.recycler_effect);
    // Idling inside the poll lets pending work run until row 2's preview shows t4's colour.
    Editors.waitFor(() -> {
      Editors.idle(10);
      return near(t4, centre(row(filters, 2)));
    });

    SeekBar bar = editor.findViewById(R.id.sb_effects);
    row(filters, 1).performClick(); // CONTRAST
    GPUImageFilter applied = editor.gpuImageView.getFilter();
    assertTrue(applied instanceof GPUImageContrastFilter);
    assertEquals(View.VISIBLE, bar.getVisibility());
    // The bar opens at 50, giving contrast 1.0; at 80 it reads 1.6, and both points agree with
    // progress / 50.
    assertEquals(50, bar.getProgress());
    assertEquals(1.0f, contrast(applied), 0.01f);
    // Calling the listener directly, as a user drag would, must change the applied filter object
    // itself.
    editor.onProgressChanged(bar, 80, true);
    assertEquals(1.6f, contrast(applied), 0.01f);

    Editors.idle(20);
    row(filters, 0).performClick();
    // The first entry leaves a filter whose class is exactly GPUImageFilter, clears activeFilter
    // and hides the bar.
    assertSame(GPUImageFilter.class, editor.gpuImageView.getFilter().getClass());
    assertNull(editor.activeFilter);
    assertEquals(View.GONE, bar.getVisibility());
  }
}
