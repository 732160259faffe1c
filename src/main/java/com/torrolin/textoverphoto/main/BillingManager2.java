/*
 * Sells one in-app product through an IabHelper and records a completed purchase in the default
 * SharedPreferences. The caller constructs it, then calls startSetup, which loads the public key
 * and prefs and creates and starts the helper. launchPurchaseFlow then runs the purchase on the UI
 * thread, and the activity passes results on through handleActivityResult. purchaseListener checks
 * the result, the developer payload and the sku before saving the flags and reporting "MyBilling"
 * to eventTracker. dispose clears billingHelper, and the listeners and handleActivityResult check
 * for that null to stop early.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.BillingResult;
import com.torrolin.textoverphoto.util.IabHelper;
import com.torrolin.textoverphoto.util.IabHelper.IabAsyncInProgressException;
import com.torrolin.textoverphoto.util.Purchase;

public class BillingManager2 {
    Activity activity;
    String logTag="Text Over Photo";

    String sku="";
    int requestCode=10211;
    ValueCallback eventTracker;
    IabHelper billingHelper;
    /**
     * Sent with every purchase request; verifyPurchase accepts a purchase only if it carries this
     * exact string back.
     */
    String payload = "ANY_PAYLOAD_STRING";
    String purchasedPrefKey = "";
    /**
     * prefs and publicKey are assigned only in startSetup, so savePurchase, and therefore
     * onPurchaseRestored, needs startSetup to have run first or prefs is still null.
     */
    SharedPreferences prefs;
    String publicKey;

    public BillingManager2(Activity activity, ValueCallback eventTracker, String sku, String purchasedPrefKey, int requestCode ) {

        this.activity = activity;
        this.eventTracker = eventTracker;
        this.sku = sku;
        this.purchasedPrefKey = purchasedPrefKey;
        this.requestCode = requestCode;

    }

    /**
     * Sets two flags: the shared "isAdsDisabled" key and this product's own purchasedPrefKey;
     * commit writes them synchronously, before the tracker is notified.
     */
    private void savePurchase() {
        SharedPreferences.Editor editor = prefs.edit();
        // remove ads pref
        editor.putBoolean("isAdsDisabled", true);
        //skus pref
        editor.putBoolean(purchasedPrefKey, true);
        editor.commit();
    }
    // Callback for when a purchase is finished
    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(logTag, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                return;
            }
            if (!verifyPurchase(purchase)) {
                logError("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(logTag, "Purchase successful.");

            if (purchase.getSku().equals(sku)) {
                savePurchase();
                eventTracker.onValueReady("MyBilling");
            }


        }
    };

    /** Accepts a purchase only if it carries the developer payload sent with the purchase request. */
    boolean verifyPurchase(Purchase purchase) {
        // A null purchase is rejected here; calling equals on the field means a null developer
        // payload gives false instead of throwing.
        if (purchase == null) return false;
        String developerPayload = purchase.getDeveloperPayload();
        return payload.equals(developerPayload);
    }

    void logError(String msg) {
        Log.e(logTag, "**** TrivialDrive Error: " + msg);
    }

    /**
     * Nulling billingHelper after disposal makes pending listeners and handleActivityResult bail
     * out; a second call finds null and does nothing.
     */
    public void dispose() throws IabAsyncInProgressException {
        Log.d(logTag, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper=null;
        }
    }

    /**
     * Any exception from the helper is logged instead of propagated. This includes a null helper
     * before startSetup or after dispose, which ends up in the generic Exception branch.
     */
    public void launchPurchaseFlow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    billingHelper.launchPurchaseFlow(activity, sku, requestCode, purchaseListener, payload);
                } catch (IabAsyncInProgressException e) {
                    ErrorLogger.logError(e, "Exception");
                }
                catch(IllegalStateException e){
                    ErrorLogger.logError(e, "Exception");
                }
                catch (Exception e){
                    ErrorLogger.logError(e, "Exception");
                }
            }
        });
    }

    /**
     * Skips payload and sku checks; it saves the same flags but reports "MyBillingRestored", so
     * the tracker can tell a restore from a new purchase.
     */
    public void onPurchaseRestored() {
        savePurchase();
        eventTracker.onValueReady("MyBillingRestored");
    }

    public void startSetup() {

        publicKey= activity.getResources().getString(R.string.base64EncodedPublicKey);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        Log.d(logTag, "Creating IAB helper.");
        billingHelper = new IabHelper(activity, publicKey);

        billingHelper.enableDebugLogging(false);

        // Start setup; the listener is called once setup completes.
        Log.d(logTag, "Starting setup.");
        billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(logTag, "Setup finished.");

                // A failed setup is silent: no log entry or event, and billingHelper stays
                // assigned.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (billingHelper == null) return;
                    Log.d(logTag, "Setup successful. Querying inventory.");
                }
            }
        });
    }

    /**
     * Returns true when the helper is null (never set up or disposed), so the result counts as
     * consumed; otherwise it returns the helper's own answer.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper == null) return true;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        }
        else {
            Log.d(logTag, "onActivityResult handled by IABUtil.");
            return true;
        }
    }

}
