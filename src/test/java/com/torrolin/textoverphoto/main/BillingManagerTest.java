/*
 * Checks that the billing manager, started by building the home screen, copies the subscription
 * details added through IabHelper's test hooks into default shared preferences, and keeps the
 * purchase flags in step with what the store reports as owned. IabHelper's test data outlives a
 * test, so it is reset after each one. Each stage builds a fresh home screen and destroys it
 * before the next.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.IabHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

  @After
  public void tearDown() {
    IabHelper.testReset();
  }

  @Test
  public void fillsPricePrefsClearsALapsedPlanAndKeepsAHeldOne() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
    // commit() writes synchronously, so both flags are already true before the billing manager
    // runs; any false value read later can only have been written by it.
    prefs.edit().putBoolean("isAdsDisabled", true).putBoolean("isPMSPurchased", true).commit();
    String monthly = c.getString(R.string.monthly_subs);
    IabHelper.testAddSkuDetails(IabHelper.ITEM_TYPE_SUBS, "{\"productId\":\"" + monthly + "\","
        + "\"price\":\"€4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\","
        + "\"title\":\"Monthly\",\"description\":\"No ads\",\"introductoryPrice\":\"€0.99\"}");

    // the home screen starts the billing manager
    ActivityController<TextTabActivity> home = Robolectric.buildActivity(TextTabActivity.class).setup();
    // Only the monthly product has details, so only its price fields are filled (4990000 micros is
    // 4.99), and no yearly price key appears.
    assertEquals("€4.99", prefs.getString("PMS_price", null));
    assertEquals(4990000, prefs.getLong("PMS_microprice", 0));
    assertEquals("EUR", prefs.getString("PMS_currencycode", null));
    assertEquals("€0.99", prefs.getString("PMS_introprice", null));
    assertFalse(prefs.contains("PYS_price"));
    // The default is true, so this passes only if false was actually written: with no owned
    // purchase, both flags are cleared.
    assertFalse(prefs.getBoolean("isPMSPurchased", true));
    assertFalse(prefs.getBoolean("isAdsDisabled", true));
    home.destroy();

    IabHelper.testAddOwnedPurchase(IabHelper.ITEM_TYPE_SUBS, c.getString(R.string.yearly_subs), "");
    home = Robolectric.buildActivity(TextTabActivity.class).setup();
    // The default is false here, so the owned yearly purchase must have written true for this flag
    // and for the ads flag.
    assertTrue(prefs.getBoolean("isPYSPurchased", false));
    assertTrue(prefs.getBoolean("isAdsDisabled", false));
    home.destroy();
  }
}
