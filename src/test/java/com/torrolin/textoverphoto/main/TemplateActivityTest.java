/*
 * Robolectric tests of TemplateActivity. Its grid has one free-style cell followed by one cell per
 * DensityUtils.templates entry, and cell n shows the asset art for templates[n-1]. Tapping a cell
 * opens MainActivity in free style with id -1, or with the template whose id is the cell's
 * position. ShadowAdView records destroy() so a test can check that the banner is destroyed only
 * when the screen is.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.torrolin.textoverphoto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateActivityTest {

  @Test
  public void gridOpensTheEditorFreeStyleOrWithTheTemplateAndBackCloses() throws Exception {
    TemplateActivity picker = Robolectric.buildActivity(TemplateActivity.class).setup().get();
    RecyclerView grid = picker.findViewById(R.id.recycle_template);
    // One extra cell for free style, ahead of the templates.
    assertEquals(DensityUtils.templates.length + 1, grid.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, Grids.cell(grid, 0, R.id.btn_freestyle).getVisibility());
    // cell 3 shows template 3's art (the art of key templates[2])
    Bitmap art = BitmapFactory.decodeStream(picker.getAssets().open("art/" + DensityUtils.templates[2] + ".png"));
    // Native graphics mode makes the decoded asset and the loaded cell image carry real pixels, so
    // their centre pixels can be compared.
    assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), Grids.loadedPixel(grid, 3));

    Grids.cell(grid, 0, R.id.lay_image).performClick();
    Intent free = shadowOf(picker).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), free.getComponent().getClassName());
    assertEquals("freeStyle", free.getStringExtra("openFrom"));
    // Free style passes -1. Cell 3 passes 3, so the template id equals the cell position.
    assertEquals(-1, free.getIntExtra("templateId", 0));
    Grids.cell(grid, 3, R.id.lay_image).performClick();
    Intent template = shadowOf(picker).getNextStartedActivity();
    assertEquals("Template", template.getStringExtra("openFrom"));
    assertEquals(3, template.getIntExtra("templateId", 0));

    picker.findViewById(R.id.back_arrow).performClick();
    assertTrue(picker.isFinishing());
  }

  @Implements(AdView.class)
  public static class ShadowAdView extends ShadowViewGroup {
    boolean destroyed;

    @Implementation
    protected void destroy() {
      destroyed = true;
    }
  }

  @Test
  @Config(shadows = ShadowAdView.class)
  public void theBannerLivesUntilTheScreenIsDestroyed() {
    ActivityController<TemplateActivity> controller =
        Robolectric.buildActivity(TemplateActivity.class).setup();
    ShadowAdView banner = Shadow.extract(controller.get().findViewById(R.id.adView));
    // A pause and resume must keep the banner; only destroying the activity destroys it.
    controller.pause().resume(); // e.g. back from the editor
    assertFalse(banner.destroyed);
    controller.pause().stop().destroy();
    assertTrue(banner.destroyed);
  }
}
