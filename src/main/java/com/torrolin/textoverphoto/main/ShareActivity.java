/*
 * Shows a just-saved or gallery image after editing, with share, more-apps, home and back actions,
 * a banner and interstitial ad, and a rating panel. onCreate binds every view and reads the
 * isAdsDisabled and feedBack preferences to decide which ads and which panel appear. It then loads
 * the image from the path extra and, unless the caller marks itself as the gallery, shows a dialog
 * with the saved path. Tapping a rating face goes through onClick to highlightLabel and
 * showUseLayout. The feedback tabs set feedBack and then open email or the store listing, and
 * onActivityResult swaps the rating panel for the more-apps list on return.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.AdManager;
import com.quareto.adslibrary.MoreAppAd;
import com.torrolin.textoverphoto.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity implements OnClickListener{

	private SubsamplingScaleImageView imageView;
	RelativeLayout shareLayout, moreLayout;
	ImageView homeButton, shareButton, moreButton;
	ImageButton backButton;
	String whichActivity="";
	String imagePath = "";
	LinearLayout feedbackLayout, instructionsLayout;
	Typeface typeface;
	/**
	 * Index 0 is bad, 1 is good and 2 is excellent; useLayouts and ratingTexts follow the same
	 * order, and all three arrays are filled in onCreate.
	 */
	View[] ratingImages = {null, null, null};
	RelativeLayout[] useLayouts = new RelativeLayout[3];
    TextView[] ratingTexts = new TextView[3];
	SharedPreferences prefs;
    MoreAppAd moreAppAd;
    /**
     * The editor is obtained once in onCreate and reused for every feedBack commit in onClick.
     */
    SharedPreferences.Editor prefsEditor;
    AdView bannerAd;
    /**
     * Created only when ads are enabled at onCreate; the share handler reads it only under the
     * same isAdsDisabled check.
     */
    InterstitialAd interstitialAd;

	/**
	 * Returns false when there is no active network, and also when one exists but is not
	 * connected.
	 */
	private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void sendFeedbackEmail() {

        // Builds a mailto URI from the recipient, subject and body in resources. The subject and
        // body are percent-encoded with Uri.encode, so their spaces and newlines survive
        // Uri.parse.
        String url = "mailto:" + getResources().getString(R.string.email_id) + "?cc=&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V 1.1 3") + "&body=" + Uri.encode(getResources().getString(R.string.email_msg));

        Intent emailQuery = new Intent(Intent.ACTION_SENDTO);
        emailQuery.setData(Uri.parse(url));
        try {
            // Request code 2299 is shared with the store link, so onActivityResult treats a return
            // from either one the same way.
            startActivityForResult(emailQuery, 2299);
        } catch (ActivityNotFoundException ex){
            // When no app handles mailto, the error is logged and a toast is shown. No activity
            // result follows, so feedbackLayout stays visible for now.
            ErrorLogger.logError(ex, "Exception");
            Toast.makeText(this, getResources().getString(R.string.email_error),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, coming back from email or the store hides the rating panel and
        // reveals the more-apps list, matching what onCreate shows once feedBack is true.
        if (requestCode == 2299){
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        }
    }

    @Override
	public void onClick(View view) {
		switch(view.getId()){
            // Each face has a visible view and a _Hide view that map to the same action. Picking
            // one hides the instructions and gives only that face its _2 drawable. For good, the
            // images become bad, good_2 and excellent. Its label turns green and its matching use
            // panel is shown.
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good_2);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightLabel(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad_2);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightLabel(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent_2);
                highlightLabel(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;
            case R.id.lay_TabBad:
                // Setting feedBack before leaving means onCreate hides the rating panel on every
                // later visit, even if the user then cancels the email.
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                // The highest rating opens this app's store listing instead of composing an email.
                String url = "https://play.google.com/store/apps/details?id="+ getPackageName() ;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivityForResult(i, 2299);
                break;
            }
	}
	
	@Override
	protected void onCreate(Bundle save) {

        super.onCreate(save);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        bannerAd = findViewById(R.id.adView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // With ads enabled, the banner and interstitial both start loading; when offline the
        // banner is hidden, but the requests are still made. With ads disabled the interstitial is
        // never created.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitial();
            if (!isOnline()) {
                bannerAd.setVisibility(View.GONE);
            }
        } else {
            bannerAd.setVisibility(View.GONE);
        }
        moreAppAd = findViewById(R.id.moreAppAd);

        if (AdManager.hasAppList())
            moreAppAd.loadApps(getResources().getString(R.string.dev_name));
        else
            moreAppAd.loadApps(getPackageName(), getResources().getString(R.string.dev_name));

        moreAppAd.headerText.setBackgroundColor(getResources().getColor(R.color.white));
        moreAppAd.headerText.setTextColor(getResources().getColor(R.color.gray));
        moreAppAd.settextcolor(getResources().getColor(R.color.gray));

		RelativeLayout relLayout = findViewById(R.id.rel);
		RelativeLayout allLayout = findViewById(R.id.allrel);
		
		imageView = findViewById(R.id.image);
		
		homeButton = findViewById(R.id.home);
		shareButton = findViewById(R.id.share);
		moreButton = findViewById(R.id.more);

		homeButton.setColorFilter(ContextCompat.getColor(this,R.color.gray));
		shareButton.setColorFilter(ContextCompat.getColor(this,R.color.gray));
		moreButton.setColorFilter(ContextCompat.getColor(this,R.color.gray));

		shareLayout = findViewById(R.id.share_rel);
		moreLayout = findViewById(R.id.more_rel);
		
		TextView header = findViewById(R.id.heading);
		TextView moreText = findViewById(R.id.txt_more);
		TextView shareText = findViewById(R.id.txt_share);
		
		backButton = findViewById(R.id.back_arrow);

        RelativeLayout layGood = findViewById(R.id.lay_good);
        layGood.setOnClickListener(this);
        RelativeLayout layBad = findViewById(R.id.lay_bad);
        layBad.setOnClickListener(this);
        RelativeLayout layExcellent = findViewById(R.id.lay_excellent);
        layExcellent.setOnClickListener(this);

        RelativeLayout layGood_Hide = findViewById(R.id.lay_good_Hide);
        layGood_Hide.setOnClickListener(this);
        RelativeLayout layBad_Hide = findViewById(R.id.lay_bad_Hide);
        layBad_Hide.setOnClickListener(this);
        RelativeLayout layExcellent_Hide = findViewById(R.id.lay_excellent_Hide);
        layExcellent_Hide.setOnClickListener(this);

        ratingImages[0] = findViewById(R.id.img_b);
        ratingImages[1] = findViewById(R.id.img_g);
        ratingImages[2] = findViewById(R.id.img_e);

        ratingTexts[0] = findViewById(R.id.txt_b);
        ratingTexts[1] = findViewById(R.id.txt_g);
        ratingTexts[2] = findViewById(R.id.txt_e);

        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);
        useLayouts[0].setOnClickListener(this);
        useLayouts[1].setOnClickListener(this);
        useLayouts[2].setOnClickListener(this);
        feedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);

        // feedBack picks which of the two panels shows: the rating panel before any feedback tab
        // was tapped, and the more-apps list after.
        if (prefs.getBoolean("feedBack", false)){
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppRel).setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppRel).setVisibility(View.GONE);
        }
        RelativeLayout laybad = findViewById(R.id.lay_TabBad);
        laybad.setOnClickListener(this);
        RelativeLayout layTabGood = findViewById(R.id.lay_TabGood);
        layTabGood.setOnClickListener(this);
        RelativeLayout layExcelent = findViewById(R.id.lay_TabExcelent);
        layExcelent.setOnClickListener(this);

		typeface =  Typeface.createFromAsset(getAssets(), "PTC75F.ttf");
        moreAppAd.headerText.setTypeface(typeface);
        moreAppAd.setTypeface(typeface, Typeface.NORMAL);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
                ShareActivity.this.finish();
			}
		});
		
		// The caller passes the saved image's file path under path and its origin under
		// WhichActivity; without extras both stay empty strings.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagePath = extras.getString("path");
			whichActivity = extras.getString("WhichActivity");
		}
		
		try{
			// An empty path leaves the viewer blank, and any failure while building the image
			// source is printed and then ignored.
			if(!imagePath.equals("")){
				imageView.setImage(ImageSource.uri((Uri.fromFile(new File(imagePath)))));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), TextTabActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings back an existing TextTabActivity in this
					// task and closes the activities above it, instead of stacking a new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ShareActivity.this.startActivity(intent);
                    ShareActivity.this.finish();
			}
		});

		shareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File imageFile = new File(imagePath);

					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String sAux = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
					intent.putExtra(Intent.EXTRA_TEXT, sAux);
					// The file is exposed through a FileProvider content URI whose authority is
					// the package name plus .provider, and this must match the provider the app
					// declares.
					Uri shareuri = FileProvider.getUriForFile(
							getApplicationContext(),
							getApplicationContext().getPackageName() + ".provider", imageFile);
					// Read and write access is granted to every activity that can handle the send
					// intent, because the chosen target could not otherwise open the content URI.
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, shareuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.putExtra(Intent.EXTRA_STREAM, shareuri);
					startActivity(Intent.createChooser(intent, getString(R.string.Sharevia)));
					
				} catch (Exception e) {
					// Any failure while building or starting the share is logged, and the ad step
					// below still runs.
					ErrorLogger.logError(e, "Exception");
				}
				// After a share attempt, a loaded interstitial is shown. Otherwise AdManager shows
				// its own ad, and it is constructed first if no instance exists yet.
				if (!prefs.getBoolean("isAdsDisabled", false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (AdManager.hasInstance())
                            AdManager.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        else
                            new AdManager(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    }
                }
			}
		});
		
		moreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				String sAux = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(sAux));
				startActivity(i);
			}
		});
		
		// Any origin other than gallery means the image was just saved, so a one-button dialog
		// reports the path. yesBtn is hidden, and the relabelled OK button only dismisses the
		// dialog.
		if(!whichActivity.equals("gallery")){
			
			final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			dialog.setContentView(R.layout.exitalert_dialog);
			dialog.setCancelable(true);
			TextView text = dialog.findViewById(R.id.header_text);
			TextView textmsg = dialog.findViewById(R.id.msg);
			Button yesBtn = dialog.findViewById(R.id.yes);
			Button noBtn = dialog.findViewById(R.id.no);
			Resources res = getResources();
			text.setText(res.getString(R.string.save_img_title));
			textmsg.setText(getResources().getString(R.string.saved) + "\n" + imagePath);
			noBtn.setText(res.getString(R.string.ok));
			yesBtn.setVisibility(View.GONE);
			noBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
			
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the flag on each resume hides the banner if ads were turned off while this
        // screen was in the background; this never shows the banner again.
        if (prefs.getBoolean("isAdsDisabled", false)) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the use panel whose id equals ViewId and hides the other two; an id that matches none
     * hides all three.
     */
    public void showUseLayout(int ViewId){
        for (int i = 0; i < useLayouts.length; ++i){
            if (useLayouts[i].getId() == ViewId){
                useLayouts[i].setVisibility(View.VISIBLE);
            } else {
                useLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same matching as showUseLayout: the label with ViewId turns green, and the other
     * labels turn black.
     */
    public void highlightLabel(int ViewId){
        for (int i = 0; i < ratingTexts.length; ++i){
            if (ratingTexts[i].getId() == ViewId){
                ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.green));
            } else {
                ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }

    }

}
