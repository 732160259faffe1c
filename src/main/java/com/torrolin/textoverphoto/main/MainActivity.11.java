package com.torrolin.textoverphoto.main;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.AutoResizeTextView;
import com.torrolin.textoverphoto.utils.ShadowSpan;

import java.io.File;
import java.util.ArrayList;

import app.adapter.ColorAdapter;
import uz.shift.colorpicker.LineColorPicker;

public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    /**
     * Static, so the field is shared by every instance of this activity.
     */
    public static Bitmap compositeBitmap;
    RelativeLayout bottomPanel;
    RelativeLayout canvasLayout;
    RelativeLayout stickerContainer;
    /**
     * One list per text layout: textItems pairs with textLayout1 and tag "text_tv", up to
     * textItems4 with textLayout5 and "text_tv4".
     */
    ArrayList<ComponentInfo> textItems;
    ArrayList<ComponentInfo> textItems1;
    ArrayList<ComponentInfo> textItems2;
    ArrayList<ComponentInfo> textItems3;
    ArrayList<ComponentInfo> textItems4;
    Button controlBtnSticker;
    RelativeLayout textLayout1;
    RelativeLayout textLayout2;
    RelativeLayout textLayout3;
    RelativeLayout textLayout4;
    RelativeLayout textLayout5;
    AutoResizeTextView watermarkText;
    String currentFont;
    Typeface currentTypeface;
    LinearLayout toolPanel;
    SeekBar hueSeekBar;
    SeekBar alphaSeekBar;
    ColorAdapter colorAdapter;
    ImageView previewImage;
    ImageView watermarkImage;
    EditText firstTextEdit;
    EditText secondTextEdit;
    EditText textEdit3;
    EditText fourthTextEdit;
    EditText fifthTextEdit;
    InterstitialAd interstitialAd;
    TextWatcher textWatcher;
    private File tempFile = null;
    String defaultX = "0.0f";
    String textSize2 = "20";
    String letterSpacing = "0.0f";
    String rotation2 = "0";
    String defaultShadowOffset = "0.0f";
    String outlineWidth = "0.0f";
    String opacity = "0.0f";
    String filePath;
    String fontName1 = "";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";
    String fontName6 = "";
    String backgroundType = "Background";
    String backgroundColorHex = "";
    int defaultTextColor = Color.parseColor("#ffffff");
    EditText activeEditText = null;
    int textColor = Color.WHITE;
    int activeColor = Color.WHITE;
    int currentIndex = 0;
    int paddingX;
    int paddingY;
    int dragStartX = 0;
    int dragStartY = 0;
    boolean editingLocked = false;
    boolean isDragging = false;
    boolean canEdit = true;
    /**
     * Passed to fitTextSize together with the matching list when a layout is filled.
     */
    int itemLimit1 = 5;
    int itemLimit2 = 5;
    int itemLimit3 = 5;
    int itemLimit4 = 5;
    int itemLimit5 = 5;
    /**
     * "textclr" sends colours to setTextColor; any other value goes through applyTexture and
     * applyColor.
     */
    String colorMode = "textclr";
    String imagePath;
    ImageView[] colorButtons = new ImageView[5];
    TextView[] colorLabels = new TextView[5];
    RelativeLayout[] sizeTabLayouts = new RelativeLayout[5];
    TextView[] tabLabels = new TextView[5];
    ImageView[] alignIcons = new ImageView[3];
    private LineColorPicker colorPicker;
    private AnimatorSet slideInAnimator;
    private AnimatorSet slideOutAnimator;
    private boolean isToggled = false;

    /**
     * Type 1 shows a general error and type 2 the missing-quotes notice, each with OK only. Any
     * other value shows the template error with both buttons. Continue then installs a solid
     * colour background, and the other button closes the activity.
     */
    private void showDialog(final int dialogType) {
        final Dialog dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView headerText = (TextView) dialog.findViewById(R.id.header_text);
        TextView messageText = (TextView) dialog.findViewById(R.id.msg);
        TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
        TextView noButton = (TextView) dialog.findViewById(R.id.no);
        noButton.setVisibility(View.GONE);
        if (dialogType == 1) {
            headerText.setText(getResources().getString(R.string.error));
            messageText.setText(getResources().getString(R.string.error_txt));
            yesButton.setText(getResources().getString(R.string.ok));
        } else if (dialogType == 2) {
            headerText.setText(getResources().getString(R.string.miss_info_title));
            messageText.setText(getResources().getString(R.string.add_quotes));
            yesButton.setText(getResources().getString(R.string.ok));
        } else {
            headerText.setText(getResources().getString(R.string.error));
            messageText.setText(getResources().getString(R.string.template_error));
            yesButton.setText(getResources().getString(R.string.txt_conti));
            noButton.setVisibility(View.VISIBLE);
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (dialogType == 3) {
                    // Fall back to a plain grey background
                    backgroundType = "Color";
                    // Eight hex digits make parseColor read this as AARRGGBB, so alpha is ff and
                    // the colour is fully opaque.
                    backgroundColorHex = "ffb6b4b4";
                    // A 200x200 bitmap is enough for a single flat colour.
                    Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    int color = Color.parseColor("#" + backgroundColorHex);
                    b.eraseColor(color);
                    setBackgroundBitmap(b, true);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Applies the colour to every StickerView whose border is showing, which is how a sticker
     * counts as selected here. Other children are skipped, and nothing changes when none is
     * selected. The hue bar is reset to 1 and the colour type to "white" for each selected
     * sticker.
     */
    private void applyColorToSelected(int color) {
        int totalChildren = stickerContainer.getChildCount();

        for (int i = 0; i < totalChildren; i++) {
            View child = stickerContainer.getChildAt(i);

            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                boolean isSelected = stickerView.getBorderVisbilty();

                if (isSelected) {
                    hueSeekBar.setProgress(1);
                    stickerView.setHueProg(1);
                    stickerView.setStc_color(color);
                    stickerView.setColorType("white");

                    defaultTextColor = color;
                    colorPicker.setSelectedColor(color);
                }
            }
        }
    }

    /**
     * activeEditText must be non-null and tagged "text_tv" to "text_tv4". A colour of 0 (fully
     * transparent) changes nothing past the layout selection. Otherwise the alpha bar returns to
     * 255, fully opaque.
     */
    private void applyTextColor(int color) {
        colorAdapter.setSelectedPosition(-1);
        compositeBitmap.recycle();
        if (compositeBitmap != null) {
            compositeBitmap = null;
        }

        // The tags "text_tv" to "text_tv4" map to layouts 1 to 5 in that order. An unknown tag
        // selects none.
        if (activeEditText.getTag().equals("text_tv")) {
            DensityUtils.selectLayout(textLayout1);
        } else if (activeEditText.getTag().equals("text_tv1")) {
            DensityUtils.selectLayout(textLayout2);
        } else if (activeEditText.getTag().equals("text_tv2")) {
            DensityUtils.selectLayout(textLayout3);
        } else if (activeEditText.getTag().equals("text_tv3")) {
            DensityUtils.selectLayout(textLayout4);
        } else if (activeEditText.getTag().equals("text_tv4")) {
            DensityUtils.selectLayout(textLayout5);
        }

        if (color != 0) {
            if (colorMode.equals("textclr")) {
                clearSelectedTextAlign();
                activeEditText.postInvalidate();
                activeEditText.requestLayout();
                activeEditText.setTextColor(color);
            } else {
                applyTexture("null");
                applyColor(color);
            }

            activeColor = color;
            alphaSeekBar.setProgress(255);

            updateTextColor();
        }
    }

    /**
     * Fills the first hidden layout of the five, always in order 1 to 5. An empty input is
     * replaced with the default string. Once all five are shown it only toasts, and the steps
     * after the chain still act on the editor that was already active.
     */
    protected void addText(String userInput) {
        toolPanel.setVisibility(View.GONE);

        editingLocked = false;
        isDragging = false;

        if (activeEditText != null) {
            activeEditText.setCursorVisible(false);
        }

        int textViewWidth = DensityUtils.dpToPx(MainActivity.this, 200);
        int textViewHeight = DensityUtils.dpToPx(MainActivity.this, 200);

        if (userInput.equals("")) {
            userInput = getResources().getString(R.string.default_txt);
        }

        // Use the first of the five text layouts that is not shown yet
        if (textLayout1.getVisibility() != View.VISIBLE) {
            textLayout1.setTranslationX(0.0f);
            textLayout1.setTranslationY(0.0f);

            textLayout1.getLayoutParams().width = textViewWidth;
            textLayout1.getLayoutParams().height = textViewHeight;
            // Centres the 200 dp box on the canvas using integer division. Example: a 1080 px wide
            // canvas and 600 px box (density 3.0) give x = 540 - 300 = 240.
            textLayout1.setX((float) (canvasLayout.getWidth() / 2 - textViewWidth / 2));
            textLayout1.setY((float) (canvasLayout.getHeight() / 2 - textViewHeight / 2));
            textLayout1.setRotation(0.0f);

            textLayout1.postInvalidate();
            textLayout1.requestLayout();

            firstTextEdit.setText(userInput);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so 20 sp-like pixels are computed by hand from
            // density.
            firstTextEdit.setTextSize(0, 20.0f * getResources().getDisplayMetrics().density);
            firstTextEdit.setTypeface(currentTypeface);
            fontName1 = "DroidSans.ttf";
            firstTextEdit.setTextColor(textColor);
            // -12303292 is 0xFF444444, Color.DKGRAY, used with a 3 px blur and a 3 px offset on
            // both axes.
            firstTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, -12303292);
            firstTextEdit.getPaint().setShader(null);
            // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
            firstTextEdit.setGravity(1);

            firstTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.selectLayout(textLayout1);

            activeEditText = firstTextEdit;

            textLayout1.setVisibility(View.VISIBLE);
            textLayout1.bringToFront();

            // The fit area is the box minus padding on both sides. Example: 600 - 2 * paddingX
            // wide.
            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems, itemLimit1, null);

            textLayout1.postInvalidate();
            textLayout1.requestLayout();
        } else if (textLayout2.getVisibility() != View.VISIBLE) {
            textLayout2.setTranslationX(0.0f);
            textLayout2.setTranslationY(0.0f);

            textLayout2.getLayoutParams().width = textViewWidth;
            textLayout2.getLayoutParams().height = textViewHeight;
            textLayout2.setX((float) (canvasLayout.getWidth() / 2 - textViewWidth / 2));
            textLayout2.setY((float) (canvasLayout.getHeight() / 2 - textViewHeight / 2));
            textLayout2.setRotation(0.0f);

            textLayout2.postInvalidate();
            textLayout2.requestLayout();

            secondTextEdit.setText(userInput);
            secondTextEdit.setTextSize(0, 20.0f * getResources().getDisplayMetrics().density);
            secondTextEdit.setTypeface(currentTypeface);
            fontName2 = "DroidSans.ttf";
            secondTextEdit.setTextColor(textColor);
            secondTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, -12303292);
            secondTextEdit.getPaint().setShader(null);
            secondTextEdit.setGravity(1);

            secondTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.selectLayout(textLayout2);
            // Only the layout just before the new one is deselected, not all earlier ones.
            DensityUtils.deselectLayout(textLayout1);

            activeEditText = secondTextEdit;

            textLayout2.setVisibility(View.VISIBLE);
            textLayout2.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems1, itemLimit2, null);

            textLayout2.postInvalidate();
            textLayout2.requestLayout();
        } else if (textLayout3.getVisibility() != View.VISIBLE) {
            textLayout3.setTranslationX(0.0f);
            textLayout3.setTranslationY(0.0f);

            textLayout3.getLayoutParams().width = textViewWidth;
            textLayout3.getLayoutParams().height = textViewHeight;
            textLayout3.setX((float) (canvasLayout.getWidth() / 2 - textViewWidth / 2));
            textLayout3.setY((float) (canvasLayout.getHeight() / 2 - textViewHeight / 2));
            textLayout3.setRotation(0.0f);

            textLayout3.postInvalidate();
            textLayout3.requestLayout();

            textEdit3.setText(userInput);
            textEdit3.setTextSize(0, 20.0f * getResources().getDisplayMetrics().density);
            textEdit3.setTypeface(currentTypeface);
            fontName3 = "DroidSans.ttf";
            textEdit3.setTextColor(textColor);
            textEdit3.setShadowLayer(3.0f, 3.0f, 3.0f, -12303292);
            textEdit3.getPaint().setShader(null);
            textEdit3.setGravity(1);

            textEdit3.addTextChangedListener(textWatcher);

            DensityUtils.selectLayout(textLayout3);
            DensityUtils.deselectLayout(textLayout2);

            activeEditText = textEdit3;

            textLayout3.setVisibility(View.VISIBLE);
            textLayout3.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems2, itemLimit3, null);

            textLayout3.postInvalidate();
            textLayout3.requestLayout();
        } else if (textLayout4.getVisibility() != View.VISIBLE) {
            textLayout4.setTranslationX(0.0f);
            textLayout4.setTranslationY(0.0f);

            textLayout4.getLayoutParams().width = textViewWidth;
            textLayout4.getLayoutParams().height = textViewHeight;
            textLayout4.setX((float) (canvasLayout.getWidth() / 2 - textViewWidth / 2));
            textLayout4.setY((float) (canvasLayout.getHeight() / 2 - textViewHeight / 2));
            textLayout4.setRotation(0.0f);

            textLayout4.postInvalidate();
            textLayout4.requestLayout();

            fourthTextEdit.setText(userInput);
            fourthTextEdit.setTextSize(0, 20.0f * getResources().getDisplayMetrics().density);
            fourthTextEdit.setTypeface(currentTypeface);
            fontName4 = "DroidSans.ttf";
            fourthTextEdit.setTextColor(textColor);
            fourthTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, -12303292);
            fourthTextEdit.getPaint().setShader(null);
            fourthTextEdit.setGravity(1);

            fourthTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.selectLayout(textLayout4);
            DensityUtils.deselectLayout(textLayout3);

            activeEditText = fourthTextEdit;

            textLayout4.setVisibility(View.VISIBLE);
            textLayout4.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems3, itemLimit4, null);

            textLayout4.postInvalidate();
            textLayout4.requestLayout();
        } else if (textLayout5.getVisibility() != View.VISIBLE) {
            textLayout5.setTranslationX(0.0f);
            textLayout5.setTranslationY(0.0f);

            textLayout5.getLayoutParams().width = textViewWidth;
            textLayout5.getLayoutParams().height = textViewHeight;
            textLayout5.setX((float) (canvasLayout.getWidth() / 2 - textViewWidth / 2));
            textLayout5.setY((float) (canvasLayout.getHeight() / 2 - textViewHeight / 2));
            textLayout5.setRotation(0.0f);

            textLayout5.postInvalidate();
            textLayout5.requestLayout();

            fifthTextEdit.setText(userInput);
            fifthTextEdit.setTextSize(0, 20.0f * getResources().getDisplayMetrics().density);
            fifthTextEdit.setTypeface(currentTypeface);
            fontName5 = "DroidSans.ttf";
            fifthTextEdit.setTextColor(textColor);
            fifthTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, -12303292);
            fifthTextEdit.getPaint().setShader(null);
            fifthTextEdit.setGravity(1);

            fifthTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.selectLayout(textLayout5);
            DensityUtils.deselectLayout(textLayout4);

            activeEditText = fifthTextEdit;

            textLayout5.setVisibility(View.VISIBLE);
            textLayout5.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems4, itemLimit5, null);

            textLayout5.postInvalidate();
            textLayout5.requestLayout();
        } else {
            Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
        }

        canEdit = true;
        activeEditText.clearFocus();
        activeEditText.setSelectAllOnFocus(false);
        activeEditText.setTextIsSelectable(false);
        activeEditText.setCursorVisible(false);

        // Puts the insertion index at the end of the text.
        currentIndex = activeEditText.length();
    }

    /**
     * Hides every sticker border. The bottom panel and its control button are hidden only when the
     * panel was showing.
     */
    public void clearSelection() {
        highlightTool(0);

        int totalChildren = stickerContainer.getChildCount();

        for (int i = 0; i < totalChildren; i++) {
            View child = stickerContainer.getChildAt(i);

            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                stickerView.setBorderVisibility(false);
            }
        }

        if (bottomPanel.getVisibility() == View.VISIBLE) {
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * tabLabels and sizeTabLayouts must be in the same order, matched by index. If no id matches,
     * every tab gets the light style.
     */
    public void highlightTextTab(int tabId) {
        for (int i = 0; i < tabLabels.length; i++) {
            if (tabLabels[i].getId() == tabId) {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                sizeTabLayouts[i].setBackgroundResource(R.drawable.border_dark);
            } else {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.gray));
                sizeTabLayouts[i].setBackgroundResource(R.drawable.border_light);
            }
        }
    }

    /**
     * Uses one pair of animator sets for both directions by swapping targets. The first call
     * slides the image in and the text out, and the next call reverses it.
     */
    public void toggleAnimation() {
        if (!isToggled) {
            slideInAnimator.setTarget(watermarkImage);
            slideOutAnimator.setTarget(watermarkText);

            slideInAnimator.start();
            slideOutAnimator.start();

            isToggled = true;
        } else {
            slideInAnimator.setTarget(watermarkText);
            slideOutAnimator.setTarget(watermarkImage);

            slideInAnimator.start();
            slideOutAnimator.start();

            isToggled = false;
        }
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The side panel is hidden before the tabs are restyled. colorButtons and colorLabels are
     * parallel arrays.
     */
    public void highlightColorTab(int tabId) {
        hideSidePanel();

        for (int i = 0; i < colorButtons.length; i++) {
            if (colorButtons[i].getId() == tabId) {
                colorButtons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                colorLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                colorButtons[i].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
                colorLabels[i].setTextColor(ContextCompat.getColor(this, R.color.gray));
            }
        }
    }

    /**
     * Passing the string "null" means "no texture". Every ComponentInfo of the active text gets
     * assetPath as its bgResource, and the spans are then rebuilt from the plain text.
     * textItemList is assigned only inside the loops, so an empty list leaves it null and the text
     * is reset with no styling.
     */
    public void applyTexture(final String assetPath) {
        SpannableString spannableString = new SpannableString(activeEditText.getText().toString());
        ArrayList<ComponentInfo> textItemList = null;

        if (activeEditText.getTag().equals("text_tv")) {
            for (int i = 0; i < textItems.size(); i++) {
                textItemList = textItems;
                ComponentInfo ci = textItems.get(i);
                ci.setBgResource(assetPath);
                textItems.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textItems1.size(); i++) {
                textItemList = textItems1;
                ComponentInfo ci = textItems1.get(i);
                ci.setBgResource(assetPath);
                textItems1.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textItems2.size(); i++) {
                textItemList = textItems2;
                ComponentInfo ci = textItems2.get(i);
                ci.setBgResource(assetPath);
                textItems2.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textItems3.size(); i++) {
                textItemList = textItems3;
                ComponentInfo ci = textItems3.get(i);
                ci.setBgResource(assetPath);
                textItems3.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textItems4.size(); i++) {
                textItemList = textItems4;
                ComponentInfo ci = textItems4.get(i);
                ci.setBgResource(assetPath);
                textItems4.set(i, ci);
            }
        }

        if (textItemList != null) {
            // Each ComponentInfo describes one styled range, from getHeight() as start to
            // getWidth() as end. A range is applied only if its end is within the current text, so
            // ranges left past the end by deleted text are dropped. Example: text of length 10
            // keeps an item ending at 10 and skips one ending at 12.
            for (int i = 0; i < textItemList.size(); i++) {
                if (textItemList.get(i).getWidth() <= activeEditText.getText().length()) {
                    try {
                        // The size span uses getHue() scaled by screen density. Example: 20 at
                        // density 3.0 gives a 60 px span.
                        spannableString.setSpan(
                                new TextAppearanceSpan(null, 0,
                                        (int) (textItemList.get(i).getHue() * (float) getResources().getDisplayMetrics().density),
                                        null, null),
                                textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);

                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either
                        // edge of the range does not take this colour.
                        spannableString.setSpan(
                                new ForegroundColorSpan(textItemList.get(i).getOpacity()),
                                textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 33);

                        Typeface spannableTypeface;
                        // An empty bgResource keeps the editor's current typeface. Any other value
                        // is loaded from assets as a font file.
                        if (textItemList.get(i).getBgResource().equals("")) {
                            spannableTypeface = activeEditText.getTypeface();
                        } else {
                            spannableTypeface = Typeface.createFromAsset(getAssets(), textItemList.get(i).getBgResource());
                        }

                        spannableString.setSpan(new com.torrolin.textoverphoto.utils.TypefaceSpan(spannableTypeface),
                                textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);

                        spannableString.setSpan(new ShadowSpan(
                                        textItemList.get(i).getRotation(),
                                        textItemList.get(i).getY(),
                                        textItemList.get(i).getX(),
                                        textItemList.get(i).getStcColor()),
                                textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);

                        BitmapShader lockShader = null;
                        if (!textItemList.get(i).getLockState().equals("null")) {
                            // Each item's lock state is either the string "null" for no shader or
                            // an asset key. The key's bytes come back from JniUtils, are decoded
                            // to a bitmap and tiled with MIRROR on both axes. A ShaderSpan is
                            // still added when the shader stays null.
                            byte[] encryptedData = JniUtils.decryptResourceJNI(MainActivity.this, textItemList.get(i).getLockState());
                            Bitmap shaderBitmap = BitmapFactory.decodeByteArray(encryptedData, 0, encryptedData.length);
                            lockShader = new BitmapShader(shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }

                        spannableString.setSpan(new com.torrolin.textoverphoto.utils.ShaderSpan(lockShader),
                                textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);

                        // The boolean flags map to plain styles: isTouchable to bold,
                        // isBorderVisible to italic, isHidden to underline and isUnlocked to
                        // strikethrough.
                        if (textItemList.get(i).isTouchable()) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                                    textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);
                        }

                        if (textItemList.get(i).isBorderVisible()) {
                            spannableString.setSpan(new StyleSpan(Typeface.ITALIC),
                                    textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);
                        }

                        if (textItemList.get(i).isHidden()) {
                            spannableString.setSpan(new UnderlineSpan(),
                                    textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);
                        }

                        if (textItemList.get(i).isUnlocked()) {
                            spannableString.setSpan(new StrikethroughSpan(),
                                    textItemList.get(i).getHeight(), textItemList.get(i).getWidth(), 0);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }
        }

        // The texture is decoded here, but the shader built from it is not applied
        if (!assetPath.equals("null")) {
            byte[] textureData = JniUtils.decryptResourceJNI(MainActivity.this, assetPath);
            Bitmap textureBitmap = BitmapFactory.decodeByteArray(textureData, 0, textureData.length);
            BitmapShader textureShader = new BitmapShader(textureBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }

        // setText replaces every existing span with the rebuilt set. It also notifies any
        // registered TextWatcher, including the one attached in addText.
        SpannableStringBuilder editable = new SpannableStringBuilder().append(spannableString);
        CharSequence finalText = editable.subSequence(0, editable.length());
        activeEditText.setText(finalText);
    }

    /**
     * dragStartX and dragStartY end up holding the selection start and end. The default is the
     * whole text, from 0 to length.
     */
    protected void updateSelection() {
        dragStartX = 0;
        dragStartY = activeEditText.getText().length();
        activeEditText.setCursorVisible(false);

        if (activeEditText.isFocused()) {
            // Selection start is greater than end after a backward drag, and both are -1 with no
            // selection. Min/max and the clamp to 0 normalise this. Example: a drag from 8 back to
            // 3 gives 3..8.
            int selectionStart = activeEditText.getSelectionStart();
            int selectionEnd = activeEditText.getSelectionEnd();
            dragStartX = Math.max(0, Math.min(selectionStart, selectionEnd));
            dragStartY = Math.max(0, Math.max(selectionStart, selectionEnd));
        }

        // Only part of the text is selected
        if (dragStartX != 0 || dragStartY != activeEditText.length()) {
            onPartialSelection();
        }
    }

    public void highlightHueTab(int tabId) {
        for (int i = 0; i < alignIcons.length; i++) {
            if (alignIcons[i].getId() == tabId) {
                alignIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                alignIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
        }
    }

}
