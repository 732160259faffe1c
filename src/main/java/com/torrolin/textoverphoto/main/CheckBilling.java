/*
 * Queries the store's billing service for two subscription products and caches the results in
 * default SharedPreferences. onCreate reads the key and both SKU ids from resources and starts
 * asynchronous helper setup. Once setup succeeds, an inventory query runs, and its listener stores
 * each SKU's price details and the purchase flags that decide whether ads are disabled. onDestroy
 * disposes the helper and sets it to null, and both callbacks check for null so they do nothing
 * after teardown. onCreate must run first, because the listeners depend on the fields it assigns.
 */
package com.torrolin.textoverphoto.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.IabHelper;
import com.torrolin.textoverphoto.util.IabResult;
import com.torrolin.textoverphoto.util.Inventory;
import com.torrolin.textoverphoto.util.Purchase;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBilling {

    /**
     * Assigned in onCreate and set to null in onDestroy. Callbacks test for null so that work
     * arriving after teardown is dropped.
     */
    IabHelper mHelper;
    String payload = "ANY_PAYLOAD_STRING";

    /**
     * Assigned in onCreate before setup starts, so it is ready by the time any callback writes
     * prices and flags.
     */
    SharedPreferences preferences;
    /**
     * These SKU ids form the query list and also serve as the lookup keys into the returned
     * inventory.
     */
    String SKU_BUYALL_MONTHLY_SUBS;
    String SKU_BUYALL_YEARLY_SUBS;
    String base64EncodedPublicKey;

    public void onCreate(Context context) {

        base64EncodedPublicKey = context.getResources().getString(R.string.base64EncodedPublicKey);
        SKU_BUYALL_MONTHLY_SUBS = context.getResources().getString(R.string.monthly_subs);
        SKU_BUYALL_YEARLY_SUBS = context.getResources().getString(R.string.yearly_subs);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        // Setup finishes asynchronously; if it fails, no inventory query is made and stored
        // preferences keep their earlier values.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // onDestroy may have disposed the helper before setup finished.
                if (mHelper == null) {
                    return;
                }

                try {
                    String[] skuList = new String[]{SKU_BUYALL_MONTHLY_SUBS, SKU_BUYALL_YEARLY_SUBS};
                    // The true argument asks for SKU details, which checkSubsPurchases reads. The
                    // list supplies the two subscription SKUs.
                    mHelper.queryInventoryAsync(true,
                            null,
                            Arrays.asList(skuList),
                            mGotInventoryListener);

                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when another asynchronous helper operation is running; the query is
                    // skipped and only the report remains.
                    CrashlyticsTracker.report(e, "Exception");
                    e.printStackTrace();
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null)
                return;

            // A failed query writes nothing, so previously stored prices and flags stay as they
            // were.
            if (result.isFailure()) {
                return;
            }

            // The prefixes become preference key stems, such as PMS_price or PYS_title.
            checkSubsPurchases(inventory, SKU_BUYALL_MONTHLY_SUBS, "PMS");
            checkSubsPurchases(inventory, SKU_BUYALL_YEARLY_SUBS, "PYS");

            SharedPreferences.Editor _prefsEditor = preferences.edit();

            // Both flags start false and are always written, so a subscription missing from this
            // inventory clears an earlier true value.
            boolean isPMSPurchased = false;
            boolean isPYSPurchased = false;

            Purchase PMS = inventory.getPurchase(SKU_BUYALL_MONTHLY_SUBS);
            if (PMS != null && verifyDeveloperPayload(PMS)) {
                isPMSPurchased = true;
            }
            _prefsEditor.putBoolean("isPMSPurchased", isPMSPurchased);
            Log.e("isPMSPurchased", isPMSPurchased + "");

            Purchase PYS = inventory.getPurchase(SKU_BUYALL_YEARLY_SUBS);
            if (PYS != null && verifyDeveloperPayload(PYS)) {
                isPYSPurchased = true;
            }
            _prefsEditor.putBoolean("isPYSPurchased", isPYSPurchased);
            Log.e("isPYSPurchased", isPYSPurchased + "");

            // Ads are marked disabled only when a subscription was found
            _prefsEditor.putBoolean("isAdsDisabled", isPMSPurchased || isPYSPurchased);

            // commit writes synchronously and blocks until the preferences are saved.
            _prefsEditor.commit();
        }
    };

    /**
     * Logs and stores one SKU's details under keys built from productName. If the inventory has no
     * details for productId, nothing is written and old values remain.
     */
    public void checkSubsPurchases(Inventory inventory, String productId, String productName) {
        Log.e(productName + " detail", inventory.hasDetails(productId) + "");
        if (inventory.hasDetails(productId)) {
            Log.e(productName + " type", inventory.getSkuDetails(productId).getType() + "");
            Log.e(productName + " price", inventory.getSkuDetails(productId).getPrice() + "");
            Log.e(productName + " CurrencyCode", inventory.getSkuDetails(productId).getPriceCurrencyCode() + "");
            Log.e(productName + " Micros", inventory.getSkuDetails(productId).getPriceAmountMicros() + "");
            Log.e(productName + " title", inventory.getSkuDetails(productId).getTitle() + "");
            Log.e(productName + " description", inventory.getSkuDetails(productId).getDescription() + "");


            // This fallback survives only if the JSON fails to parse. optString returns an empty
            // string when introductoryPrice is absent, so parsed JSON without that key stores the
            // empty value instead of this default.
            String introductoryPrice = "$4.99";

            try {
                JSONObject jsonObject = new JSONObject(inventory.getSkuDetails(productId).getJsonString());
                introductoryPrice = jsonObject.optString("introductoryPrice");
            } catch (JSONException e) {
                CrashlyticsTracker.report(e, "Exception");
                e.printStackTrace();
            }
            Log.e(productName + " introPrice", introductoryPrice + "");

            Log.e(productName + " Detail", inventory.getSkuDetails(productId).toString());

            SharedPreferences.Editor _prefsEditor = preferences.edit();
            _prefsEditor.putString(productName + "_price", inventory.getSkuDetails(productId).getPrice());
            _prefsEditor.putString(productName + "_introprice", introductoryPrice);
            _prefsEditor.putString(productName + "_currencycode", inventory.getSkuDetails(productId).getPriceCurrencyCode());
            _prefsEditor.putString(productName + "_title", inventory.getSkuDetails(productId).getTitle());
            _prefsEditor.putString(productName + "_description", inventory.getSkuDetails(productId).getDescription());
            // Micros are millionths of the currency unit, so a price of 4.99 is stored as 4990000.
            _prefsEditor.putLong(productName + "_microprice", inventory.getSkuDetails(productId).getPriceAmountMicros());
            _prefsEditor.commit();
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Once this runs, mHelper is null and any pending setup or inventory callback returns without
     * touching preferences.
     */
    public void onDestroy() {

        try {
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    CrashlyticsTracker.report(e, "Exception");
                    e.printStackTrace();
                }
                // Set to null even when dispose throws, because the inner catch absorbs that
                // exception.
                mHelper = null;
            }
        } catch (Exception e) {
            CrashlyticsTracker.report(e, "Exception");
            e.printStackTrace();
        } catch (Error e) {
            CrashlyticsTracker.report(e, "Exception");
            e.printStackTrace();
        }
    }
}
