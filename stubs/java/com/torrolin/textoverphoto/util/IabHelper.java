// Stand-in for the in-app billing client (the store's billing service can't be had here). It
// answers unpaid: setup succeeds, queries find no purchase and a purchase flow ends unpaid. Only a
// test's own call (the test* methods; nothing in the app calls them) puts products or purchases in
// the store or lets the user pay. The public key is taken and not used: no purchase here is signed.
package com.torrolin.textoverphoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // The store account, shared by every helper: products on sale and purchases held.
    private static final List<SkuDetails> catalogue = new ArrayList<SkuDetails>();
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static boolean userPays = false;

    private boolean debugLog = false;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryQueryListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        logDebug("Setup successful.");
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /** Details of the given products that are on sale, and every purchase the account holds. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, InventoryQueryListener listener)
            throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        for (Purchase purchase : owned) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails) {
            for (SkuDetails details : catalogue) {
                List<String> skus = ITEM_TYPE_SUBS.equals(details.getType()) ? moreSubsSkus : moreItemSkus;
                if (skus != null && skus.contains(details.getSku())) {
                    inventory.addSkuDetails(details);
                }
            }
        }
        if (listener != null) {
            listener.onQueryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /** Adds the purchases of one type that the account holds to the inventory. */
    public int queryPurchases(Inventory inventory, String itemType) throws JSONException, RemoteException {
        for (Purchase purchase : owned) {
            if (purchase.getItemType().equals(itemType)) {
                inventory.addPurchase(purchase);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The flow ends at once: unpaid unless a test lets the user pay. A product not in the
     * catalogue is bought as an in-app item.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (!userPays) {
            logDebug("Purchase not paid: " + sku);
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User did not pay."), null);
            return;
        }
        String itemType = ITEM_TYPE_INAPP;
        for (SkuDetails details : catalogue) {
            if (details.getSku().equals(sku)) itemType = details.getType();
        }
        Purchase purchase = new Purchase(itemType, sku, extraData);
        owned.add(purchase);
        listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    /** No flow waits for an activity result here, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        logDebug("Disposing.");
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d("IabHelper", msg);
    }

    /** For tests only: the user pays in the purchase flows that follow (or stops paying). */
    public static void testUserPays(boolean pays) {
        userPays = pays;
    }

    /** For tests only: a product the store has on sale, as the store's JSON for it. */
    public static void testAddSkuDetails(String itemType, String json) throws JSONException {
        catalogue.add(new SkuDetails(itemType, json));
    }

    /** For tests only: a purchase the account already holds. */
    public static void testAddOwnedPurchase(String itemType, String sku, String developerPayload) {
        owned.add(new Purchase(itemType, sku, developerPayload));
    }

    /** For tests only: an empty store and an unpaying user again. */
    public static void testReset() {
        catalogue.clear();
        owned.clear();
        userPays = false;
    }
}
