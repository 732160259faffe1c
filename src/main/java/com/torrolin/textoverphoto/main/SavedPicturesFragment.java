/*
 * Shows the image files saved in a named folder under the public DCIM directory as a two-column
 * grid, newest first, or an empty-state message when there are none. onCreateView sizes the grid
 * cells, prepares an interstitial ad when ads are enabled and picks the empty-state text, then
 * loadImages scans the folder. perform runs the same scan again when called through TabFragment.
 * Tapping an image, or choosing view in the long-press dialog, opens ShareActivity on the file
 * path and then tries to show an ad. Choosing delete asks for confirmation, then removes the file
 * and its entry from imageUris, the list that every click handler indexes by position.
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

import app.adapter.UriImageAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.AdManager;
import com.torrolin.textoverphoto.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SavedPicturesFragment extends Fragment implements TabFragment {
    /**
     * Replaced by a new adapter on each loadImages call that finds images; the delete handler
     * notifies it after removing an entry.
     */
    private UriImageAdapter imageAdapter;
    /**
     * Positions from the adapter callbacks and the dialogs index into this list, so its order must
     * stay the one loadImages built until the next scan.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Created only when "isAdsDisabled" is false; otherwise it stays null, and showInterstitialAd
     * checks the same flag before touching it.
     */
    InterstitialAd interstitialAd;
    /**
     * Pixel width of one grid cell, computed in onCreateView and passed to each new adapter.
     */
    float itemWidth;
    TextView emptyText;
    RelativeLayout emptyLayout;
    private RecyclerView imageList;
    /**
     * Read from "isCallFirstTime", which onCreateView sets to true on the first creation, so only
     * that first creation shows the first-time empty text.
     */
    boolean visitedBefore = false;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_saved_picture, viewGroup, false);
        this.emptyText = rootView.findViewById(R.id.tv_msg);
        this.emptyLayout = rootView.findViewById(R.id.lay_main);
        this.imageList = rootView.findViewById(R.id.recycle_image);
        this.imageList.setHasFixedSize(true);
        // Two columns, which is what itemWidth below is sized for.
        this.imageList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Half of what is left after three grid paddings (both edges and the gap between columns).
        // The padding is truncated to an int and the division is integer, so an odd remainder is
        // dropped: width 721 and padding 10 give (721 - 30) / 2 = 345.
        this.itemWidth = (displayMetrics.widthPixels - (((int) getResources().getDimension(R.dimen.grid_padding)) * 3)) / 2;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // With ads enabled the interstitial starts loading here, so it may already be ready by the
        // first image tap.
        if (!this.preferences.getBoolean("isAdsDisabled", false)) {
            this.interstitialAd = new InterstitialAd(getActivity());
            this.interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            requestAd();
        }
        // commit writes the flag synchronously, so any later creation reads true and shows the
        // longer message built in the else branch.
        this.visitedBefore = this.preferences.getBoolean("isCallFirstTime", false);
        if (!this.visitedBefore) {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean("isCallFirstTime", true);
            edit.commit();
            this.emptyText.setText(getResources().getString(R.string.no_savePicture_fst_time));
        } else {
            this.emptyText.setText(getResources().getString(R.string.no_savePicture) + " , " + getResources().getString(R.string.create_new) + " + " + getResources().getString(R.string.blow_button));
        }
        // The view fields assigned above must exist before this call, because loadImages switches
        // their visibility.
        loadImages();
        return rootView;
    }

    /**
     * Rescans the folder and rebuilds the grid from scratch. Files with equal last-modified times
     * stay together in listing order, and the groups run from newest to oldest; for example, files
     * stamped 300, 100 and 300 give both 300 files first, then the 100 one.
     */
    private void loadImages() {
        this.imageUris.clear();
        ArrayList<Uri> sortedUris = new ArrayList<>();
        LinkedHashMap<Long, ArrayList<Uri>> urisByTime = new LinkedHashMap<>();
        File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The folder name comes from a string resource and is joined to the DCIM path.
        File folder = new File(dcimFolder + "/" + getResources().getString(R.string.storage_footer_name));
        File[] files = folder.listFiles();
        // A missing or unlistable folder leaves the list empty and shows the empty-state view.
        if (files != null) {
            // Group images by their last-modified time
            for (File file : files) {
                // The test is case-sensitive and looks only at the end of the path, so just these
                // six exact endings count.
                if (file.getPath().endsWith("jpg") || file.getPath().endsWith("png") || file.getPath().endsWith("jpeg") || file.getPath().endsWith("JPG") || file.getPath().endsWith("PNG") || file.getPath().endsWith("JPEG")) {
                    if (urisByTime.containsKey(file.lastModified())) {
                        urisByTime.get(file.lastModified()).add(Uri.fromFile(file));
                    } else {
                        ArrayList<Uri> group = new ArrayList<>();
                        group.add(Uri.fromFile(file));
                        urisByTime.put(file.lastModified(), group);
                    }
                }
            }
            List<Long> times = new ArrayList<>(urisByTime.keySet());
            ArrayList<Uri> group = new ArrayList<>();
            // Newest first
            Collections.sort(times, Collections.reverseOrder());
            for (int i = 0; i < times.size(); i++) {
                group = urisByTime.get(times.get(i));
                for (int j = 0; j < group.size(); j++) {
                    sortedUris.add(group.get(j));
                }
            }
        }
        // A fresh list replaces the old one, so the adapter built below gets exactly the entries
        // from this scan.
        this.imageUris = sortedUris;
        // With no images the empty-state layout is shown and the grid is hidden, and no new
        // adapter is attached.
        if (this.imageUris.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.imageList.setVisibility(View.GONE);
            return;
        }
        this.emptyLayout.setVisibility(View.GONE);
        this.imageList.setVisibility(View.VISIBLE);
        // A new adapter and a new click listener are attached on every scan that finds images.
        this.imageAdapter = new UriImageAdapter(getActivity(), this.imageUris, this.itemWidth);
        this.imageList.setAdapter(this.imageAdapter);
        this.imageAdapter.setListener(new UriImageAdapter.UriClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap does the same as the dialog's view option: it opens ShareActivity on the
                // file path, marked as coming from the gallery, and then tries to show an ad.
                Intent intent = new Intent(SavedPicturesFragment.this.getActivity(), ShareActivity.class);
                // Each entry was made with Uri.fromFile, so getPath gives back the absolute file
                // path.
                intent.putExtra("path", SavedPicturesFragment.this.imageUris.get(position).getPath());
                intent.putExtra("WhichActivity", "gallery");
                SavedPicturesFragment.this.startActivity(intent);
                SavedPicturesFragment.this.showInterstitialAd();
            }

            @Override
            public void onItemLongClick(int position) {
                SavedPicturesFragment.this.showOptionsDialog(position);
            }
        });
    }

    /**
     * Shows an ad only when ads are enabled. It uses the interstitial if that has loaded,
     * otherwise an AdManager ad if one is ready, and otherwise it starts an AdManager load so a
     * later call may find one ready.
     */
    private void showInterstitialAd() {
        if (!this.preferences.getBoolean("isAdsDisabled", false)) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
            } else if (AdManager.isAdReady()) {
                AdManager.showAd(getActivity().getApplicationContext(), getActivity().getPackageName(), getResources().getString(R.string.dev_name));
            } else {
                AdManager adManager = new AdManager(getActivity().getApplicationContext(), getActivity().getPackageName(), getResources().getString(R.string.dev_name));
                adManager.loadAd();
            }
        }
    }

    private void showDeleteConfirm(final int position) {
        // Cancelable, so pressing back closes the dialog without deleting anything.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = SavedPicturesFragment.this.imageUris.get(position);
                    // Three-step deletion: plain, canonical path, then the private file by name
                    // when the file lives in the app's private folder.
                    File file = new File(uri.getPath());
                    file.delete();
                    if (file.exists()) {
                        try {
                            // The canonical path resolves symbolic links, so the file they point
                            // to is tried when deleting the plain path left the file in place.
                            file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            ErrorLogger.logError(e, "Exception");
                            e.printStackTrace();
                        }
                        // Context.deleteFile takes only a bare file name, so it is used only when
                        // the file's parent folder is exactly getFilesDir().
                        if (file.exists() && SavedPicturesFragment.this.getActivity().getFilesDir().equals(file.getParentFile())) {
                            SavedPicturesFragment.this.getActivity().getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    // A file that is still there keeps its entry and lands in the catch below.
                    if (file.exists()) {
                        throw new IOException("Not deleted: " + file);
                    }
                    // Asks the media scanner to refresh its entry for the path that was just
                    // removed.
                    SavedPicturesFragment.this.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(SavedPicturesFragment.this.getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                    // The entry is removed only after the file is gone. Later entries shift down
                    // one position, and notifyDataSetChanged redraws the grid.
                    SavedPicturesFragment.this.imageUris.remove(position);
                    SavedPicturesFragment.this.imageAdapter.notifyDataSetChanged();
                    if (SavedPicturesFragment.this.imageUris.size() == 0) {
                        SavedPicturesFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        SavedPicturesFragment.this.imageList.setVisibility(View.GONE);
                    } else {
                        SavedPicturesFragment.this.emptyLayout.setVisibility(View.GONE);
                        SavedPicturesFragment.this.imageList.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Exception");
                    Toast.makeText(SavedPicturesFragment.this.getActivity(), "Image not found!!!", Toast.LENGTH_LONG).show();
                }
                // The dialog closes whether or not the deletion worked.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs the folder scan again, so the grid matches what is on disk at that moment.
     */
    @Override
    public void perform() {
        loadImages();
    }

    /**
     * Long-press menu built on the shared dialog layout, with its open entry relabelled as view.
     * It is not cancelable, so it closes only through one of its three entries.
     */
    private void showOptionsDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView viewOption = dialog.findViewById(R.id.text_open_template);
        viewOption.setText(getActivity().getResources().getString(R.string.view));
        viewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SavedPicturesFragment.this.getActivity(), ShareActivity.class);
                intent.putExtra("path", SavedPicturesFragment.this.imageUris.get(position).getPath());
                intent.putExtra("WhichActivity", "gallery");
                SavedPicturesFragment.this.startActivity(intent);
                SavedPicturesFragment.this.showInterstitialAd();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.text_delete_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this menu and passes the same position on to the confirmation dialog.
                SavedPicturesFragment.this.showDeleteConfirm(position);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts loading the interstitial with a default request. It needs interstitialAd to exist,
     * and onCreateView creates it only when ads are enabled.
     */
    public void requestAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
