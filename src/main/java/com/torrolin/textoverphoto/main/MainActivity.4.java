package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import com.torrolin.textoverphoto.R;

import uz.shift.colorpicker.LineColorPicker;
import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.adapter.ShaderAdapter;
import app.adapter.StickerAdapter;

/**
 * Editing screen that receives clicks, seek bar changes and sticker events, and routes results of
 * the image pick, camera, crop, colour and purchase screens by request code.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    private File tempFile = null;

    RelativeLayout overlayLayout, stickerContainer, adLayout;
    LinearLayout toolPanel, bgLayout, alignPanel, effectPanel;
    TextView titleText, txtFont, statusText, infoText1, footerText;

    TextView punchFormat, punchFont, txtPunch, label0, punchShader;
    /**
     * Four indicator icons; refreshTextStyleState uses them for bold, bold italic, underline and
     * strike-through, updateStyleIndicators for touchable, border, hidden and unlocked.
     */
    ImageView[] cornerHandles = new ImageView[4];
    int selectedSticker = 0;

    ShaderAdapter shaderAdapter;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;

    /**
     * One component list per text field, picked by the field's tag: text_tv to text_tv4 map to
     * textItems to textItems4.
     */
    ArrayList<ComponentInfo> textItems, textItems1, textItems2, textItems3, textItems4;
    EditText activeEditText = null;  // Use EditText for actual text editing
    EditText firstTextEdit;

    String currentLabel;
    String imagePath;
    String[] stickerNames = null;
    RelativeLayout tabFormatPunch, tabFontTxt, tabFontPunch, tabShaderTxt, tabShaderPunch, tabTxtRel, tabPunchRel, tabShadowTxt, tabShadowPunch;
    RelativeLayout bottomPanel, allEditLayout;
    /**
     * refreshTextStyleState puts each mode back to its "text..." value whenever the text tabs are
     * reset.
     */
    String colorMode = "textclr", shadowMode = "textshadow", shaderMode = "textshader", fontMode = "textfont", formatMode = "textformat", currentText, textSize2 = "20", textHeight3, letterSpacing = "0.0f", defaultShadowOffset = "0.0f", posX5 = "0.0f";
    private LineColorPicker colorPicker;
    SeekBar hueSeekBar, shadowSeekBar;
    TextView editTxt4;
    Typeface currentTypeface;
    ImageView deleteIcon1, previewImage;
    float activeLetterSpacing = -1;
    int shadowColor, counter = 0, defaultTextColor = Color.parseColor("#ffffff");

    // Font name and shader per text field, keyed by the field's tag.
    String fontName1 = "", fontName2 = "", fontName3 = "", fontName4 = "", fontName5 = "";
    /**
     * The string "null" rather than a null reference marks a field with no shader;
     * refreshTextStyleState compares against "null" and leaves the shader selection untouched in
     * that case.
     */
    String shaderPath1 = "null", shaderPath2 = "null", shaderPath3 = "null", shaderPath4 = "null", shaderPath5 = "null";
    StickerAdapter stickerAdapter = null;
    SharedPreferences prefs;
    boolean adsEnabled = true;

    // Resets the text tabs and syncs the style, font, shader and colour selection with the active text.
    private void refreshTextStyleState() {
        overlayLayout.setBackgroundResource(R.drawable.border_dark_box);
        tabFormatPunch.setBackgroundResource(R.drawable.border_light_box);
        formatMode = "textformat";

        tabFontTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabFontPunch.setBackgroundResource(R.drawable.border_light_box);
        fontMode = "textfont";

        tabTxtRel.setBackgroundResource(R.drawable.border_dark_box);
        tabPunchRel.setBackgroundResource(R.drawable.border_light_box);
        colorMode = "textclr";

        tabShadowTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabShadowPunch.setBackgroundResource(R.drawable.border_light_box);
        shadowMode = "textshadow";

        tabShaderTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabShaderPunch.setBackgroundResource(R.drawable.border_light_box);
        shaderMode = "textshader";

        titleText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        txtFont.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        statusText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        infoText1.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        footerText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        punchFormat.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchFont.setTextColor(ContextCompat.getColor(this, R.color.gray));
        txtPunch.setTextColor(ContextCompat.getColor(this, R.color.gray));
        label0.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchShader.setTextColor(ContextCompat.getColor(this, R.color.gray));

        // --- bold, bold italic, underline, strike-through indicators
        if (activeEditText.getTypeface().getStyle() == Typeface.BOLD) {
            cornerHandles[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            cornerHandles[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
            cornerHandles[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            cornerHandles[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if ((activeEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) {
            cornerHandles[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            cornerHandles[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if ((activeEditText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
            cornerHandles[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            cornerHandles[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }

        // Shadow seek bar follows the active text's shadow radius.
        float shadowRad = activeEditText.getShadowRadius();
        shadowColor = activeEditText.getShadowColor();
        // The seek bar holds twice the shadow radius, truncated; a radius of 2.5 gives progress 5
        // and a radius of 2.7 also gives 5.
        shadowSeekBar.setProgress((int) (shadowRad * 2));

        String fName = "", fPath = "null";
        // An active field whose tag matches none of the five leaves the name empty and the shader
        // as "null", so the font list falls back to its first entry and the shader selection is
        // not changed.
        if (activeEditText.getTag().equals("text_tv")) {
            fName = fontName1;
            fPath = shaderPath1;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fName = fontName2;
            fPath = shaderPath2;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fName = fontName3;
            fPath = shaderPath3;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fName = fontName4;
            fPath = shaderPath4;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fName = fontName5;
            fPath = shaderPath5;
        }

        // Position of the font in the font list, first entry when not found.
        String[] strArray = getResources().getStringArray(R.array.font_array);
        // When no font entry equals the stored name, the first entry is selected.
        int cntFnt = 0;
        for (int i = 0; i < strArray.length; i++) {
            if (fName.equals(strArray[i])) {
                cntFnt = i;
                break;
            }
        }
        fontAdapter.setSelectedPosition(cntFnt);

        if (!fPath.equals("null")) {
            // A shader path missing from DensityUtils.m selects position 0.
            int swpos = 0;
            for (int i = 0; i < DensityUtils.m.length; i++) {
                if (fPath.equals(DensityUtils.m[i])) {
                    swpos = i;
                    break;
                }
            }
            shaderAdapter.setSelectedPosition(swpos);
        }

        // Stays -1 when the colour is not one of DensityUtils.l, and -1 is passed to the adapter
        // as is.
        int pclr = -1;
        for (int i = 0; i < DensityUtils.l.length; i++) {
            if (firstTextEdit.getCurrentTextColor() == DensityUtils.l[i]) {
                pclr = i;
                break;
            }
        }
        colorAdapter.setSelectedPosition(pclr);
    }

    /**
     * Forgets the font of the active field, so the next refresh selects the first font entry.
     */
    private void clearCurrentText() {
        if (activeEditText.getTag().equals("text_tv")) {
            fontName1 = "";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontName2 = "";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontName3 = "";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontName4 = "";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fontName5 = "";
        }
    }

    /**
     * Lights the four indicators from the flags of the first component in the active field's list;
     * an empty list leaves the indicators as they were.
     */
    private void updateStyleIndicators() {
        ArrayList<ComponentInfo> texts = null;
        if (activeEditText.getTag().equals("text_tv")) {
            texts = textItems;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            texts = textItems1;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            texts = textItems2;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            texts = textItems3;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            texts = textItems4;
        }
        if (texts.size() > 0) {
            if (texts.get(0).isTouchable()) {
                cornerHandles[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                cornerHandles[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isBorderVisible()) {
                cornerHandles[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                cornerHandles[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isHidden()) {
                cornerHandles[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                cornerHandles[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isUnlocked()) {
                cornerHandles[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                cornerHandles[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {

            // --- No data returned (camera result excepted): show the error
            if (data == null && requestCode != 1905) {
                showErrorDialog(1);
            } else {

                // A picked image goes to the crop screen first; its result comes back under 1921
                // with isDeleted false.
                if (requestCode == 1907) {
                    try {
                        Uri selectedImageUri = data.getData();
                        if (null != selectedImageUri) {
                            String path=com.torrolin.textoverphoto.utils.ResourceLoader.getFilePath(selectedImageUri, MainActivity.this);
                            if (path != null && !path.equals("")) {
                                Intent in = new Intent(MainActivity.this, CropActivity.class);
                                in.putExtra("imagePath", path);
                                in.putExtra("isDeleted", false);
                                startActivityForResult(in, 1921);
                            } else {
                                showErrorDialog(1);
                            }
                        } else {
                            showErrorDialog(1);
                        }

                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                        showErrorDialog(1);
                    }
                }
                if (requestCode == 1922) {
                    try {
                        String path = data.getStringExtra("ImagePath");
                        if (!path.equals("") && path != null) {
                            // The returned path is handed to ImageDownloadTask, which runs in the
                            // background.
                            new ImageDownloadTask().execute(path);
                        } else {
                            showErrorDialog(1);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                        showErrorDialog(1);
                    }
                }
                //image crop activity
                if (requestCode == 1921) {

                    try {
                        // The crop screen returns the image path and the isDeleted flag, both
                        // passed on to loadImageAsync.
                        Bundle bData = data.getExtras();
                        loadImageAsync(bData.getString("imagePath"), bData.getBoolean("isDeleted"));
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                        showErrorDialog(1);
                    }

                }
                if (requestCode == 1905) {
                    // The camera image is read back from a fixed file in the external storage
                    // root, and nothing happens when that file does not exist.
                    tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
                    if (tempFile != null && tempFile.exists()) {
                        try {
                            String path=com.torrolin.textoverphoto.utils.ResourceLoader.getFilePath(Uri.fromFile(tempFile), MainActivity.this);
                            if (path != null && !path.equals("")) {
                                Intent in = new Intent(MainActivity.this, CropActivity.class);
                                in.putExtra("imagePath", path);
                                in.putExtra("isDeleted", false);
                                startActivityForResult(in, 1921);
                            } else {
                                showErrorDialog(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failure here is logged only; unlike the other branches, no error
                            // dialog is shown.
                            ErrorLogger.logError(e, "Unexpected Exception.");
                        }
                    }
                }
                // "textColor" recolours the text; any other value recolours the sticker at index
                // visiPosition in stickerContainer.
                if (requestCode == 1923) {
                    Bundle bData = data.getExtras();
                    String way = bData.getString("way");
                    int visi = bData.getInt("visiPosition");
                    int color = bData.getInt("color");
                    if (way.equals("textColor")) {
                        applyTextColor(color);
                    } else {
                        View view = stickerContainer.getChildAt(visi);
                        if (view instanceof StickerView) {
                            ((StickerView) stickerContainer.getChildAt(visi)).setBorderVisibility(true);
                            if (((StickerView) view).getBorderVisbilty()) {
                                defaultTextColor = color;
                                hueSeekBar.setProgress(1);
                                ((StickerView) view).setHueProg(1);
                                ((StickerView) view).setStc_color(color);
                                ((StickerView) view).setColorType("white");
                                colorPicker.setSelectedColor(color);
                            }
                        }
                        // The bottom panel is shown again after a sticker is recoloured.
                        if (bottomPanel.getVisibility() != View.VISIBLE) {
                            bottomPanel.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }

            // Handled for every OK result, outside the data check above; a purchase or a watched
            // ad from "Watermark" hides the ad area, any other source adds the sticker at
            // selectedSticker.
            if (requestCode == 1018) {
                Bundle bData = data.getExtras();
                String value = bData.getString("value");
                String from = bData.getString("from");
                if (value.equals("purchase")) {
                    adsEnabled = false;
                    adLayout.clearAnimation();
                    adLayout.setVisibility(View.GONE);
                    // Preferences are loaded again after a purchase and handed to the sticker
                    // adapter when one exists.
                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    if (stickerAdapter != null)
                        stickerAdapter.setPrefs(prefs);
                    if (!from.equals("Watermark")) {
                        addSticker(stickerNames[selectedSticker]);
                    }
                } else if (value.equals("watchAds")) {
                    if (from.equals("Watermark")) {
                        adsEnabled = false;
                        adLayout.clearAnimation();
                        adLayout.setVisibility(View.GONE);
                    } else {
                        addSticker(stickerNames[selectedSticker]);
                    }
                }
            }
        }

    }

    // Closes the open panel first; asks to exit when none is open.
    @Override
    public void onBackPressed() {
        // Panels are checked in this fixed order and one press closes only the first visible one.
        if (allEditLayout.getVisibility() == View.VISIBLE) {
            allEditLayout.setVisibility(View.GONE);
            if (activeEditText != null) {
                // Drops the text selection of the field being edited.
                Selection.removeSelection(activeEditText.getText());
            }
            highlightColorTab(0);
            hideSiblingViews();

        } else if (toolPanel.getVisibility() == View.VISIBLE) {
            toolPanel.setVisibility(View.GONE);
            highlightColorTab(0);
            hideSiblingViews();

        } else if (bgLayout.getVisibility() == View.VISIBLE) {
            bgLayout.setVisibility(View.GONE);
            highlightColorTab(0);
            hideSiblingViews();

        } else if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
            highlightColorTab(0);
            hideSiblingViews();

        }else if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.setVisibility(View.GONE);
            highlightColorTab(0);
            hideSiblingViews();
            // Leaving the bottom or align panel also clears the current selection.
            clearSelection();
        }else if (alignPanel.getVisibility() == View.VISIBLE) {
            alignPanel.setVisibility(View.GONE);
            highlightColorTab(0);
            hideSiblingViews();
            clearSelection();
        } else {
            showExitDialog();
        }
    }

}
