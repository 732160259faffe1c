/*
 * Screen that offers two ad-removal subscriptions, restores earlier ones, and offers a rewarded
 * video as the alternative. onCreate starts one billing helper per plan plus an IabHelper whose
 * setup launches PurchaseQueryTask, which fills purchasedList off the UI thread and then shows the
 * prices. Plan taps, restore and billing results go through the two helpers, and this class hears
 * back through onValueReady. Dismissing the offer opens the watermark dialog, whose watch button
 * shows the rewarded ad or a status dialog. Each exit path finishes with RESULT_OK, and most add a
 * "value" extra naming the choice: noThanks, watchAds or purchase.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.util.BillingResult;
import com.torrolin.textoverphoto.util.IabHelper;
import com.torrolin.textoverphoto.util.Inventory;
import com.torrolin.textoverphoto.util.Purchase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the ValueCallback for both subscription helpers and as the listener for the rewarded
 * video ad.
 */
public class PremiumActivity extends Activity implements ValueCallback, RewardedVideoAdListener{

    IabHelper mHelper;
    /**
     * Read from resources in onCreate and passed only to IabHelper; the helpers built in onCreate
     * are not given it.
     */
    String base64EncodedPublicKey;
    /**
     * Default shared preferences; the isAdsDisabled, isPMSPurchased and isPYSPurchased flags, the
     * stored prices and the currency code are all read from here.
     */
    SharedPreferences prefs;
    private ProgressBar progressBar;
    String monthlySubsSku, yearlySubsSku;
    TextView monthAmountTxt, annualAmountTxt,offerTxt,restorePurchaseTxt, trialMonthTxt,trialYearlyTxt;
    RelativeLayout monthlyPlanLay, annualPlanLay, purchaseLay, dismissLay;
    ImageButton closeBtn;
    /**
     * Caller tag from the launching intent's "fromActivity" extra. "NoDialog" makes every close
     * path finish at once, "Watermark" picks the watermark wording in the dialog, and any other
     * value picks the sticker wording.
     */
    String fromActivity = "";
    /**
     * The status dialog most recently built by showDialog; the ad callbacks dismiss it once a
     * pending load ends.
     */
    Dialog dialog = null;
    LinearLayout oldPurchasesLay, newPurchasesLay;
    /**
     * adLoading is true from loadRewardedAd until a load callback fires. pendingAdDialog is true
     * while the user waits on the loading dialog, so only then does a load result show the ad or
     * the failure dialog.
     */
    boolean adLoading = false,pendingAdDialog=false;
    private RewardedVideoAd rewardedAd;
    String monthPriceText, billedText, offerText;
    /**
     * One billing helper per subscription plan, built and set up in onCreate.
     */
    BillingManager2 monthlyHelper = null, yearlyHelper = null;
    /**
     * Stays null until the background query runs, then holds every subscription purchase found;
     * the restore link reads it.
     */
    List<Purchase> purchasedList = null;
    /**
     * Kept so queryPurchases can poll cancellation and onDestroy can cancel it.
     */
    PurchaseQueryTask queryTask = null;

    /**
     * Picks the header, message and button text showShowDialog builds: no connection, ad still
     * loading, or ad failed to load.
     */
    public enum DialogType{
        INTERNET,LOADING,FAILED_LOADING
    }

    /**
     * Marks the load as in flight before requesting it, so a watch tap made during the load shows
     * the loading dialog rather than the failure dialog.
     */
    private void loadRewardedAd(){
        adLoading = true;
        rewardedAd.loadAd(getResources().getString(R.string.rewarded_ad_unit_id),
                new AdRequest.Builder().build());
    }

