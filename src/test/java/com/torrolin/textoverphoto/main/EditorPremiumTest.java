/*
 * Robolectric tests of the editor's premium gating: the watermark, stickers past the tenth of a
 * category, and the isAdsDisabled preference. When something locked is tapped, the editor starts
 * PremiumActivity for a result. premiumStarted takes that request and checks it, and the test then
 * answers it with a "watchAds" result built by result, or with the result a real PremiumActivity
 * sets after a simulated purchase. IabHelper.testReset runs after every test, including the test
 * that calls testUserPays.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import com.torrolin.textoverphoto.util.IabHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorPremiumTest {
  @After
  public void tearDown() {
    IabHelper.testReset();
  }

  /** The PremiumActivity the editor started last, checked as request 1018 from `from`. */
  private static Intent premiumStarted(MainActivity a, String from) {
    // getNextStartedActivityForResult removes the request it returns. A later call therefore sees
    // only newer requests, which is what the null checks after an unlocked tap rely on.
    ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(PremiumActivity.class.getName(), r.intent.getComponent().getClassName());
    assertEquals(1018, r.requestCode);
    assertEquals(from, r.intent.getStringExtra("fromActivity"));
    return r.intent;
  }

  private static Intent result(String value, String from) {
    // These are the extras "value" and "from" that the editor reads from PremiumActivity's reply.
    return new Intent().putExtra("value", value).putExtra("from", from);
  }

  private static int lock(MainActivity a, int position) {
    // This is the visibility of the lock icon on a sticker row.
    return EditorStickerTest.row(a, position).findViewById(R.id.lock_img).getVisibility();
  }

  @Test
  public void theWatermarkOpensPremiumAndAWatchedAdHidesItForThisEditorOnly() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    View watermark = a.findViewById(R.id.watermark_rel);
    assertEquals(View.VISIBLE, watermark.getVisibility());
    watermark.performClick();
    Intent premium = premiumStarted(a, "Watermark");
    // A watched ad hides the watermark only in this editor: the fresh editor opened below shows it
    // again.
    shadowOf(a).receiveResult(premium, Activity.RESULT_OK, result("watchAds", "Watermark"));
    assertEquals(View.GONE, watermark.getVisibility());

    a = Editors.open("freeStyle", -1).get();
    assertEquals(View.VISIBLE, a.findViewById(R.id.watermark_rel).getVisibility());
  }

  @Test
  public void aStickerPastTheTenthIsAddedAfterAWatchedAdOrAPurchaseWhichUnlocksAll() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    a.findViewById(R.id.rel_sticker).performClick();
    int n = EditorStickerTest.canvas(a).getChildCount();
    // Row 10 is the eleventh sticker, the first one with a lock. Tapping it adds nothing to the
    // canvas and opens the premium screen instead.
    EditorStickerTest.row(a, 10).findViewById(R.id.image).performClick();
    assertEquals(n, EditorStickerTest.canvas(a).getChildCount());
    Intent premium = premiumStarted(a, "sticker");
    shadowOf(a).receiveResult(premium, Activity.RESULT_OK, result("watchAds", "sticker"));
    // After the ad, the locked sticker is added on top, but the watermark stays.
    assertEquals(StickerConstants.cate1Stickers[10],
        EditorStickerTest.top(a).getComponentInfo().getBgResource());
    assertEquals(View.VISIBLE, a.findViewById(R.id.watermark_rel).getVisibility());

    // the user buys a plan on the premium screen the editor opened
    a.findViewById(R.id.rel_sticker).performClick();
    EditorStickerTest.row(a, 11).findViewById(R.id.image).performClick();
    premium = premiumStarted(a, "sticker");
    // Builds the premium screen from the very intent the editor sent, so its reply carries the
    // editor's "fromActivity" extra.
    PremiumActivity p = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
    IabHelper.testUserPays(true);
    p.findViewById(R.id.annual_plan_lay).performClick();
    assertTrue(p.isFinishing());
    // Hands the premium screen's own result code and intent back to the editor, as the system
    // would when it finishes.
    shadowOf(a).receiveResult(premium, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    assertEquals(StickerConstants.cate1Stickers[11],
        EditorStickerTest.top(a).getComponentInfo().getBgResource());
    // A purchase removes the watermark and every lock, so row 10 now adds its sticker without
    // starting anything.
    assertEquals(View.GONE, a.findViewById(R.id.watermark_rel).getVisibility());
    a.findViewById(R.id.rel_sticker).performClick();
    assertEquals(View.GONE, lock(a, 10));
    EditorStickerTest.row(a, 10).findViewById(R.id.image).performClick();
    assertNull(shadowOf(a).getNextStartedActivityForResult());
    assertEquals(StickerConstants.cate1Stickers[10],
        EditorStickerTest.top(a).getComponentInfo().getBgResource());
  }

  @Test
  public void withPremiumThereIsNoWatermarkNoLockAndNoAd() {
    // The preference is written before the editor opens, because the editor reads it at start-up.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("isAdsDisabled", true).commit();
    MainActivity a = Editors.open("freeStyle", -1).get();
    assertEquals(View.GONE, a.findViewById(R.id.watermark_rel).getVisibility());
    assertNull(a.interstitialAd);
    a.findViewById(R.id.rel_sticker).performClick();
    assertEquals(View.GONE, lock(a, 11));
    EditorStickerTest.row(a, 11).findViewById(R.id.image).performClick();
    assertNull(shadowOf(a).getNextStartedActivityForResult());
    assertEquals(StickerConstants.cate1Stickers[11],
        EditorStickerTest.top(a).getComponentInfo().getBgResource());
  }
}
