/*
 * Robolectric tests of PremiumActivity. Each test opens the screen with a "fromActivity" extra and
 * waits for its background purchase query to finish. It then clicks a plan, restore, dismiss or
 * back, and checks the views, the purchase flags in the default SharedPreferences, and the "value"
 * and "from" extras of the result intent. The IabHelper test hooks arrange what the fake billing
 * reports, such as testUserPays and testAddOwnedPurchase. They are reset on both sides of every
 * test, so a purchase arranged in one test cannot change the outcome of another.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.IabHelper;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
  /**
   * The app's default preferences: tests seed prices here before opening the screen, and read the
   * purchase flags back from here afterwards.
   */
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    // Also called in tearDown, so every test starts and ends with the same IabHelper test state,
    // whatever order the tests run in.
    IabHelper.testReset();
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    IabHelper.testReset();
  }

  /** Starts the screen and waits for the background purchase query to finish. */
  private PremiumActivity open(String from) throws InterruptedException {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
        .putExtra("fromActivity", from);
    PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    View restore = activity.findViewById(R.id.txt_restorePurchase);
    // Polls at most 400 times with a 5 ms sleep (about 2 s), running queued main-looper work on
    // each round. The restore link turning visible is taken as the sign that the query is done. If
    // it never shows, the method still returns, and the later assertions fail rather than hang.
    for (int i = 0; i < 400 && restore.getVisibility() != View.VISIBLE; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return activity;
  }

  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Reads an extra from the intent the activity passed to setResult.
   */
  private static String result(PremiumActivity a, String key) {
    return shadowOf(a).getResultIntent().getStringExtra(key);
  }

  @Test
  public void plansShowPricesFromPrefsOrDefaultsAndTheSavingOnceTheQueryHasRun() throws Exception {
    // With no prices in the preferences, the screen shows its defaults: no currency code (hence
    // the leading space) and a 48% saving.
    PremiumActivity a = open("Watermark");
    assertEquals(" 3.99/month", text(a, R.id.month_amount_txt));
    assertEquals("48%\nOFF", text(a, R.id.offer_txt));

    // Prices are in micro-units: 4990000 is 4.99 a month and 29990000 is 29.99 a year. 29.99 / 12
    // = 2.499 is shown as 2.5, and 1 - 2.499 / 4.99 is about 0.50, shown as 50%. Only the monthly
    // currency code is set, yet the annual text also shows EUR.
    prefs.edit().putLong("PMS_microprice", 4990000).putLong("PYS_microprice", 29990000)
        .putString("PMS_currencycode", "EUR").commit();
    // A freshly opened screen is needed to pick up the prices just written.
    a = open("Watermark");
    assertEquals(View.VISIBLE, a.findViewById(R.id.txt_restorePurchase).getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(R.id.lay_new_purchases).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.lay_old_puchases).getVisibility());
    assertEquals("EUR 4.99/month", text(a, R.id.month_amount_txt));
    assertEquals("then EUR 2.5/month (billed EUR 29.99/year)", text(a, R.id.annual_amount_txt));
    assertEquals("50%\nOFF", text(a, R.id.offer_txt));
    assertEquals("Start now", text(a, R.id.trial_txt_month));
  }

  @Test
  public void buyingAPlanGrantsPremiumOnlyWhenPaid() throws Exception {
    PremiumActivity a = open("Watermark");
    // No payment is arranged yet, so clicking the monthly plan grants nothing and leaves the
    // screen open.
    a.findViewById(R.id.monyhly_plan_lay).performClick();
    assertFalse(prefs.getBoolean("isAdsDisabled", false));
    assertFalse(prefs.getBoolean("isPMSPurchased", false));
    assertFalse(a.isFinishing());

    // Once the fake user pays, the annual plan sets isPYSPurchased and isAdsDisabled but not the
    // monthly flag. The screen finishes with "purchase", and "from" echoes the extra it was opened
    // with.
    IabHelper.testUserPays(true);
    a.findViewById(R.id.annual_plan_lay).performClick();
    assertTrue(prefs.getBoolean("isAdsDisabled", false));
    assertTrue(prefs.getBoolean("isPYSPurchased", false));
    assertFalse(prefs.getBoolean("isPMSPurchased", false));
    assertTrue(a.isFinishing());
    assertEquals("purchase", result(a, "value"));
    assertEquals("Watermark", result(a, "from"));
  }

  @Test
  public void restoreFindsNothingOrRestoresTheHeldPlan() throws Exception {
    PremiumActivity a = open("Watermark");
    // With nothing owned, restore only shows a dialog with the "no purchase" message and grants
    // nothing.
    a.findViewById(R.id.txt_restorePurchase).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    assertEquals("No purchase found for this account.",
        ((TextView) d.findViewById(R.id.txt)).getText().toString());
    assertFalse(prefs.getBoolean("isAdsDisabled", false));

    String monthly = a.getString(R.string.monthly_subs);
    // Registers an owned monthly subscription under the SKU from R.string.monthly_subs. A new
    // screen is opened so that its query sees it.
    IabHelper.testAddOwnedPurchase(IabHelper.ITEM_TYPE_SUBS, monthly, "ANY_PAYLOAD_STRING");
    a = open("sticker");
    a.findViewById(R.id.txt_restorePurchase).performClick();
    assertEquals("Restored", text(a, R.id.trial_txt_month));
    assertEquals("Restored", text(a, R.id.old_purchases_msg));
    assertTrue(prefs.getBoolean("isPMSPurchased", false));
    assertFalse(a.isFinishing());
    // After a restore the finish is delayed: the screen is still open at once, and is finishing
    // only after the main looper advances 1000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertTrue(a.isFinishing());
    assertEquals("purchase", result(a, "value"));
    assertEquals("sticker", result(a, "from"));
  }

  @Test
  public void watchingTheAdFinishesWithWatchAdsAndDismissThenBackWithNoThanks() throws Exception {
    PremiumActivity a = open("sticker");
    a.findViewById(R.id.lay_dismiss).performClick();
    assertEquals(View.GONE, a.findViewById(R.id.lay_purchase).getVisibility());
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("Use this sticker", ((TextView) d.findViewById(R.id.headertext)).getText().toString());
    d.findViewById(R.id.watch_ad).performClick();
    assertTrue(a.isFinishing());
    assertEquals("watchAds", result(a, "value"));
    assertEquals("sticker", result(a, "from"));
    assertFalse(prefs.getBoolean("isAdsDisabled", false));

    // For "Watermark", dismiss alone keeps the screen open; back then finishes it with "noThanks".
    a = open("Watermark");
    a.findViewById(R.id.lay_dismiss).performClick();
    assertFalse(a.isFinishing());
    a.onBackPressed();
    assertTrue(a.isFinishing());
    assertEquals("noThanks", result(a, "value"));
  }

  @Test
  public void watchWithAdsDisabledShowsTheFailureInsteadOfCrashing() throws Exception {
    // With ads disabled, watch_ad opens a failure dialog showing txt_failedloading_ad, and the
    // screen stays open.
    prefs.edit().putBoolean("isAdsDisabled", true).commit();
    PremiumActivity a = open("Watermark");
    a.findViewById(R.id.lay_dismiss).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
    assertFalse(a.isFinishing());
    assertEquals(a.getString(R.string.txt_failedloading_ad),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header_text)).getText().toString());
  }
}