    /**
     * Shown by showPurchases when the restore link finds a null or empty purchase list. Its only
     * button just dismisses it, so the user stays on this screen.
     */
    private void showNoPurchaseDialog() {
        final Dialog noPurchaseDialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        noPurchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noPurchaseDialog.setCancelable(false);
        noPurchaseDialog.setContentView(R.layout.error_uploading);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(noPurchaseDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final TextView txtheader = (TextView) noPurchaseDialog.findViewById(R.id.txtapp);
        final TextView txt =(TextView)noPurchaseDialog.findViewById(R.id.txt);
        RelativeLayout header = (RelativeLayout)noPurchaseDialog.findViewById(R.id.header);
        txtheader.setText(getResources().getString(R.string.app_name));
        txt.setText(getResources().getString(R.string.no_purchase_found));
        Button txtok= (Button)noPurchaseDialog.findViewById(R.id.btn_ok);
        txtok.setTypeface(DensityUtils.getTypeface(this));
        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noPurchaseDialog.dismiss();
            }
        });
        // Dim amount and full-width sizing sit in the copied params and take effect only when
        // setAttributes is called after show().
        params.dimAmount = 0.7f;
        noPurchaseDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        noPurchaseDialog.show();
        noPurchaseDialog.getWindow().setAttributes(params);
        noPurchaseDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Forwards every activity result to both helpers. Each was built with its own request code
     * (10213 monthly, 10214 yearly), and the calls here are made without checking the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(monthlyHelper!=null)
            monthlyHelper.handleActivityResult(requestCode, resultCode, data);
        if(yearlyHelper!=null)
            yearlyHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unless the caller is "NoDialog", the first back press hides the offer and opens the
     * watermark dialog. A second press, with the offer already gone, finishes with "noThanks".
     */
    @Override
    public void onBackPressed(){
        if(!fromActivity.equals("NoDialog")){
            if(purchaseLay.getVisibility()==View.VISIBLE){
                purchaseLay.setVisibility(View.GONE);
                showWatermarkDialog();
            }else {
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                setResult(RESULT_OK, intent);
                finish();
            }
        }else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_premium);
        // Portrait is locked only below Android O.
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //Public Key
        base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);
        //Sku Ids
        monthlySubsSku =getResources().getString(R.string.monthly_subs);
        yearlySubsSku = getResources().getString(R.string.yearly_subs);

        //In App Billing class for the monthly subscription
        monthlyHelper = new BillingManager2(this,this, monthlySubsSku,"isPMSPurchased",10213);
        // Setup for each helper starts here, before the views are bound; the plan tap listeners
        // set up later call these helpers.
        monthlyHelper.startSetup();

        //In App Billing class for the yearly subscription
        yearlyHelper = new BillingManager2(this,this, yearlySubsSku,"isPYSPurchased",10214);
        yearlyHelper.startSetup();

        DensityUtils.getTypeface(PremiumActivity.this);
        // prefs must be set before the ad-disabled check below and before onResume reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(PremiumActivity.this);


            // rewardedAd is only created when ads are not disabled and stays null otherwise.
            // onPause, onResume and onDestroy check that it exists before touching it, since a
            // purchase here sets the preference while it lives.
            if(!prefs.getBoolean("isAdsDisabled",false)) {
                // Use an activity context to get the rewarded video instance.
                rewardedAd = MobileAds.getRewardedVideoAdInstance(PremiumActivity.this);
                rewardedAd.setRewardedVideoAdListener(this);
                loadRewardedAd();
            }
            // Views have to be bound before the purchase query can run, because the task's
            // onPreExecute shows progressBar.
            bindViews();

        // This helper only runs the subscription query; purchases and restores go through the two
        // plan helpers.
        mHelper = new IabHelper(PremiumActivity.this, base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                // A failed setup does nothing, so the progress bar never appears and the price
                // views keep their layout values.
                if (!result.isSuccess()) {
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if(mHelper==null) return;
                    if(isFinishing()) return;
                    // Started from the setup callback, so queryPurchases runs only once mHelper is
                    // ready.
                    queryTask = new PurchaseQueryTask();
                    queryTask.execute();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy, and only if it was created.
        if(rewardedAd != null) {
            rewardedAd.destroy(PremiumActivity.this);
        }
        super.onDestroy();
        // Disposes the helpers and, by setting mHelper to null, makes a setup callback that
        // arrives later return without starting the query.
        try{
            monthlyHelper.dispose();
            yearlyHelper.dispose();
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
            if(queryTask!=null){
                // A task that is pending or running is cancelled with interruption; queryPurchases
                // polls isCancelled and returns null, and AsyncTask then skips onPostExecute.
                if(queryTask.getStatus() == AsyncTask.Status.PENDING){
                    queryTask.cancel(true);
                }
                if(queryTask.getStatus() == AsyncTask.Status.RUNNING){
                    queryTask.cancel(true);
                }
            }

        }catch (IabHelper.IabAsyncInProgressException e) {
            ErrorLogger.logError(e,"Exception");
            e.printStackTrace();
        }catch (NullPointerException ex){
            ErrorLogger.logError(ex,"Exception");
            ex.printStackTrace();
        }catch (Exception ex){
            ErrorLogger.logError(ex,"Exception");
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed before super.onResume, and only when
        // it exists.
        if(rewardedAd != null) {
            rewardedAd.pause(PremiumActivity.this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(rewardedAd != null) {
            rewardedAd.resume(PremiumActivity.this);
        }
        super.onResume();

        // Once ads are disabled, the two plan labels are refreshed from the purchase flags each
        // time the screen comes back, e.g. after leaving for the billing flow. Otherwise they keep
        // whatever updatePrices last set.
        if(prefs.getBoolean("isAdsDisabled",false)){
            if(prefs.getBoolean("isPMSPurchased",false)){
                trialMonthTxt.setText(getResources().getString(R.string.purchased));
                trialMonthTxt.setTextColor(getResources().getColor(R.color.green));
            }else {
                trialMonthTxt.setText(getResources().getString(R.string.start_now));
                trialMonthTxt.setTextColor(getResources().getColor(R.color.black));
            }
            if(prefs.getBoolean("isPYSPurchased",false)){
                trialYearlyTxt.setText(getResources().getString(R.string.purchased));
                trialYearlyTxt.setTextColor(getResources().getColor(R.color.green));
            }else {
                trialYearlyTxt.setText(getResources().getString(R.string.try_free));
                trialYearlyTxt.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Called when the user earns the reward. It finishes with "watchAds" and passes the caller tag
     * back as "from".
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Intent intent = new Intent();
        intent.putExtra("value", "watchAds");
        intent.putExtra("from",fromActivity);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Closing the ad finishes with "noThanks".
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Intent intent = new Intent();
        intent.putExtra("value", "noThanks");
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * If the user is waiting, the loading dialog is swapped for the failure dialog; otherwise only
     * the flag is cleared, and the next watch tap shows the failure or no-connection dialog.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        adLoading = false;
        if(pendingAdDialog){
            pendingAdDialog = false;
            if(dialog!=null){
                dialog.dismiss();
            }
            showDialog(DialogType.FAILED_LOADING);
        }
    }

    /**
     * A load that finishes with nobody waiting only clears adLoading; the ad is then shown on the
     * next watch tap via isLoaded.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e("log","Ad loaded.");
        adLoading = false;
        if(pendingAdDialog){
            pendingAdDialog = false;
            if(dialog!=null){
                dialog.dismiss();
                dialog = null;
            }
            // isLoaded is checked again before show() is called.
            if(rewardedAd.isLoaded()){
                rewardedAd.show();
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Runs queryPurchases on a background thread and then switches the screen from the
     * old-purchases section to the plan section, with prices filled in.
     */
    private class PurchaseQueryTask extends AsyncTask<Void, String, List<Purchase>> {

        @Override
        protected List<Purchase> doInBackground(Void... params) {
            return queryPurchases();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays up from onPreExecute until onPostExecute; a cancelled task never
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<Purchase> purchases) {
            super.onPostExecute(purchases);
            progressBar.setVisibility(View.GONE);
            oldPurchasesLay.setVisibility(View.GONE);
            newPurchasesLay.setVisibility(View.VISIBLE);

            // The purchases argument is not used here; prices come from the stored micro-unit
            // prefs. With no stored values, 3990000 and 24990000 micros give 3.99 a month and
            // 24.99 a year.
            updatePrices(prefs.getLong("PMS_microprice",3990000),prefs.getLong("PYS_microprice",24990000));
            restorePurchaseTxt.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Runs on the task's background thread. It resets purchasedList to an empty list, queries
     * "subs" purchases into a fresh Inventory and copies all of them in; on cancellation it
     * returns null.
     */
    private List<Purchase> queryPurchases() {

        Inventory inventory = new Inventory();
        purchasedList = new ArrayList<Purchase>();
        // Cancellation is checked before and after the blocking query, so a task cancelled in
        // onDestroy stops as soon as it can.
        if(queryTask.isCancelled()){
            return null;
        }

        try {
            // Query errors are logged rather than thrown, and the inventory left behind decides
            // the result.
            Log.i("queryPurchases",""+mHelper.queryPurchases(inventory,"subs"));
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorLogger.logError(e,"Exception");
        } catch (RemoteException e) {
            e.printStackTrace();
            ErrorLogger.logError(e,"Exception");
        } catch (Error e) {
            e.printStackTrace();
            ErrorLogger.logError(e,"Exception");
        }

        if(queryTask.isCancelled()){
            return null;
        }

        // Whatever the query left in the inventory is copied into purchasedList, which the restore
        // link reads later.
        List<Purchase> subAllList = inventory.getAllPurchases();
        if(subAllList.size()>0){
            purchasedList.addAll(subAllList);
        }

        return purchasedList;
    }


    /**
     * Reads the caller tag, finds the views and wires the plan, close, dismiss and restore taps.
     */
    private void bindViews(){

        // fromActivity is overwritten only when the intent carries extras; otherwise it stays "".
        if(getIntent().getExtras()!=null){
            Intent intent = getIntent();
            fromActivity = intent.getStringExtra("fromActivity");
        }
        RelativeLayout header = (RelativeLayout)findViewById(R.id.header);

        purchaseLay = (RelativeLayout)findViewById(R.id.lay_purchase);
        monthAmountTxt = (TextView)findViewById(R.id.month_amount_txt);
        annualAmountTxt = (TextView)findViewById(R.id.annual_amount_txt);
        offerTxt = (TextView)findViewById(R.id.offer_txt);
        TextView dismissTxt = (TextView)findViewById(R.id.txt_dismiss);
        restorePurchaseTxt = (TextView)findViewById(R.id.txt_restorePurchase);
        trialMonthTxt = (TextView)findViewById(R.id.trial_txt_month);
        trialYearlyTxt = (TextView)findViewById(R.id.trial_txt_yearly);

        TextView oldPurchasesMsg = (TextView)findViewById(R.id.old_purchases_msg);
        monthlyPlanLay = (RelativeLayout)findViewById(R.id.monyhly_plan_lay);
        annualPlanLay = (RelativeLayout)findViewById(R.id.annual_plan_lay);
        dismissLay = (RelativeLayout)findViewById(R.id.lay_dismiss);
        oldPurchasesLay = (LinearLayout)findViewById(R.id.lay_old_puchases);
        newPurchasesLay = (LinearLayout)findViewById(R.id.lay_new_purchases);
        closeBtn = (ImageButton)findViewById(R.id.btn_close);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        // Each plan row starts the purchase flow on its own helper; the result comes back through
        // onActivityResult and onValueReady.
        monthlyPlanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthlyHelper.launchPurchaseFlow();
            }
        });

        annualPlanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearlyHelper.launchPurchaseFlow();
            }
        });

        // Close and dismiss work like back while the offer is visible: "NoDialog" finishes at once
        // with no extras, and any other caller gets the watermark dialog.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fromActivity.equals("NoDialog")) {
                    purchaseLay.setVisibility(View.GONE);
                    showWatermarkDialog();
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Uses the list from the last query. A tap before the query has run finds null and shows
        // the no-purchase dialog.
        restorePurchaseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchases(purchasedList);
            }
        });

        dismissLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fromActivity.equals("NoDialog")) {
                    purchaseLay.setVisibility(View.GONE);
                    showWatermarkDialog();
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Decides whether a failed ad is reported as a load failure or as no connection. It is true
     * only when an active network exists and reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A null or empty list shows the no-purchase dialog. Otherwise each purchase whose SKU matches
     * a plan has that plan's helper restore it, so a list with no matching SKU changes nothing on
     * screen.
     */
    private void showPurchases(List<Purchase> allSubList){
        if(allSubList!=null){
            if(allSubList.size()==0){
                showNoPurchaseDialog();
            }else {
                // Both checks run for each entry, and a SKU repeated in the list calls
                // onPurchaseRestored again.
                for (int i=0; i<allSubList.size();i++) {
                    String id = allSubList.get(i).getSku();

                    if(id.equals(monthlySubsSku)){
                        monthlyHelper.onPurchaseRestored();
                    }
                    if(id.equals(yearlySubsSku)){
                        yearlyHelper.onPurchaseRestored();
                    }
                    Log.i("allPurchases", "" + allSubList.get(i).getSku());
                }
            }
        }else {
            showNoPurchaseDialog();
        }
    }

    /**
     * Turns micro-unit prices into the monthly label, the yearly "then X/month (billed Y/year)"
     * label and a percent-saved badge, then sets the plan labels from the purchase flags.
     */
    private void updatePrices(long microsMonthlyPrice, long microsAnnualPrice){
        DecimalFormat df = new DecimalFormat("0.00");
        // Micro units are millionths of the currency unit, so 24990000 gives 24.99.
        float annualPrice = microsAnnualPrice / 1000000f;
        float monthlyPrice = (microsMonthlyPrice / 1000000f);
        float monthlyCostofAnnual = 0, savePercentage = 0;
        String currencyString;

        try {
            currencyString = prefs.getString("PMS_currencycode","");
            // The annual monthly cost is rounded to two decimals by formatting then parsing, e.g.
            // 24.99 / 12 = 2.0825, formatted as "2.08", parsed as 2.08.
            monthlyCostofAnnual = Float.parseFloat(df.format(annualPrice / 12));

            // Saving relative to paying monthly: 100 - (100 * 2.08) / 3.99 = 100 - 52.13 = 47.87,
            // which Math.round turns into "48%".
            savePercentage = 100 - ((100 * monthlyCostofAnnual) / monthlyPrice);

            offerText = Math.round(savePercentage) + "%" + "\n" + getResources().getString(R.string.offer_off);
            billedText = getResources().getString(R.string.then)+" " + currencyString + " " +monthlyCostofAnnual + "/" + getResources().getString(R.string.text_month)+" ("+getResources().getString(R.string.billed)+" " + currencyString + " "+ annualPrice+"/" + getResources().getString(R.string.text_year)+")";
            monthPriceText = currencyString + " " +monthlyPrice + "/" + getResources().getString(R.string.text_month);

        } catch (Exception | Error e) {
            e.printStackTrace();
            ErrorLogger.logError(e,"Exception");
            // On any exception or error above, the stored price strings are used as given,
            // defaulting to $24.99 and $3.99, and the badge shows a fixed save message with no
            // percentage.
            billedText = prefs.getString("PYS_price","$24.99")+"/" + getResources().getString(R.string.text_year);
            monthPriceText = prefs.getString("PMS_price","$3.99") + "/" + getResources().getString(R.string.text_month);
            offerText = getResources().getString(R.string.save_premium);
        }

        offerTxt.setText(offerText);
        annualAmountTxt.setText(billedText);
        monthAmountTxt.setText(monthPriceText);

        // Each plan label reads "purchased" in green when its flag is set; otherwise it shows the
        // call to action.
        if(prefs.getBoolean("isPMSPurchased",false)){
            trialMonthTxt.setText(getResources().getString(R.string.purchased));
            trialMonthTxt.setTextColor(getResources().getColor(R.color.green));
        }else {
            trialMonthTxt.setText(getResources().getString(R.string.start_now));
            trialMonthTxt.setTextColor(getResources().getColor(R.color.black));
        }
        if(prefs.getBoolean("isPYSPurchased",false)){
            trialYearlyTxt.setText(getResources().getString(R.string.purchased));
            trialYearlyTxt.setTextColor(getResources().getColor(R.color.green));
        }else {
            trialYearlyTxt.setText(getResources().getString(R.string.try_free));
            trialYearlyTxt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Shown when the offer is dismissed; it offers a rewarded video instead of buying, or leaving
     * with "noThanks". It cannot be cancelled, so one of its two buttons must be used.
     */
    public void showWatermarkDialog() {
        final Dialog watermarkDialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        watermarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watermarkDialog.setContentView(R.layout.remove_watermark_dialog);
        watermarkDialog.setCancelable(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(watermarkDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView headerText = (TextView) watermarkDialog.findViewById(R.id.headertext);
        TextView messageTxt = (TextView) watermarkDialog.findViewById(R.id.remove_watermark_msg);
        Button noThanksBtn = (Button)watermarkDialog.findViewById(R.id.no_thanks);
        Button watchAdBtn = (Button)watermarkDialog.findViewById(R.id.watch_ad);

        // "Watermark" picks the watermark wording; every other caller gets the sticker wording.
        if(fromActivity.equals("Watermark")) {
            headerText.setText(getResources().getString(R.string.remove_watermark));
            messageTxt.setText(getResources().getString(R.string.remove_watermark_vid_msg));
        }else{
            headerText.setText(getResources().getString(R.string.useart));
            messageTxt.setText(getResources().getString(R.string.remove_sticker_vid_msg));
        }
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watermarkDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        watchAdBtn.setText(getResources().getString(R.string.watchnow));
        // Dismisses the dialog, then takes one of four paths: show a loaded ad, wait on a load
        // already in flight, or report failure or no connection.
        watchAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watermarkDialog.dismiss();
                // rewardedAd is null when ads were already disabled at creation, and that case
                // falls through to the branches below.
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }else{
                    // With a load in flight, the loading dialog stays up and pendingAdDialog makes
                    // the load callbacks take over.
                    if(adLoading){
                        showDialog(DialogType.LOADING);
                        pendingAdDialog = true;
                    }else {
                        // With no load in flight, the ad is not requested again. The user sees a
                        // failure or no-connection dialog whose OK finishes the activity.
                        if (isNetworkAvailable()) {
                            showDialog(DialogType.FAILED_LOADING);
                        } else {
                            showDialog(DialogType.INTERNET);
                        }
                    }
                }
            }
        });

        params.dimAmount = 0.7f;
        watermarkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        watermarkDialog.show();
        watermarkDialog.getWindow().setAttributes(params);
        watermarkDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onValueReady(String purchaseType) {
        // "MyBilling" finishes right away, returning "purchase" and the caller tag, but only if
        // isAdsDisabled is set by then; otherwise the call does nothing.
        if(purchaseType.equals("MyBilling")) {
                if (prefs.getBoolean("isAdsDisabled", false)) {
                    if (!fromActivity.equals("NoDialog")) {
                        Intent intent = new Intent();
                        intent.putExtra("value", "purchase");
                        intent.putExtra("from", fromActivity);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        }else if(purchaseType.equals("MyBillingRestored")){
            // A restore first changes the old-purchases message to "restored", blanks the three
            // helper texts and marks each restored plan in green before leaving.
            if (prefs.getBoolean("isAdsDisabled", false)) {
                TextView oldPurchasesMsg = (TextView)findViewById(R.id.old_purchases_msg);
                oldPurchasesMsg.setText(getResources().getString(R.string.restored));
                oldPurchasesMsg.setTextColor(getResources().getColor(R.color.green));
                ((TextView)findViewById(R.id.clickrestore)).setText(" ");
                ((TextView)findViewById(R.id.notworking)).setText(" ");
                ((TextView)findViewById(R.id.alreadyPurchased)).setText(" ");

                if(prefs.getBoolean("isPMSPurchased",false)){
                    trialMonthTxt.setText(getResources().getString(R.string.restored));
                    trialMonthTxt.setTextColor(getResources().getColor(R.color.green));
                }
                if(prefs.getBoolean("isPYSPurchased",false)){
                    trialYearlyTxt.setText(getResources().getString(R.string.restored));
                    trialYearlyTxt.setTextColor(getResources().getColor(R.color.green));
                }

                ((TextView)findViewById(R.id.notworking)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second after the restored labels are set, so they stay visible
                        // briefly, then finishes just as a new purchase does.
                        if (!fromActivity.equals("NoDialog")) {
                            Intent intent = new Intent();
                            intent.putExtra("value", "purchase");
                            intent.putExtra("from", fromActivity);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },1000);
            }
        }
    }

    /**
     * Builds one of three status dialogs on a shared layout and stores it in the dialog field,
     * replacing any earlier reference, so the ad callbacks can dismiss it.
     */
    private void showDialog(final DialogType dialogType) {
        // The dialog cannot be cancelled, so the single visible button is the only way out of it.
        dialog = new Dialog(PremiumActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView headerTxt = (TextView)dialog.findViewById(R.id.header_text);
        RelativeLayout headerLay = (RelativeLayout)dialog.findViewById(R.id.header_rel);
        TextView msgTxt = (TextView)dialog.findViewById(R.id.msg);
        Button yesBtn = (Button)dialog.findViewById(R.id.yes);
        Button noBtn = (Button) dialog.findViewById(R.id.no);

        Resources resources = this.getResources();
        // The visible button reads OK by default and Cancel while an ad is loading. In every type
        // the yes button is hidden.
        noBtn.setText(resources.getString(R.string.ok));

        if (dialogType == DialogType.INTERNET) {  //Internet is not present

            headerTxt.setText(resources.getString(R.string.no_internet));
            msgTxt.setText(getResources().getString(R.string.check_internet));
            yesBtn.setVisibility(View.GONE);

        }
        else if (dialogType == DialogType.LOADING) {  //Ad is loading

            headerTxt.setText(resources.getString(R.string.txt_loading_ad));
            msgTxt.setText(getResources().getString(R.string.txt_loading_ad_des));
            yesBtn.setVisibility(View.GONE);
            noBtn.setText(resources.getString(R.string.cancel));

        }
        else if (dialogType == DialogType.FAILED_LOADING) {  //Ad failed to load

            headerTxt.setText(resources.getString(R.string.txt_failedloading_ad));
            msgTxt.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            yesBtn.setVisibility(View.GONE);
        }

        // Every dialog type leaves the same way: dismiss, set "noThanks" and finish, so cancelling
        // a load also leaves the screen.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        params.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        // As with the other dialogs, the sizing and dimming are applied only after show().
        dialog.show();
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
