/*
 * Checks the user's subscription status through IabHelper and stores the result, with price
 * details, in the default shared preferences. init must run first: it reads the public key and the
 * monthly and yearly SKUs, creates the helper and starts asynchronous setup, whose callback
 * queries inventory for both SKUs when setup succeeds. purchaseListener receives that inventory
 * and has logSkuDetails log and store each SKU's details. It then writes isPMSPurchased,
 * isPYSPurchased and isAdsDisabled; the ad screens read isAdsDisabled. dispose releases the helper
 * and nulls it, so any callback still pending returns without writing.
 */
package com.torrolin.textoverphoto.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.BillingResult;
import com.torrolin.textoverphoto.util.IabHelper;
import com.torrolin.textoverphoto.util.Inventory;
import com.torrolin.textoverphoto.util.Purchase;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {

    /**
     * Null until init runs and again after dispose; both asynchronous callbacks return early when
     * it is null, so results arriving after dispose are dropped.
     */
    IabHelper helper;
    String monthlySku;
    String yearlySku;
    String base64Key;
    SharedPreferences prefs;

    public void init(Context context) {
        // The public key and both subscription SKUs come from string resources, and these two SKUs
        // are the only ones queried below.
        base64Key = context.getResources().getString(R.string.base64EncodedPublicKey);
        monthlySku = context.getResources().getString(R.string.monthly_subs);
        yearlySku = context.getResources().getString(R.string.yearly_subs);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        helper = new IabHelper(context, base64Key);
        helper.enableDebugLogging(false);
        // Setup completes asynchronously, and the inventory query is issued only from inside this
        // callback after a successful result, so nothing is written to preferences when billing
        // setup fails.
        helper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                if (helper == null) return;
                try {
                    // Passing true asks for SKU details as well as owned purchases; the details
                    // for both SKUs feed logSkuDetails, and purchaseListener receives the combined
                    // result.
                    helper.queryInventoryAsync(true, null, Arrays.asList(monthlySku, yearlySku), purchaseListener);

                } catch (IabHelper.IabAsyncInProgressException e) {
                    ErrorLogger.logError(e, "Exception");
                    e.printStackTrace();

                }
            }
        });
    }

    // Listener that's called when we finish querying the sku details
    IabHelper.InventoryQueryListener purchaseListener = new IabHelper.InventoryQueryListener() {

        @Override
        public void onQueryFinished(BillingResult result, Inventory inventory) {
            // if we were disposed of in the meantime, quit.
            if (helper == null) return;

            if (result.isFailure()) {

                return;
            }
            // PMS and PYS are the key prefixes under which each SKU's data is stored, so the
            // monthly price lands under PMS_price and the yearly price under PYS_price.
            logSkuDetails(inventory, monthlySku, "PMS");
            logSkuDetails(inventory, yearlySku, "PYS");

            SharedPreferences.Editor editor = prefs.edit();
            Boolean isSubrcribedMonthly = false, isSubrcribedYearly = false;
            Purchase purchase = inventory.getPurchase(monthlySku);
            isSubrcribedMonthly = ((purchase != null) && verifyPurchase(purchase));
            editor.putBoolean("isPMSPurchased",isSubrcribedMonthly);
            Log.e("isPMSPurchased", "" + isSubrcribedMonthly);
            purchase = inventory.getPurchase(yearlySku);
            isSubrcribedYearly = ((purchase != null) && verifyPurchase(purchase));
            editor.putBoolean("isPYSPurchased",isSubrcribedYearly);
            Log.e("isPYSPurchased", "" + isSubrcribedYearly);
            // Either subscription on its own turns ads off. When neither is owned, the flag is
            // written back to false, so a lapsed subscription re-enables ads after the next query.
            if (isSubrcribedMonthly || isSubrcribedYearly) {
                editor.putBoolean("isAdsDisabled", true);
            } else {
                editor.putBoolean("isAdsDisabled", false);
            }
            editor.commit();
        }


    };

    /**
     * Does nothing for a SKU that the inventory has no details for, which leaves any previously
     * stored values for that prefix in place.
     */
    public void logSkuDetails(Inventory inventory, String sku, String subscritption) {
        Log.e(subscritption + " detail", "" + inventory.hasDetails(sku));

        if (inventory.hasDetails(sku)) {
            Log.e(subscritption + " type", "" + inventory.getSkuDetails(sku).getType());
            Log.e(subscritption + " price", "" + inventory.getSkuDetails(sku).getPrice());
            Log.e(subscritption + " CurrencyCode", "" + inventory.getSkuDetails(sku).getPriceCurrencyCode());
            Log.e(subscritption + " Micros", "" + inventory.getSkuDetails(sku).getPriceAmountMicros());
            Log.e(subscritption + " title", "" + inventory.getSkuDetails(sku).getTitle());
            Log.e(subscritption + " description", "" + inventory.getSkuDetails(sku).getDescription());
            // This value is kept only if the details JSON fails to parse. When the JSON parses but
            // has no introductoryPrice field, optString returns an empty string instead.
            String introductorPrice = "$4.99";
            try {
                JSONObject object = new JSONObject(inventory.getSkuDetails(sku).getJson());
                introductorPrice = object.optString("introductoryPrice");
            } catch (JSONException e) {
                ErrorLogger.logError(e, "Exception");
                e.printStackTrace();
            }
            Log.e(subscritption + " introPrice", introductorPrice);
            Log.e(subscritption + " Detail", inventory.getSkuDetails(sku).toString());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(subscritption + "_price", inventory.getSkuDetails(sku).getPrice());
            editor.putString(subscritption + "_introprice", introductorPrice);
            editor.putString(subscritption + "_currencycode", inventory.getSkuDetails(sku).getPriceCurrencyCode());
            editor.putString(subscritption + "_title", inventory.getSkuDetails(sku).getTitle());
            editor.putString(subscritption + "_description", inventory.getSkuDetails(sku).getDescription());
            // The price is in micros, which are millionths of the currency unit, so 4990000 stands
            // for 4.99.
            editor.putLong(subscritption + "_microprice", inventory.getSkuDetails(sku).getPriceAmountMicros());
            editor.commit();
        }
    }

    // Every purchase is accepted; the payload is read but not checked.
    boolean verifyPurchase(Purchase purchase) {
        purchase.getPayload();
        boolean verified = true;
        return verified;
    }

    /**
     * Nulls helper even when its dispose throws. The outer catches swallow any Exception or Error,
     * so callers never see one.
     */
    public void dispose() {
        try {
                if (helper != null) {
                    try {
                        helper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                    helper = null;
                }
        } catch (Exception e) {
            ErrorLogger.logError(e, "Exception");
            e.printStackTrace();
        } catch ( Error e) {
            ErrorLogger.logError(e, "Exception");
            e.printStackTrace();
        }
    }

}
