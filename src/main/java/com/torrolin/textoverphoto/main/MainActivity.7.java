package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.AdManager;
import com.torrolin.textoverphoto.utils.DimenUtils;
import app.adapter.StickerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen that reacts to taps on placed components, seek bar changes and sticker picks, and
 * saves the composed picture. The five text lists, font names and shader paths are paired by index
 * with the tags "text_tv" to "text_tv4".
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ComponentView.ComponentListener {
    RenderTask textTask;
    FilterTools.FilterAdjuster filterAdjuster;
    SharedPreferences prefs;
    SeekBar hueSeekBar;
    SeekBar alphaBar;
    Button controlBtnSticker;
    RelativeLayout bottomPanel;
    RelativeLayout allEditLayout;
    RecyclerView stickerList;
    SeekBar vAdjustSeekBar;
    ArrayList<ComponentInfo2> textItems;
    ArrayList<ComponentInfo2> textItems1;
    ArrayList<ComponentInfo2> textItems2;
    TextView labelText;
    String currentFont;
    ArrayList<ComponentInfo2> textItems3;
    String currentText;
    ArrayList<ComponentInfo2> textItems4;
    Bitmap mergedBitmap;
    Bitmap layoutBitmap;
    Bitmap gpuBitmap;
    String savedPath;
    ImageView previewImage;
    String currentMode;
    RelativeLayout canvasLayout;
    ImageView overlayImage;
    InterstitialAd interstitialAd;
    GPUImageView gpuImageView;
    RelativeLayout adLayout;
    String currentColor;
    LinearLayout bgLayout;
    LinearLayout alignPanel;
    TextView headerText;
    Bitmap sourceBitmap;
    LinearLayout effectPanel;
    private LineColorPicker colorPicker;
    LinearLayout toolPanel;
    private File tempFile = null;
    String defaultOffsetX = "0.0f";
    String defaultSize = "20";
    String defaultOffsetY = "0.0f";
    String defaultIndex = "0";
    String defaultSize2 = "20";
    String defaultRotation = "0.0f";
    String fontName1 = "";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";
    /**
     * These hold the four-letter string "null", not a null reference, until storeText replaces
     * them.
     */
    String shaderPath1 = "null";
    String shaderPath2 = "null";
    String shaderPath3 = "null";
    String shaderPath4 = "null";
    String shaderPath5 = "null";
    String extraText = "";
    /**
     * Parses to opaque white, 0xFFFFFFFF, which is -1 as an int.
     */
    int defaultTextColor = Color.parseColor("#ffffff");
    StickerAdapter stickerAdapter = null;
    EditText activeEditText = null;
    int currentIndex = 0;
    int dragStartY = 0;
    String[] stickerNames = null;
    int selectedSticker = 0;
    boolean controllerVisible = true;
    /**
     * One slot for each of the seven sticker categories "cate1" to "cate7" handled in
     * loadCategory.
     */
    TextView[] categoryTexts = new TextView[7];
    boolean adsEnabled = true;

    /**
     * Runs updateFontSize off the main thread, with a loading indicator shown before it and the
     * layout refreshed after it. An AsyncTask can execute only once, so each re-render needs a new
     * instance.
     */
    private class RenderTask extends AsyncTask<ArrayList<ComponentInfo2>, ArrayList<ComponentInfo2>, String> {

        @Override
        protected String doInBackground(ArrayList<ComponentInfo2>... arg0) {
            final ArrayList<ComponentInfo2> textItems = arg0[0];
            try {
                updateFontSize(textItems);
                // Holds the indicator on screen for at least half a second, even when the update
                // finishes sooner.
                Thread.sleep(500L);
            } catch (Exception e) {
                ErrorLogger.logError(e, "Exception");
                e.printStackTrace();
            }
            // The result is always null; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            resetTextBox();
            showLoadingIndicator();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            updateTextLayout();
            hideLoading();
        }
    }

    @Override
    public void onDelete(View callback) {
        controlBtnSticker.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterAdjuster != null) {
            filterAdjuster.setIntensity(progress);
        }
        // The render is requested even when no adjuster is set, so the view still redraws.
        gpuImageView.requestRender();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vAdjustSeekBar.setVisibility(View.GONE);
        // adsEnabled is only ever cleared here, never set back to true.
        if (this.prefs.getBoolean("isAdsDisabled", false)) {
            adLayout.clearAnimation();
            adLayout.setVisibility(View.GONE);
            adsEnabled = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (filterAdjuster != null)
            filterAdjuster.setIntensity(seekBar.getProgress());
        gpuImageView.requestRender();
    }

    @Override
    public void onTouchCallback(View callback) {
        clearSelection();
        hideSiblingViews();
        bgLayout.setVisibility(View.GONE);
        effectPanel.setVisibility(View.GONE);
        alignPanel.setVisibility(View.GONE);
        // Only a ComponentView selection moves the footer highlight to the color tab.
        if (callback instanceof ComponentView)
            highlightColorTab(com.torrolin.textoverphoto.R.id.footer_image4);
        toolPanel.setVisibility(View.INVISIBLE);
        controlBtnSticker.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        if (allEditLayout.getVisibility() == View.VISIBLE) {
            allEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUpCallback(View callback) {
        if (controllerVisible) {
            // The sticker control button is hidden in both branches; only the bottom panel and the
            // button's arrow differ.
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            controlBtnSticker.setBackgroundResource(com.torrolin.textoverphoto.R.drawable.slide_down);
        } else {
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            controlBtnSticker.setBackgroundResource(com.torrolin.textoverphoto.R.drawable.slide_up);
        }

        // The callback must be a ComponentView, or this cast throws ClassCastException.
        ComponentView cv = (ComponentView) callback;
        ComponentInfo selectedItemInfo = cv.getComponentInfo();
        // Syncs the color picker and both seek bars to the touched component so later edits start
        // from its values.
        this.defaultTextColor = selectedItemInfo.getColor();
        hueSeekBar.setProgress(selectedItemInfo.getHue());
        alphaBar.setProgress(selectedItemInfo.getAlpha());
        colorPicker.setSelectedColor(defaultTextColor);
    }

    private void loadCategory(String category) {
        // Detaching first keeps the old adapter from showing while the list is rebuilt. An unknown
        // category leaves stickerNames as it was, so the previous category is shown again.
        stickerList.setAdapter(null);
        if (category.equals("cate1")) {
            stickerNames = StickerConstants.cate1Stickers;
        } else if (category.equals("cate2")) {
            stickerNames = StickerConstants.cate2Stickers;
        } else if (category.equals("cate3")) {
            stickerNames = StickerConstants.cate3Stickers;
        } else if (category.equals("cate4")) {
            stickerNames = StickerConstants.cate4Stickers;
        } else if (category.equals("cate5")) {
            stickerNames = StickerConstants.cate5Stickers;
        } else if (category.equals("cate6")) {
            stickerNames = StickerConstants.cate6Stickers;
        } else if (category.equals("cate7")) {
            stickerNames = StickerConstants.cate7Stickers;
        }
        if (stickerNames != null) {
            stickerList.setHasFixedSize(true);
            stickerList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            LinearLayoutManager llm = new LinearLayoutManager(MainActivity.this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickerList.setLayoutManager(llm);
            stickerAdapter = new StickerAdapter(MainActivity.this, stickerNames, prefs);
            stickerList.setAdapter(stickerAdapter);
            stickerAdapter.setListener(new StickerAdapter.OnStickerClickListener() {
                @Override
                public void onStickerClick(int position) {
                    selectedSticker = position;
                    clearSelection();
                    // stickers past the first ten are premium-only
                    if (position > 9 && !prefs.getBoolean("isAdsDisabled", false)) {
                        Intent i = new Intent(MainActivity.this, PremiumActivity.class);
                        i.putExtra("fromActivity", "sticker");
                        // Non-premium users go to the premium screen under request code 1018
                        // instead of getting the sticker.
                        startActivityForResult(i, 1018);
                    } else {
                        addSticker(stickerNames[position]);
                    }
                }
            });
        }
    }

    /**
     * activeEditText must be non-null and tagged, and textTask must already be assigned, or these
     * calls throw.
     */
    private void updateText(String value) {
        ArrayList<ComponentInfo2> textItems = null;
        if (activeEditText.getTag().equals("text_tv")) {
            fontName1 = value;
            textItems = this.textItems;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontName2 = value;
            textItems = this.textItems1;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontName3 = value;
            textItems = this.textItems2;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontName4 = value;
            textItems = this.textItems3;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fontName5 = value;
            textItems = this.textItems4;
        }
        // While a render is running, the new font name is stored but no render starts for it.
        if (this.textTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.textTask = new RenderTask();
            this.textTask.execute(textItems);
        }
    }

    /**
     * A tag outside "text_tv" to "text_tv4" leaves every shader path unchanged.
     */
    private void storeText(String value) {
        if (activeEditText.getTag().equals("text_tv")) {
            this.shaderPath1 = value;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            this.shaderPath2 = value;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            this.shaderPath3 = value;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            this.shaderPath4 = value;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            this.shaderPath5 = value;
        }
    }

    /**
     * Captures the text layer and the filtered image on a worker thread, merges them, adds a
     * watermark when ads are on, and writes a PNG to a folder under DCIM. Closing the dialog then
     * opens the share screen.
     */
    private void saveImage() {
        adLayout.setVisibility(View.GONE);
        final ProgressDialog pd = ProgressDialog.show(MainActivity.this, "", getString(com.torrolin.textoverphoto.R.string.plzwait), true);
        pd.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 layout needs about 8.3
                        // MB. Catching Error as well covers an OutOfMemoryError from this
                        // allocation.
                        layoutBitmap = Bitmap.createBitmap(
                                canvasLayout.getWidth(),
                                canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(layoutBitmap);
                        canvasLayout.draw(canvas);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // fall back to the drawing cache when direct drawing failed
                    try {
                        // layoutBitmap is a field, so this fallback runs only if no bitmap has
                        // been assigned to it in this save or an earlier one.
                        if (layoutBitmap == null) {
                            canvasLayout.setDrawingCacheEnabled(true);
                            layoutBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                            canvasLayout.setDrawingCacheEnabled(false);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
                    } catch (InterruptedException e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }

                    mergedBitmap = overlayBitmaps(gpuBitmap, layoutBitmap);

                    if (!prefs.getBoolean("isAdsDisabled", false) && adsEnabled) {
                        layoutBitmap = DimenUtils.addWatermark(MainActivity.this, mergedBitmap, sourceBitmap);
                    } else {
                        layoutBitmap = mergedBitmap;
                    }

                    File externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File folder = new File(externalStorageDirectory + "/" + getResources().getString(com.torrolin.textoverphoto.R.string.storage_footer_name));
                    folder.mkdirs();
                    // The millisecond timestamp gives each save its own name, so the delete below
                    // only matters when two saves fall in the same millisecond.
                    String name = "Image_" + System.currentTimeMillis() + ".png";
                    File file = new File(folder, name);
                    savedPath = file.getAbsolutePath();
                    if (file.exists()) file.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value of 100 has no effect.
                        layoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Exception");
                }
                // The dialog is dismissed whether or not saving succeeded, and that fires the
                // listener below.
                pd.dismiss();
            }
        }).start();
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!prefs.getBoolean("isAdsDisabled", false) && adsEnabled) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                scanImageFile(new File(savedPath));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isChangedImage", true);
                editor.putBoolean("isChangedDesign", false);
                // commit writes the flags synchronously, before the share screen starts.
                editor.commit();
                Intent i = new Intent(MainActivity.this, ShareActivity.class);
                i.putExtra("WhichActivity", "saveAndShare");
                i.putExtra("path", savedPath);
                startActivity(i);
                // Ad fallback order: the interstitial if it has loaded, then the in-house ad if it
                // is ready, otherwise a new in-house ad is created and shown.
                if (!prefs.getBoolean("isAdsDisabled", false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else if (AdManager.isReady()) {
                        AdManager.showAd(getApplicationContext(), getPackageName(), getResources().getString(com.torrolin.textoverphoto.R.string.dev_name));
                    } else {
                        new AdManager(getApplicationContext(), getPackageName(), getResources().getString(com.torrolin.textoverphoto.R.string.dev_name)).show();
                    }
                }
            }
        });
    }
}
