/*
 * Lists the image files in the app's folder under the public DCIM directory as a two-column grid,
 * newest first, and lets the user open one in ShareActivity or delete it. onCreateView sets up an
 * interstitial ad unless the ads-disabled preference is set, picks the empty message by whether
 * the screen was seen before, and calls loardImage. That method scans the folder into imageUris
 * and gives that list to a new adapter. Tap and long-press positions index imageUris, and the
 * delete dialog removes from it in place so the adapter sees the change.
 */
package com.torrolin.textoverphoto.main;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.Ads_init;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.adapter.ImageRecyclerAdepter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentSavePicture extends Fragment implements UpdateFragmenrInterface {
    TextView text;
    RelativeLayout lay_main;
    private RecyclerView recycle_image;
    private ImageRecyclerAdepter adapter;
    /**
     * Created only when ads are not disabled, so otherwise it stays null.
     */
    InterstitialAd interstitialAd;
    SharedPreferences remove_ad_pref;
    private List<Uri> imageUris = new ArrayList<>();
    float half_screenW;
    boolean visitedBefore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_picture, container, false);
        text = rootView.findViewById(R.id.tv_msg);
        lay_main = rootView.findViewById(R.id.lay_main);
        recycle_image = rootView.findViewById(R.id.recycle_image);
        recycle_image.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycle_image.setLayoutManager(mLayoutManager);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Integer arithmetic, as in the design grid: a 1080 px screen with a 10 px padding gives
        // (1080 - 30) / 2 = 525.
        half_screenW = (displayMetrics.widthPixels - ((int) getResources().getDimension(R.dimen.grid_padding) * 3)) / 2;

        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            // requestAd needs interstitialAd to exist, so it is called only inside this branch.
            requestAd();
        }

        // The first visit stores true at once with commit, which writes synchronously, so every
        // later visit, even in a new process, gets the other message.
        visitedBefore = remove_ad_pref.getBoolean("isCallFirstTime", false);
        if (visitedBefore == false) {
            SharedPreferences.Editor editor = remove_ad_pref.edit();
            editor.putBoolean("isCallFirstTime", true);
            editor.commit();

            text.setText(getResources().getString(R.string.no_savePicture_fst_time));
        } else {
            text.setText(getResources().getString(R.string.no_savePicture) + " , " + getResources().getString(R.string.create_new) + " + " + getResources().getString(R.string.blow_button));
        }
        loardImage();
        return rootView;
    }

    /**
     * Deletes the image at the given position with the three-step attempt used for designs (the
     * last step only for a file in the app's private folder). Once the file is gone it drops the
     * entry from imageUris, which the adapter shares, and refreshes the grid.
     */
    private void showDeleteConfirmationDialog(final int position) {
        // Cancelable, so back or an outside touch dismisses it without deleting.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An out-of-range position throws here and ends in the catch, leaving the list
                    // unchanged.
                    Uri uri1 = imageUris.get(position);
                    File file = new File(uri1.getPath());
                    file.delete();
                    if (file.exists()) {
                        try {
                            file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            CrashlyticsTracker.report(e,"Exception");
                            e.printStackTrace();
                        }
                        // Context.deleteFile works on a name inside getFilesDir, so this step runs
                        // only when the file's parent is that folder; for an image in the DCIM
                        // folder the check fails and the step is skipped.
                        if (file.exists() && getActivity().getFilesDir().equals(file.getParentFile())) {
                            getActivity().getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    // A file that is still there keeps its entry and lands in the catch below.
                    if (file.exists()) {
                        throw new IOException("Not deleted: " + file);
                    }
                    // Reached only once the file is gone; asks the media scanner to rescan the now
                    // missing path.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                    // Removing from imageUris also changes the adapter's list, since both refer to
                    // the same object; positions of later items shift down by one, and
                    // notifyDataSetChanged redraws the whole grid.
                    imageUris.remove(position);
                    adapter.notifyDataSetChanged();

                    // Deleting the last image switches to the empty message without a rescan.
                    if (imageUris.size() == 0) {
                        lay_main.setVisibility(View.VISIBLE);
                        recycle_image.setVisibility(View.GONE);
                    } else {
                        lay_main.setVisibility(View.GONE);
                        recycle_image.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Catches the IOException thrown above, an index out of range and any other
                    // failure, all with the same toast.
                    CrashlyticsTracker.report(e,"Exception");
                    Toast.makeText(getActivity(), "Image not found!!!", Toast.LENGTH_LONG).show();
                }
                // Dismissed after both success and failure.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onUpdateFragment() {
        loardImage();
    }

    /**
     * Rebuilds the image list from the app's DCIM folder, newest file first, then shows the grid
     * or the empty message. The old list is cleared before it is replaced, so an adapter still
     * holding it becomes empty too.
     */
    private void loardImage() {
        imageUris.clear();

        List<Uri> sortedUris = new ArrayList<>();
        Map<Long, ArrayList<Uri>> sFileMap = new LinkedHashMap<>();
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File direct = new File(f + "/" + getResources().getString(R.string.storage_footer_name));

        // listFiles returns null when the folder does not exist or is not a folder, which leaves
        // the list empty.
        File[] listFile = direct.listFiles();
        if (listFile != null) {
            String path;
            for (File aListFile : listFile) {
                path = aListFile.getPath();
                // The suffix test is case-sensitive for the listed spellings only: "a.JPG" and
                // "b.png" pass, "c.Jpg" does not, and a name ending in "jpg" without a dot also
                // passes.
                if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg") || path.endsWith("JPG") || path.endsWith("PNG") || path.endsWith("JPEG")) {
                    // Files are grouped by modification time in milliseconds; files sharing a
                    // timestamp keep the order listFiles returned, which File does not define.
                    Long key = aListFile.lastModified();
                    if (sFileMap.containsKey(key)) {
                        ArrayList<Uri> list = sFileMap.get(key);
                        list.add(Uri.fromFile(aListFile));
                    } else {
                        ArrayList<Uri> arrayList = new ArrayList<Uri>();
                        arrayList.add(Uri.fromFile(aListFile));
                        sFileMap.put(key, arrayList);
                    }
                }
            }
            List<Long> sKeys = new ArrayList<>(sFileMap.keySet());
            List<Uri> valueSet = new ArrayList<>();
            // Descending keys put the newest first: times a=100, b=300, c=100 give b, then a and c
            // in listing order.
            Collections.sort(sKeys, Collections.<Long>reverseOrder());
            for (int k = 0; k < sKeys.size(); k++) {
                valueSet = sFileMap.get(sKeys.get(k));
                for (int d = 0; d < valueSet.size(); d++) {
                    sortedUris.add(valueSet.get(d));
                }
            }
        }
        // imageUris is replaced by a new list, which is then handed to the adapter. Removals from
        // imageUris therefore show up in the grid after notifyDataSetChanged.
        imageUris = sortedUris;

        if (imageUris.size() == 0) {
            lay_main.setVisibility(View.VISIBLE);
            recycle_image.setVisibility(View.GONE);
        } else {
            lay_main.setVisibility(View.GONE);
            recycle_image.setVisibility(View.VISIBLE);

            // A new adapter is attached on each non-empty scan; its listener reads imageUris at
            // click time.
            adapter = new ImageRecyclerAdepter(getActivity(), imageUris, half_screenW);
            recycle_image.setAdapter(adapter);

            adapter.setListner(new ImageRecyclerAdepter.OnItemClickListener() {
                @Override
                public void onImageClick(int position) {
                    Intent i = new Intent(getActivity(), ShareActivity.class);
                    // Click positions index imageUris, which is the adapter's own list.
                    i.putExtra("path", imageUris.get(position).getPath());
                    i.putExtra("WhichActivity", "gallery");
                    startActivity(i);
                    showInter();
                }

                @Override
                public void onImageLongClick(int position) {
                    optionDialog(position);
                }
            });
        }
    }

    /**
     * Loads an interstitial with a default request into interstitialAd, which must already exist;
     * in this file it is called only right after it is created.
     */
    public void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Same long-press menu as for designs, but the first choice is labelled view and opens
     * ShareActivity like a tap. It is not cancelable, so only its buttons close it.
     */
    private void optionDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        TextView editTemplate = dialog.findViewById(R.id.text_open_template);
        editTemplate.setText(getActivity().getResources().getString(R.string.view));
        editTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ShareActivity.class);
                i.putExtra("path", imageUris.get(position).getPath());
                i.putExtra("WhichActivity", "gallery");
                startActivity(i);
                showInter();
                dialog.dismiss();
            }
        });

        TextView deleteTemplate = dialog.findViewById(R.id.text_delete_template);
        deleteTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmationDialog(position);
                dialog.dismiss();
            }
        });

        TextView cancel = dialog.findViewById(R.id.text_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showInter() {
        remove_ad_pref.getBoolean("isAdsDisabled", false);
        // Showing an interstitial here is switched off.
        if (false) {
            // Inside the disabled block the app's own interstitial is preferred when loaded, then
            // an Ads_init one if that reports loaded, and otherwise an Ads_init load is started
            // for a later call.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (Ads_init.isLoaded()) {
                    Ads_init.showInterstitialAd(getActivity().getApplicationContext(), getActivity().getPackageName(), getResources().getString(R.string.dev_name));
                } else {
                    Ads_init ads = new Ads_init(getActivity().getApplicationContext(), getActivity().getPackageName(), getResources().getString(R.string.dev_name));
                    ads.loadInterstitialAds();
                }
            }
        }
    }
}
