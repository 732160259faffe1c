package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.adapter.ShaderAdapter;
import com.quareto.backgroundsystem.AppSettings;
import com.torrolin.textoverphoto.R;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen: dispatches taps on the toolbar, tab strips and panel buttons, and also listens to
 * seek bars and sticker events.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {
    TextView clrOpacityTxt;
    RelativeLayout sizePanel;
    LinearLayout colorPanel;
    ColorPickerTask colorTask;
    String currentName;
    RelativeLayout fontPanel;
    FrameLayout frameLayout;
    String currentPath;
    RelativeLayout shadowPanel;
    Button showPanelButton;
    ShaderAdapter shaderAdapter;
    RelativeLayout shaderPanel;
    LayerListFragment overlayHelper;
    ColorAdapter colorAdapter;
    SeekBar alphaSeekBar;
    FontAdapter fontAdapter;
    RelativeLayout textLayout1;
    SeekBar shadowSeekBar;
    RelativeLayout textLayout2;
    RelativeLayout textLayout3;
    Button controlBtnSticker;
    RelativeLayout textLayout4;
    RelativeLayout bottomPanel;
    RelativeLayout textLayout5;
    RelativeLayout allEditLayout;
    ArrayList<ComponentInfo> textItems;
    ArrayList<ComponentInfo> textItems1;
    ArrayList<ComponentInfo> textItems2;
    String currentFont;
    ArrayList<ComponentInfo> textItems3;
    ArrayList<ComponentInfo> textItems4;
    TextView titleText;
    ImageView previewImage;
    String currentLabel;
    String currentMode;
    Typeface currentTypeface;
    String currentTag;
    LinearLayout bgLayout;
    LinearLayout alignPanel;
    TextView headerText;
    LinearLayout effectPanel;
    RelativeLayout controllsStkrRel;
    RelativeLayout clrOpacityRel;
    RelativeLayout controllsRel;
    String currentData;
    RelativeLayout clrStkrRel;
    RelativeLayout stickerContainer;
    LinearLayout toolPanel;
    TextView controlsTxt;
    private File tempFile = null;
    String firstOffset = "0.0f";
    String firstSize = "20";
    String secondOffset = "0";
    String secondSize = "20";
    String thirdOffset = "0.0f";
    String thirdSize = "20";
    String fourthOffset = "0.0f";
    String fourthSize = "20";
    String currentValue = "";
    String backgroundType = "Background";
    String backgroundColorHex = "";
    int defaultTextColor = Color.parseColor("#ffffff");
    EditText activeEditText = null;
    int activeColor = -1;
    float activeLetterSpacing = -1.0f;
    int selectedIndex = 0;
    boolean canEdit = true;
    String colorMode = "textclr";
    /**
     * Alpha for the text tab, 0 to 255; 255 is fully opaque. Restored into alphaSeekBar when the
     * text format tab is opened.
     */
    int textAlpha = 255;
    /**
     * Seek bar position for the punch format tab. It shares alphaSeekBar with the text tab, so
     * each tab keeps its own saved value.
     */
    int punchSizeProgress = 255;
    ImageView[] optionImages = new ImageView[4];

    // Routes taps on the toolbar, the tab strips and the panel buttons to the matching actions.
    @Override
    public void onClick(View v) {
        int id;

        id = v.getId();
        if (id == R.id.back_arrow_add_quotes) {
            canEdit = true;
            onBackPressed();
        }
        else if(id== R.id.btn_layControls){

            hideSiblingViews();
            alignPanel.setVisibility(View.GONE);
            allEditLayout.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            highlightColorTab(0);
            clearSelection();
            // When the first text layout is visible, the sticker control button is hidden as well
            // as the panels hidden above.
            if (textLayout1.getVisibility() == View.VISIBLE){
                hideSiblingViews();
                allEditLayout.setVisibility(View.GONE);
                toolPanel.setVisibility(View.GONE);
                controlBtnSticker.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                effectPanel.setVisibility(View.GONE);
            }
            // Toggles the layer list: slides it in from the left when it is gone and out when it
            // is shown.
            if(frameLayout.getVisibility() == View.GONE){
                showPanelButton.setVisibility(View.INVISIBLE);
                // The list is refreshed before it becomes visible, so it shows the current layers
                // as it slides in.
                overlayHelper.refreshItems(true);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.animate().translationX(frameLayout.getLeft())
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
            else {
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.animate().translationX(-frameLayout.getRight())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                // The 200 ms delay matches the slide-out duration. The panel is set to GONE and
                // the toggle button returns only after the animation has finished.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        frameLayout.setVisibility(View.GONE);
                        showPanelButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
        else if(id== R.id.btn_piclColorS){
            // Finds the sticker whose border is visible. If several have a border, the last one
            // wins; if none has one, index 0 is used.
            int imageCount = stickerContainer.getChildCount();
            int tempIndex = 0;
            for (int i = 0; i < imageCount; i++) {
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView imageView = (StickerView)view;
                    if((imageView).getBorderVisbilty()){
                        tempIndex = i;
                    }
                }
            }
            // The selection is cleared only after the index has been read, because clearing may
            // hide the border the loop relies on.
            clearSelection();
            colorTask =  new ColorPickerTask("stckrColor",tempIndex);
            colorTask.execute();
        }
        else if(id == R.id.btn_txtColor1){
            AmbilWarnaDialog mColorPicker = new AmbilWarnaDialog(this, defaultTextColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color1) {
                    applyColorToSelected(color1);
                }
                @Override
                public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

                }
            });
            mColorPicker.show();
        }
        else if(id== R.id.clr_opacity){
            controllsStkrRel.setBackgroundResource(R.drawable.border_light);
            clrOpacityRel.setBackgroundResource(R.drawable.border_dark);
            controlsTxt.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
            clrOpacityTxt.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            controllsRel.setVisibility(View.GONE);
            clrStkrRel.setVisibility(View.VISIBLE);
        }
        else if(id == R.id.colorpicker) {
            canEdit = true;
            updateSelection();

            ArrayList<ComponentInfo> temp = null;
            // Text color mode starts the picker at the view's current color. Punch mode starts at
            // the opacity value stored on the first item of the list tied to the view's tag.
            if (colorMode.equals("textclr")) {
                activeColor = activeEditText.getCurrentTextColor();
            } else {
                if(activeEditText.getTag().equals("text_tv")){
                    temp = textItems;
                } else if(activeEditText.getTag().equals("text_tv1")) {
                    temp = textItems1;
                } else if(activeEditText.getTag().equals("text_tv2")) {
                    temp = textItems2;
                } else if(activeEditText.getTag().equals("text_tv3")) {
                    temp = textItems3;
                } else if(activeEditText.getTag().equals("text_tv4")) {
                    temp = textItems4;
                }
                // With an empty list, activeColor keeps its previous value as the picker's
                // starting color.
                if(temp.size()>0) activeColor = temp.get(0).getOpacity();
            }

            AmbilWarnaDialog mColorPicker = new AmbilWarnaDialog(this, activeColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                    // A custom color matches no swatch, so the adapter selection is cleared with
                    // -1.
                    colorAdapter.setSelectedPosition(-1);
                    if (colorMode.equals("textclr")) {
                        clearSelectedTextAlign();
                        activeEditText.postInvalidate();
                        activeEditText.requestLayout();
                        activeEditText.setTextColor(color);
                        activeColor = color;
                    } else {
                        // Passes the literal string "null", not a null reference, before the color
                        // is applied.
                        applyTexture("null");
                        applyColor(color);
                        activeColor = color;
                    }
                    updateTextColor();
                    // After any new color, the alpha bar resets to 255 (fully opaque).
                    alphaSeekBar.setProgress(255);
                }
                @Override
                public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {}
            });
            mColorPicker.show();
        }
        else if(id== R.id.controlls_stkr){
            controllsStkrRel.setBackgroundResource(R.drawable.border_dark);
            clrOpacityRel.setBackgroundResource(R.drawable.border_light);
            controlsTxt.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            clrOpacityTxt.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
            controllsRel.setVisibility(View.VISIBLE);
            clrStkrRel.setVisibility(View.GONE);
        }
        else if(id== R.id.done_add_quotes){
            canEdit = true;
            hideSidePanel();
            hideSiblingViews();
            highlightColorTab(0);
            clearSelection();
            if(activeEditText!=null){
                // Drops the cursor selection and any pending composing text before the save dialog
                // opens.
                Selection.removeSelection(activeEditText.getText());
                activeEditText.clearComposingText();
            }

            if(frameLayout.getVisibility() == View.VISIBLE) {
                frameLayout.setVisibility(View.GONE);
                showPanelButton.setVisibility(View.VISIBLE);
            }
            if(allEditLayout.getVisibility()==View.VISIBLE)
                allEditLayout.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.INVISIBLE);
            final Dialog dialog = new Dialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
            dialog.requestWindowFeature(1);
            // Back and outside taps do not close the dialog; only the three buttons below dismiss
            // it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog2);

            LinearLayout saveAsImage = dialog.findViewById(R.id.saveAsImage);

            saveAsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage();
                    dialog.dismiss();
                }
            });

            LinearLayout saveAsDesign = dialog.findViewById(R.id.saveAsDesign);

            saveAsDesign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveTemplate();
                    dialog.dismiss();
                }
            });

            RelativeLayout cancel = dialog.findViewById(R.id.text_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
        else if(id == R.id.dropcolor_picker) {
            canEdit = true;
            updateSelection();
            // Tags map to layouts one step apart: "text_tv" to textLayout1, and "text_tv1" to
            // "text_tv4" to textLayout2 to textLayout5.
            if(activeEditText.getTag().equals("text_tv")){
                EditorHelper.prepareView(textLayout1);
            } else if(activeEditText.getTag().equals("text_tv1")) {
                EditorHelper.prepareView(textLayout2);
            } else if(activeEditText.getTag().equals("text_tv2")) {
                EditorHelper.prepareView(textLayout3);
            } else if(activeEditText.getTag().equals("text_tv3")) {
                EditorHelper.prepareView(textLayout4);
            } else if(activeEditText.getTag().equals("text_tv4")) {
                EditorHelper.prepareView(textLayout5);
            }
            // The text color pick always uses index 0; only the sticker pick passes a real child
            // index.
            colorTask = new ColorPickerTask("textColor", 0);
            colorTask.execute();
        }
        else if(id== R.id.img_gallery){
            highlightTool(R.id.img2);

            Intent intent2 = new Intent();
            intent2.setType("image/*");
            intent2.setAction("android.intent.action.PICK");
            // Request code 1907 marks a gallery pick. Camera uses 1905 and the category screen
            // uses 1922, so the result handler must use the same numbers.
            startActivityForResult(Intent.createChooser(intent2, getResources().getString(R.string.select_picture)), 1907);
        }
        else if(id== R.id.re_template){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            showFooterPanel2();

        }
        else if(id== R.id.rel_sticker){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.VISIBLE);
            highlightColorTab(R.id.footer_image4);
        }
        else if(id == R.id.tabShadowtxt){
            showTextTab();
        }
        else if(id== R.id.img_camera){
            highlightTool(R.id.img3);

            Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture goes to a fixed hidden file. Any old copy is deleted and the file is
            // recreated empty, so a stale photo cannot be read back.
            tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");

            if (tempFile.exists()) { tempFile.delete(); }

            try {
                tempFile.createNewFile();
            } catch (IOException ex) { ex.printStackTrace(); }

            // If createNewFile failed, the file does not exist and the camera is not launched.
            if (tempFile != null && tempFile.exists()) {

                // The authority is the package name plus ".provider". It must equal the
                // FileProvider authority declared for the app, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile);

                // Read and write access is granted to every activity that can handle the capture
                // intent, so whichever camera the user picks can write to the URI.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent3, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // "output" is the MediaStore.EXTRA_OUTPUT key; the full-size photo is written to
                // photoURI instead of being returned as a thumbnail.
                intent3.putExtra("output", photoURI);
                intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent3, 1905);

            }
        }
        else if(id== R.id.img_cloudImg){
            highlightTool(R.id.img1);

            // The fonts and flag are set before startCategoriesActivity so the opened screen picks
            // them up.
            AppSettings.setBodyFont("PTC75F.ttf");
            AppSettings.setTitleFont("PTC55F.ttf");
            AppSettings.setEnabled(false);
            AppSettings.startCategoriesActivity(this, this.getPackageName(), 1922);
        }
        else if(id== R.id.img_color){
            highlightTool(R.id.img4);
            // With no background color chosen yet, the picker starts at -1, which as an ARGB int
            // is 0xFFFFFFFF, opaque white.
            int initialColor = !backgroundColorHex.equals("") ? Color.parseColor("#"+backgroundColorHex) : -1;

            AmbilWarnaDialog mColorPicker = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                    backgroundType = "Color";
                    // The hex string keeps the alpha byte. For example, opaque red 0xFFFF0000
                    // becomes "ffff0000", which parses back as #AARRGGBB.
                    backgroundColorHex = Integer.toHexString(color);
                    // The chosen color is turned into a 200x200 solid bitmap and handed to the
                    // same path as image backgrounds.
                    Bitmap imgColor = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    imgColor.eraseColor(Color.parseColor("#" + backgroundColorHex));
                    setBackgroundBitmap(imgColor, false);
                }
                @Override
                public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                }
            });
            mColorPicker.show();
        }
        else if(id== R.id.la_color){
            canEdit = true;
            // The size panel is GONE while the other panels are only INVISIBLE, so those keep
            // their layout space.
            sizePanel.setVisibility(View.GONE);
            highlightTextTab(R.id.co_txt);
            fontPanel.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.VISIBLE);
            shadowPanel.setVisibility(View.INVISIBLE);
            shaderPanel.setVisibility(View.INVISIBLE);
            showToolPanel(R.id.color_box);
        }
        else if(id== R.id.la_fonts){
            canEdit = true;
            sizePanel.setVisibility(View.GONE);
            highlightTextTab(R.id.font_txt);
            fontPanel.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);

            shadowPanel.setVisibility(View.INVISIBLE);
            shaderPanel.setVisibility(View.INVISIBLE);
            showToolPanel(R.id.font_box);
        }
        else if(id== R.id.la_shader){
            canEdit = true;
            sizePanel.setVisibility(View.GONE);
            highlightTextTab(R.id.shdr_txt);
            fontPanel.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);

            shadowPanel.setVisibility(View.INVISIBLE);
            shaderPanel.setVisibility(View.VISIBLE);
            showToolPanel(R.id.shader_box);
        }
        else if(id== R.id.la_shadow){
            canEdit = true;
            sizePanel.setVisibility(View.GONE);
            highlightTextTab(R.id.shw_txt);
            fontPanel.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);
            shadowPanel.setVisibility(View.VISIBLE);
            shaderPanel.setVisibility(View.INVISIBLE);
            showToolPanel(R.id.shader_box);
        }
        else if(id== R.id.la_size){
            canEdit = true;
            sizePanel.setVisibility(View.VISIBLE);

            highlightTextTab(R.id.for_txt);
            fontPanel.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);

            shadowPanel.setVisibility(View.INVISIBLE);
            shaderPanel.setVisibility(View.INVISIBLE);
            showToolPanel(R.id.format_box);
        }
        else if(id== R.id.rel_background){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            showFooterPanel3();
        }
        else if(id== R.id.rel_filter){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            highlightColorTab(R.id.footer_image5);
            bgLayout.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.VISIBLE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
        else if(id == R.id.tabcate1) {
            highlightTab(R.id.tabcate1);
            loadCategory("cate1");
        }
        else if(id == R.id.tabcate2) {
            highlightTab(R.id.tabcate2);
            loadCategory("cate2");
        }
        else if(id == R.id.tabcate3) {
            highlightTab(R.id.tabcate3);
            loadCategory("cate3");
        }
        else if(id == R.id.tabcate4) {
            highlightTab(R.id.tabcate4);
            loadCategory("cate4");
        }
        else if(id == R.id.tabcate5) {
            highlightTab(R.id.tabcate5);
            loadCategory("cate5");
        }
        else if(id == R.id.tabcate6) {
            highlightTab(R.id.tabcate6);
            loadCategory("cate6");
        }
        else if(id == R.id.tabcate7) {
            highlightTab(R.id.tabcate7);
            loadCategory("cate7");
        }
        else if(id == R.id.tabfontpunch) {
            ArrayList<ComponentInfo> temp = null;
            // Only the first item of the list tied to the active view's tag is read to preselect
            // the font.
            if(activeEditText.getTag().equals("text_tv")){
                temp = textItems;
            } else if(activeEditText.getTag().equals("text_tv1")){
                temp = textItems1;
            } else if(activeEditText.getTag().equals("text_tv2")){
                temp = textItems2;
            } else if(activeEditText.getTag().equals("text_tv3")) {
                temp = textItems3;
            } else if(activeEditText.getTag().equals("text_tv4")){
                temp = textItems4;
            }
            if(temp.size()>0){
                // For these items the font name is read from getBgResource.
                String fontName = temp.get(0).getBgResource();
                String[] fonts = getResources().getStringArray(R.array.font_array);
                // falls back to the first font when the name is not in the list
                int fi = 0;
                for(int i=0; i < fonts.length; i++){
                    if(fontName.equals(fonts[i])){
                        fi = i;
                        break;
                    }
                }
                // Keeps the font list highlight in step with the stored font of the item.
                fontAdapter.setSelectedPosition(fi);
            }
            showPunchTab();
        }
        else if(id == R.id.tabfonttxt) {
            showTextTab();
        }
        else if(id == R.id.tabformatpunch) {
            // Before switching tabs, the shared alpha bar is loaded with the punch tab's saved
            // value. The text tab does the same with textAlpha.
            alphaSeekBar.setProgress(punchSizeProgress);
            showPunchTab();
        }
        else if(id == R.id.tabformattxt) {
            alphaSeekBar.setProgress(textAlpha);
            showTextTab();
        }
        else if(id == R.id.tabpunchrel) {
            ArrayList<ComponentInfo> temp = null;
            if(activeEditText.getTag().equals("text_tv")){
                temp = textItems;
            } else if(activeEditText.getTag().equals("text_tv1")){
                temp = textItems1;
            } else if(activeEditText.getTag().equals("text_tv2")){
                temp = textItems2;
            } else if(activeEditText.getTag().equals("text_tv3")) {
                temp = textItems3;
            } else if(activeEditText.getTag().equals("text_tv4")){
                temp = textItems4; }
            if(temp.size()>0){
                // For these items the color is read from getOpacity.
                int fontName = temp.get(0).getOpacity();
                int[] shader = EditorHelper.colorList;
                // Unlike the font and shader tabs, an unknown color leaves the index at -1, so no
                // swatch is highlighted.
                int fi = -1;
                for(int i=0; i < shader.length; i++){
                    if(fontName == shader[i]){ fi = i; break; }
                }
                colorAdapter.setSelectedPosition(fi);
            }
            showPunchTab();
        }
        else if(id == R.id.tabshaderpunch) {
            ArrayList<ComponentInfo> temp = null;
            if(activeEditText.getTag().equals("text_tv")){
                temp = textItems;
            } else if(activeEditText.getTag().equals("text_tv1")){
                temp = textItems1;
            } else if(activeEditText.getTag().equals("text_tv2")){
                temp = textItems2;
            } else if(activeEditText.getTag().equals("text_tv3")) {
                temp = textItems3;
            } else if(activeEditText.getTag().equals("text_tv4")){
                temp = textItems4;
            }
            if(temp.size()>0){
                // For these items the shader name is read from getLockState.
                String fontName = temp.get(0).getLockState();
                String[] shader = EditorHelper.shaderList;
                // falls back to the first shader when the name is not in the list
                int fi = 0;
                for(int i=0; i < shader.length; i++){
                    if(fontName.equals(shader[i])){
                        fi = i;
                        break;
                    }
                }
                shaderAdapter.setSelectedPosition(fi);
            }
            showPunchTab();
        }
        else if(id == R.id.tabshadertxt) {
            showTextTab();
        }
        else if(id == R.id.tabshadowpunch) {
            ArrayList<ComponentInfo> temp = null;
            if(activeEditText.getTag().equals("text_tv")){
                temp = textItems;
            } else if(activeEditText.getTag().equals("text_tv1")){
                temp = textItems1;
            } else if(activeEditText.getTag().equals("text_tv2")){
                temp = textItems2;
            } else if(activeEditText.getTag().equals("text_tv3")) {
                temp = textItems3;
            } else if(activeEditText.getTag().equals("text_tv4")){
                temp = textItems4;
            }
            if(temp.size()>0){
                // The stored rotation is doubled into seek bar units, with the fraction truncated.
                // For example, 7.5 gives progress 15, and 7.7 gives 15 as well.
                int shadowProgress = (int) (temp.get(0).getRotation() * 2.0f);
                shadowSeekBar.setProgress(shadowProgress);
            }
            showPunchTab();
        }
        else if(id == R.id.tabtxtrel) {
            showTextTab();
        }
    }

}
