package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Premium in the editor (issue 5, job 5): the watermark, the locked stickers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorPremiumTest {
  private static MainActivity openEditor() {
    return Editors.open("freeStyle", -1).get();
  }

  /** Checks the premium screen was started for request 1018 from "from", and answers it. */
  private static void premiumAnswers(MainActivity a, String from, String value) {
    ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(PremiumActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(1018, started.requestCode);
    assertEquals(from, started.intent.getStringExtra("fromActivity"));
    shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
        new Intent().putExtra("value", value).putExtra("from", from));
  }

  private static View sticker(MainActivity a, int position, int viewId) {
    return Grids.cell((RecyclerView) a.findViewById(R.id.recycle_sticker), position, viewId);
  }

  @Test
  public void watermarkTapOpensPremiumAndAWatchedAdRemovesItForThisSession() throws Exception {
    MainActivity a = openEditor();
    View watermark = a.findViewById(R.id.watermark_rel);
    assertEquals(View.VISIBLE, watermark.getVisibility());
    watermark.performClick();
    premiumAnswers(a, "Watermark", "watchAds");
    assertEquals(View.GONE, watermark.getVisibility());
    assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isAdsDisabled", false));

    a = openEditor();
    assertEquals(View.VISIBLE, a.findViewById(R.id.watermark_rel).getVisibility());
  }

  @Test
  public void aLockedStickerIsAddedAfterAnAdOrAPurchaseAndAPurchaseUnlocksTheRest() throws Exception {
    MainActivity a = openEditor();
    ViewGroup canvas = a.findViewById(R.id.fortext);
    int before = canvas.getChildCount();
    assertEquals(View.GONE, sticker(a, 9, R.id.lock_img).getVisibility());
    assertEquals(View.VISIBLE, sticker(a, 10, R.id.lock_img).getVisibility());
    sticker(a, 10, R.id.image).performClick();
    assertEquals(before, canvas.getChildCount());
    premiumAnswers(a, "sticker", "watchAds");
    assertEquals(before + 1, canvas.getChildCount());
    assertEquals(View.VISIBLE, sticker(a, 10, R.id.lock_img).getVisibility());

    sticker(a, 11, R.id.image).performClick();
    PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("isAdsDisabled", true).commit();
    premiumAnswers(a, "sticker", "purchase");
    assertEquals(before + 2, canvas.getChildCount());
    assertEquals(View.GONE, a.findViewById(R.id.watermark_rel).getVisibility());
    assertEquals(View.GONE, sticker(a, 10, R.id.lock_img).getVisibility());
  }

  @Test
  public void premiumShowsNoWatermarkNoLockAndNoAds() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("isAdsDisabled", true).commit();
    MainActivity a = openEditor();
    assertEquals(View.GONE, a.findViewById(R.id.watermark_rel).getVisibility());
    assertEquals(View.GONE, sticker(a, 10, R.id.lock_img).getVisibility());
    assertNull(a.interstitialAd);
    ViewGroup canvas = a.findViewById(R.id.fortext);
    int before = canvas.getChildCount();
    sticker(a, 10, R.id.image).performClick();
    assertNull(shadowOf(a).getNextStartedActivityForResult());
    assertEquals(before + 1, canvas.getChildCount());
  }
}
