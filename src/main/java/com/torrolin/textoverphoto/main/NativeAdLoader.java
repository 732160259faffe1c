/*
 * Fetches one native ad from Google Mobile Ads and shows it in a FrameLayout supplied by the
 * caller. loadNativeAd builds an AdLoader that accepts either an app-install ad or a content ad.
 * Whichever arrives is inflated from its own layout, filled by populateAppInstallAd or
 * populateContentAd, and then replaces the container's children. When fixedHeight is true, the
 * container is given adHeightDp before the request and shrunk to failedAdHeightPx if loading
 * fails. The callbacks capture the activity and the container, so they act on those objects
 * whenever the ad returns.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torrolin.textoverphoto.R;

import java.util.List;
import java.util.Locale;

/*
 * Reusable Native Ad loader
 */
public class NativeAdLoader {

    /**
     * Height reserved for the ad, in dp. It goes through dpToPx, so at density 2.0 the value 250
     * becomes 500 px.
     */
    private int adHeightDp = 250;
    /**
     * Unlike adHeightDp, this is a raw pixel height, so on failure the container collapses to a
     * single pixel row.
     */
    private int failedAdHeightPx = 1;

    public void loadNativeAd(final Activity activity, final FrameLayout container, final boolean fixedHeight) {

        // A null container returns before anything else happens, so no ad is requested and nothing
        // is logged.
        if (container == null) {
            return;
        }

        if (fixedHeight) {
            // New layout params replace the container's existing ones, so any margins or gravity
            // it carried are dropped.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(activity,adHeightDp));
            container.setLayoutParams(params);
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ad_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                // With a null root, the inflater ignores the layout_ attributes of the XML root
                // element. addView then gives the ad view the container's default layout params.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);

                populateAppInstallAd(appInstallAd, adView);
                // The container is cleared first, so a later load into the same container replaces
                // the earlier ad instead of stacking another one on top.
                container.removeAllViews();
                container.addView(adView);
                Log.e("NativeAds","onAppInstallAdLoaded");
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                container.removeAllViews();
                container.addView(adView);
                Log.e("NativeAds","onContentAdLoaded");

            }
        });

        // Video assets start muted. The options are set on the shared builder, so they cover both
        // ad formats.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // This listener handles only failure. Successful loads go to the two format listeners
        // registered above.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging, altering the UI, and so on.
                Log.e("NativeAd", "Failed to load native ad: " + errorCode);
                // The container shrinks only when this call sized it. Otherwise the caller's
                // layout stays untouched.
                if (fixedHeight) {
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            failedAdHeightPx);
                    container.setLayoutParams(params);
                }
            }
        }).build();

        // loadAd is asynchronous, so this method returns before any listener runs.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Registers each asset view with adView, fills the views from the ad, shows either the media
     * view or the static image depending on whether the ad has video, and finally binds the ad.
     * Each id must exist in ad_app_install; a missing id makes findViewById return null, and the
     * setText or setVisibility call on it then fails.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        // The lifecycle callback only logs the end of playback.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.e("NativeAds","Video status: Video playback has ended.");
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // The layout holds both a media view and an image view. Exactly one is registered with
        // adView, and the other is hidden with GONE.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

            Log.e("NativeAds",String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    vc.getAspectRatio()));
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            // An ad with no images leaves the image view with whatever the layout gave it.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
            Log.e("NativeAds","Video status: Ad does not contain a video asset.");
        }

        // Optional fields use INVISIBLE rather than GONE, so they keep their space and the
        // surrounding layout stays put whether or not the ad supplies them.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // setNativeAd runs after every asset view is registered and filled, binding this ad to the
        // view.
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Content ads get no media view. The first image, if there is one, goes to the image view, and
     * the logo view is hidden when the ad has no logo. The leading log line always reports no
     * video, without checking.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        Log.e("NativeAds","Video status: Ad does not contain a video asset.");

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // An empty image list leaves the image view as the layout defined it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

    }

    /**
     * Converts dp to whole pixels using the system display density, truncating any fraction. For
     * example, 250 dp at density 2.625 is 656.25 and becomes 656.
     */
    public int dpToPx(Context context, int dp) {

        Resources r = context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);

    }
}
