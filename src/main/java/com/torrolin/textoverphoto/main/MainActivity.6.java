package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.InterstitialAd;
import com.torrolin.textoverphoto.R;

import java.io.File;
import java.util.ArrayList;

import app.database.DatabaseHelper;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen for up to five text fields over a template or a plain colour background. Each
 * field is identified by its tag, "text_tv" through "text_tv4", and each tag owns one range list,
 * textItems through textItems4. Formatting acts on the whole field when formatMode is "textformat"
 * and on the field's range list otherwise. Shadows follow the same split, using shadowMode and
 * "textshadow".
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    private File tempFile = null;
    EditText firstTextEdit;
    EditText secondTextEdit;
    EditText textEdit3;
    EditText fourthTextEdit;
    EditText fifthTextEdit;
    RelativeLayout applyButton;

    /**
     * Null until a field is chosen. The watcher, gesture callbacks and format buttons all call
     * methods on it, so a field must be active before any of them runs.
     */
    EditText activeEditText = null;

    ImageView boldIcon;
    ImageView italicIcon;
    ImageView underlineIcon;
    ImageView strikeIcon;

    SeekBar alphaSeekBar;
    SeekBar hueSeekBar;
    SeekBar alphaBar;
    SeekBar shadowSeekBar;

    LinearLayout bgLayout;
    RelativeLayout allEditLayout;

    RelativeLayout stickerContainer;
    Button controlBtnSticker;
    LinearLayout effectPanel;
    LinearLayout alignPanel;

    ImageView[] cornerHandles = new ImageView[4];
    ImageView previewImage;

    private LineColorPicker colorPicker;

    ImageView alignToolIcon;
    ImageView deleteIcon;
    ImageView closeIcon;

    ImageView[] colorButtons = new ImageView[5];
    TextView[] colorLabels = new TextView[5];
    /**
     * Opaque white; it is also the colour first selected in the picker.
     */
    int defaultTextColor = Color.parseColor("#ffffff");

    RelativeLayout[] categoryTabs = new RelativeLayout[7];
    TextView[] categoryTexts = new TextView[7];

    TextView titleText;
    TextView subtitleText;
    TextView statusText;
    TextView infoText;

    ImageView[] alignIcons = new ImageView[3];
    int selectionStart, selectionEnd;

    /**
     * One list per text field, in tag order: textItems for "text_tv", textItems1 for "text_tv1",
     * and so on. Every tag switch in this class has to keep this pairing.
     */
    ArrayList<ComponentInfo> textItems;
    ArrayList<ComponentInfo> textItems1;
    ArrayList<ComponentInfo> textItems2;
    ArrayList<ComponentInfo> textItems3;
    ArrayList<ComponentInfo> textItems4;
    int shadowColor;

    TextWatcher textWatcher;
    /**
     * Opaque black, 0xFF000000. The shadow bar uses the same value as its fallback when
     * shadowColor is 0.
     */
    int activeShadowColor = -16777216;
    float pressX = -1.0F, pressY = -1.0F;
    int currentIndex = 0;
    int dragStartX = 0, dragStartY = 0;
    boolean textSelected;
    boolean firstTapPending = true;
    boolean colorTrackingEnabled = true;
    int cursorBeforeChange = 0;

    /**
     * Alpha on a 0..255 scale, where 255 is fully opaque. The alpha bar never stores 0.
     */
    int textAlpha = 255;
    int punchSizeProgress = 255;

    /**
     * Any value other than "textshadow" routes shadow edits to the range list.
     */
    String shadowMode = "textshadow";
    /**
     * Any value other than "textformat" routes the format buttons and the alpha bar to the range
     * list. "punchformat" is the value the alpha bar checks for when capturing channels.
     */
    String formatMode = "textformat";

    float screenWidth;

    Typeface currentTypeface;
    DatabaseHelper dbHelper;
    private LayerListFragment overlayHelper;

    FrameLayout frameLayout;

    GestureDetector gestureDetector;
    boolean isDragging = false, canEdit = true;
    boolean editingLocked = false;
    String currentText, filePath;
    Button panelButton;
    String fontStyle;
    int templateIndex = 1;
    String colorPath, imagePath;
    SharedPreferences prefs;
    RelativeLayout rotateRel;
    RenderTask textTask;
    RelativeLayout bottomPanel;

    String openFrom;

    String defaultX = "0.0f";
    String textSize2 = "20";
    String letterSpacing = "0.0f";
    String rotation2 = "0";
    String glowRadiusText = "20";
    String defaultShadowOffset = "0.0f";
    String rotation3 = "0";
    String posX5 = "0.0f";
    String fontName1 = "";

    String placeholderText = "";
    String backgroundType = "Background", backgroundColorHex = "";

    /**
     * Runs updateFontSize on a worker thread, with a loading indicator shown around it.
     * onPreExecute and onPostExecute run on the main thread, so resetTextBox and updateTextLayout
     * may touch views; doInBackground must not. An AsyncTask instance can be executed only once,
     * so each run needs a new RenderTask.
     */
    private class RenderTask extends AsyncTask<ArrayList<ComponentInfo>, ArrayList<ComponentInfo>, String> {
        @Override
        protected String doInBackground(ArrayList<ComponentInfo>... params) {
            // Only the first list passed is used; any further arguments are ignored.
            ArrayList<ComponentInfo> activeTextArray = params[0];

            try {
                updateFontSize(activeTextArray);
                // Keeps the background phase, and with it the loading indicator, at least 500 ms
                // long. The pause is skipped if updateFontSize throws.
                Thread.sleep(500);
            } catch (Exception e) {
                // Failures are logged and swallowed. onPostExecute still runs, and the result is
                // always null.
                ErrorLogger.logError(e, "Exception");
                e.printStackTrace();
            }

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

    boolean adsEnabled = true;
    RelativeLayout adLayout;
    InterstitialAd interstitialAd;
    LinearLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        textItems = new ArrayList<ComponentInfo>();
        textItems1 = new ArrayList<ComponentInfo>();
        textItems2 = new ArrayList<ComponentInfo>();
        textItems3 = new ArrayList<ComponentInfo>();
        textItems4 = new ArrayList<ComponentInfo>();

        rotateRel = (RelativeLayout) findViewById(R.id.re_template);
        textTask = new RenderTask();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Interstitial ads load only while the "isAdsDisabled" preference is false. Otherwise
        // interstitialAd stays null and adLayout is hidden further down.
        if (!prefs.getBoolean("isAdsDisabled", false)) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadAd();
            adsEnabled = true;
        } else {
            adsEnabled = false;
        }

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            openFrom = extra.getString("openFrom");
            // getInt returns 0 when "templateId" is absent, which overrides the field default of
            // 1.
            templateIndex = extra.getInt("templateId");
            // Only "Template" and "freeStyle" are handled; any other value leaves the background
            // and the rotate layout as they were. The apply button also reads openFrom, so the
            // extras have to carry it.
            if (openFrom.equals("Template")) {
                rotateRel.setVisibility(View.VISIBLE);
            } else if (openFrom.equals("freeStyle")) {
                backgroundType = "Color";
                backgroundColorHex = "ffb6b4b4";
                rotateRel.setVisibility(View.GONE);
            }
        }

        dbHelper = new DatabaseHelper(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        getResources().getDimension(R.dimen.header_height);
        getResources().getDimension(R.dimen.footer_height);
        getResources().getDimension(R.dimen.margin1dp);

        initViews();

        // Color.parseColor throws IllegalArgumentException on a malformed entry, so every string
        // in DensityUtils.colorCodes must be a valid colour.
        int[] intColors = new int[DensityUtils.colorCodes.length];

        for (int i = 0; i < intColors.length; i++) {
            intColors[i] = Color.parseColor(DensityUtils.colorCodes[i]);
        }
        colorPicker.setColors(intColors);
        // The initial white is applied by hand; the change listener is attached only afterwards.
        colorPicker.setSelectedColor(defaultTextColor);
        applyColorToSelected(colorPicker.getColor());
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                applyColorToSelected(i);
            }
        });

        // Keeps the styled span ranges aligned with the text while it is edited
        textWatcher = new TextWatcher() {
            // Snapshot of the length and cursor before the edit; onTextChanged compares against
            // both. It reads activeEditText, so the watcher must only fire once a field has been
            // made active.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                currentIndex = s.length();
                cursorBeforeChange = activeEditText.getSelectionStart();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Positive for an insertion, negative for a deletion. Typing 2 characters into a
                // 10-character text gives 12 - 10 = 2, and deleting 3 gives -3. Every bound
                // adjustment below adds this value.
                int charDiff = s.length() - currentIndex;
                int cursorPos = activeEditText.getSelectionStart();
                // getSelectionStart() is -1 when the field has no cursor, and a same-length
                // replacement gives 0. In both cases the ranges are left as they are. The
                // empty-text clearing further down still runs.
                if (cursorPos >= 0 && charDiff != 0) {
                    ArrayList<ComponentInfo> textItemsArray = null;
                    // The tag of the active field selects which of the five range lists is
                    // adjusted.
                    if (activeEditText.getTag().equals("text_tv")) {
                        textItemsArray = textItems;
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        textItemsArray = textItems1;

                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        textItemsArray = textItems2;

                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        textItemsArray = textItems3;

                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        textItemsArray = textItems4;

                    }


                    // Each item's getHeight() acts as the lower bound and getWidth() as the upper
                    // bound of its range in the text. Every comparison below relies on that
                    // pairing.
                    if (textItemsArray.size() > 0) {
                        for (int i = 0; i < textItemsArray.size(); i++) {

                            // The cursor, after the edit, falls inside or on the edge of this
                            // range.
                            if (cursorPos >= textItemsArray.get(i).getHeight() && cursorPos <= textItemsArray.get(i).getWidth()) {
                                // At position 0 there is no preceding character to inspect, so the
                                // range is left unchanged.
                                if (cursorPos > 0) {
                                    int previousIndex = cursorPos - 1;
                                    char charBefore = s.charAt(previousIndex);
                                    boolean isWhitespace = Character.isWhitespace(charBefore);
                                    // A whitespace character just before the cursor ends the range
                                    // there. Example: range 0..5 over "hello"; a space typed at 2
                                    // leaves the cursor at 3, so the end becomes 2 and the range
                                    // covers "he".
                                    if (isWhitespace) {
                                        ComponentInfo updatedItem = textItemsArray.get(i);
                                        updatedItem.setWidth(previousIndex);
                                        textItemsArray.set(i, updatedItem);
                                    } else {
                                        // The end stays put only when it lies at or before both
                                        // the new and the old cursor; otherwise it moves with the
                                        // edit. Example: range 0..5, one character typed at 3
                                        // gives cursor 4, so the end becomes 6.
                                        if (textItemsArray.get(i).getWidth() <= cursorPos && textItemsArray.get(i).getWidth() < cursorBeforeChange) {
                                            // No changes needed
                                        } else {
                                            ComponentInfo updatedItem = textItemsArray.get(i);
                                            int currentWidth = updatedItem.getWidth();
                                            updatedItem.setWidth(currentWidth + charDiff);
                                            textItemsArray.set(i, updatedItem);
                                        }
                                    }
                                }
                            } else {
                                // Shift span bounds that lie after the edit
                                if (textItemsArray.get(i).getHeight() > cursorPos || textItemsArray.get(i).getHeight() > cursorBeforeChange) {
                                    // The start moves when it lies after either the new or the old
                                    // cursor. Example: range 5..8 with two characters typed at 0
                                    // (old cursor 0, new 2) becomes 7..10. Deleting those two
                                    // again gives charDiff -2 and returns it to 5..8.
                                    ComponentInfo updatedItem = textItemsArray.get(i);
                                    int currentHeight = updatedItem.getHeight();
                                    updatedItem.setHeight(currentHeight + charDiff);
                                    textItemsArray.set(i, updatedItem);
                                }
                                // Same end rule as inside a range, so start and end shift together
                                // for a range that lies wholly after the edit.
                                if (textItemsArray.get(i).getWidth() <= cursorPos && textItemsArray.get(i).getWidth() < cursorBeforeChange) {
                                    // No changes needed
                                } else {
                                    ComponentInfo updatedItem = textItemsArray.get(i);
                                    int currentWidth = updatedItem.getWidth();
                                    updatedItem.setWidth(currentWidth + charDiff);
                                    textItemsArray.set(i, updatedItem);
                                }
                            }
                        }
                    }
                    // Re-baselined so a later onTextChanged measures its change against the
                    // current length.
                    currentIndex = s.length();
                }

                // Emptying a field drops all of its ranges, whatever the cursor state. This check
                // runs even when the adjustment above was skipped.
                if (activeEditText.getTag().equals("text_tv")) {
                    if (s.length() <= 0) {
                        textItems.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    if (s.length() <= 0) {
                        textItems1.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    if (s.length() <= 0) {
                        textItems2.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    if (s.length() <= 0) {
                        textItems3.clear();
                    }
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    if (s.length() <= 0) {
                        textItems4.clear();
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };

        alignIcons[0] = (ImageView) findViewById(R.id.g1);
        alignIcons[1] = (ImageView) findViewById(R.id.g2);
        alignIcons[2] = (ImageView) findViewById(R.id.g3);

        cornerHandles[0] = (ImageView) findViewById(R.id.bold);
        cornerHandles[1] = (ImageView) findViewById(R.id.italic);
        cornerHandles[2] = (ImageView) findViewById(R.id.underline);
        cornerHandles[3] = (ImageView) findViewById(R.id.strike);

        // cornerHandles hold the bold, italic, underline and strike indicators, in that order, and
        // the format buttons index them as 0..3. Transparent marks a style as off and colorAccent
        // marks it as on.
        cornerHandles[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        cornerHandles[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        cornerHandles[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        cornerHandles[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));


        // Centre alignment is marked at start, matching the g2 button, which sets
        // CENTER_HORIZONTAL.
        highlightHueTab(R.id.g2);

        new TemplateLoadTask().execute(templateIndex);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
                hideSiblingViews();
                highlightColorTab(R.id.footer_image1);
                controlBtnSticker.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);

                effectPanel.setVisibility(View.GONE);
                allEditLayout.setVisibility(View.VISIBLE);

                // Free style adds an empty text, while templates add a text box instead.
                if (openFrom.equals("freeStyle")) {
                    addText("");
                } else {
                    addTextBox();
                }
            }
        });


        this.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int redValue;
            int greenValue;
            int blueValue;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, and only while colorTrackingEnabled is set. Programmatic
                // setProgress calls leave the text alone.
                if (fromUser && colorTrackingEnabled) {
                    canEdit = true;
                    // Progress 0 is raised to 1 so the chosen alpha never makes the text fully
                    // invisible.
                    if (progress == 0) {
                        progress = 1;
                    }
                    updateSelection();
                    if (formatMode.equals("textformat")) {
                        textAlpha = progress;

                        refreshSpans();
                        // Alpha comes from the bar; red, green and blue come from the values
                        // captured when the drag began.
                        activeEditText.setTextColor(Color.argb(progress, this.redValue, this.greenValue, this.blueValue));
                    } else {
                        // In range mode the alpha is stored in punchSizeProgress and applied
                        // through applyColor rather than to the whole field.
                        punchSizeProgress = progress;
                        applyColor(Color.argb(progress, this.redValue, this.greenValue, this.blueValue));
                    }
                }
            }

            // Captures the colour channels once per drag, so onProgressChanged only swaps the
            // alpha.
            public void onStartTrackingTouch(SeekBar seekBar) {
                colorTrackingEnabled = true;
                if (activeEditText.getTag().equals("text_tv")) {
                    firstTextEdit.getSelectionStart();
                    firstTextEdit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        // In range mode the loop overwrites the channels on every pass, so the
                        // colour from the last item's getOpacity() wins. With an empty list the
                        // previous channels are kept; before the first capture they are 0, which
                        // is black.
                        if (textItems.size() > 0) {
                            for (int i = 0; i < textItems.size(); i++) {
                                int color = textItems.get(i).getOpacity();
                                this.redValue = Color.red(color);
                                this.greenValue = Color.green(color);
                                this.blueValue = Color.blue(color);
                            }
                        }
                    } else {
                        // In field mode the channels come from the field's current text colour.
                        int textColor = activeEditText.getCurrentTextColor();
                        this.redValue = Color.red(textColor);
                        this.greenValue = Color.green(textColor);
                        this.blueValue = Color.blue(textColor);
                    }
                } else if (activeEditText.getTag().equals("text_tv1")) {
                    secondTextEdit.getSelectionStart();
                    secondTextEdit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems1.size() > 0) {
                            for (int i = 0; i < textItems1.size(); i++) {
                                int color = textItems1.get(i).getOpacity();
                                this.redValue = Color.red(color);
                                this.greenValue = Color.green(color);
                                this.blueValue = Color.blue(color);
                            }
                        }
                    } else {
                        int textColor = activeEditText.getCurrentTextColor();
                        this.redValue = Color.red(textColor);
                        this.greenValue = Color.green(textColor);
                        this.blueValue = Color.blue(textColor);
                    }
                } else if (activeEditText.getTag().equals("text_tv2")) {
                    textEdit3.getSelectionStart();
                    textEdit3.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems2.size() > 0) {
                            for (int i = 0; i < textItems2.size(); i++) {
                                int color = textItems2.get(i).getOpacity();
                                this.redValue = Color.red(color);
                                this.greenValue = Color.green(color);
                                this.blueValue = Color.blue(color);
                            }
                        }
                    } else {
                        int textColor = activeEditText.getCurrentTextColor();
                        this.redValue = Color.red(textColor);
                        this.greenValue = Color.green(textColor);
                        this.blueValue = Color.blue(textColor);
                    }
                } else if (activeEditText.getTag().equals("text_tv3")) {
                    fourthTextEdit.getSelectionStart();
                    fourthTextEdit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {
                        if (textItems3.size() > 0) {
                            for (int i = 0; i < textItems3.size(); i++) {
                                int color = textItems3.get(i).getOpacity();
                                this.redValue = Color.red(color);
                                this.greenValue = Color.green(color);
                                this.blueValue = Color.blue(color);
                            }
                        }
                    } else {
                        int textColor = activeEditText.getCurrentTextColor();
                        this.redValue = Color.red(textColor);
                        this.greenValue = Color.green(textColor);
                        this.blueValue = Color.blue(textColor);
                    }
                } else if (activeEditText.getTag().equals("text_tv4")) {
                    fifthTextEdit.getSelectionStart();
                    fifthTextEdit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {
                        if (textItems4.size() > 0) {
                            for (int i = 0; i < textItems4.size(); i++) {
                                int color = textItems4.get(i).getOpacity();
                                this.redValue = Color.red(color);
                                this.greenValue = Color.green(color);
                                this.blueValue = Color.blue(color);
                            }
                        }
                    } else {
                        int textColor = activeEditText.getCurrentTextColor();
                        this.redValue = Color.red(textColor);
                        this.greenValue = Color.green(textColor);
                        this.blueValue = Color.blue(textColor);
                    }
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hue goes only to stickers whose border is shown, and setColorType("colored") is
                // set first. There is no fromUser check, so programmatic progress changes apply
                // too.
                int stickerCount = stickerContainer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    View view = stickerContainer.getChildAt(i);
                    if (view instanceof StickerView) {
                        if (((StickerView) view).getBorderVisbilty()) {
                            ((StickerView) view).setColorType("colored");
                            ((StickerView) view).setHueProg(progress);
                        }
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Transparency likewise goes only to stickers with a visible border, for any
                // progress change.
                int stickerCount = stickerContainer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    View view = stickerContainer.getChildAt(i);
                    if (view instanceof StickerView) {
                        if (((StickerView) view).getBorderVisbilty()) {
                            ((StickerView) view).settransparency(progress);
                        }
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division happens before the cast, so progress 7 gives 3.0, not 3.5.
                float radius = (float) (progress / 2);

                canEdit = true;
                updateSelection();
                // A shadow colour of 0 would be fully transparent, so it falls back to opaque
                // black.
                if (shadowColor == 0) {
                    shadowColor = -16777216;
                }
                if (shadowMode.equals("textshadow")) {
                    // Radius, dx and dy all take the same value, so a larger radius also moves the
                    // shadow further down and to the right.
                    activeEditText.setShadowLayer(radius, radius, radius, shadowColor);
                } else {
                    applyTextStyle(radius, radius, radius, shadowColor);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                adjustShadow("");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The ad area is hidden only when ads are off. Any exception raised here is printed and
        // ignored.
        if (!adsEnabled) {
            try {
                adLayout.clearAnimation();
                adLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ImageButton dec = (ImageButton) findViewById(R.id.btn_dec);
        ImageButton inc = (ImageButton) findViewById(R.id.btn_inc);


        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustShadow("dec");
            }
        });
        inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustShadow("inc");
            }
        });

        // Every callback returns false, so the detector never consumes touches and the views below
        // still receive them. The shared pattern is: hide the cursor unless editing is locked, do
        // nothing while locked and dragging, and otherwise hide the keyboard when canEdit is set.
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(false);
                }
                if (editingLocked && isDragging) {

                } else {
                    if (canEdit) {

                        DensityUtils.hideKeyboard(MainActivity.this, activeEditText);
                    }
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(false);
                }
                if (editingLocked && isDragging) {

                } else {
                    if (canEdit) {

                        DensityUtils.hideKeyboard(MainActivity.this, activeEditText);
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(false);
                }
                if (editingLocked && isDragging) {

                } else {
                    if (canEdit) {

                        DensityUtils.hideKeyboard(MainActivity.this, activeEditText);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(false);
                }
                if (editingLocked && isDragging) {

                } else {
                    if (canEdit) {

                        DensityUtils.hideKeyboard(MainActivity.this, activeEditText);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(false);
                }
                if (editingLocked && isDragging) {

                } else {
                    // With canEdit set, a tap clears the selection and opens the text panel.
                    // Otherwise it shows the cursor and asks for the soft keyboard.
                    if (canEdit) {

                        Selection.removeSelection(activeEditText.getText());
                        activeEditText.setTextIsSelectable(false);
                        activeEditText.setSelectAllOnFocus(false);
                        activeEditText.setCursorVisible(false);
                        if (firstTapPending) {
                            firstTapPending = false;
                        }
                        showTextPanel();

                    } else {
                        activeEditText.setSelectAllOnFocus(false);
                        activeEditText.setCursorVisible(true);
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activeEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                return false;
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            // A double tap only drops focus; the word selection in onSingleTapConfirmed does not
            // run for it.
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {

                activeEditText.clearFocus();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {

                activeEditText.clearFocus();
                return false;
            }

            // Called only after the double-tap timeout passes without a second tap, so it runs
            // later than onSingleTapUp for the same touch.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

                if (!editingLocked) {
                    activeEditText.setCursorVisible(true);
                }
                if (editingLocked && isDragging) {

                } else {
                    if (canEdit) {


                        textSelected = false;
                        selectionStart = 0;
                        selectionEnd = 0;

                        int selectionStart1 = activeEditText.getSelectionStart();
                        int selectionEnd1 = activeEditText.getSelectionEnd();
                        // Expand the tapped position to the surrounding word
                        int wordStart = DensityUtils.findWordStart(activeEditText.getText().toString(), selectionStart1);
                        int wordEnd = DensityUtils.findWordEnd(activeEditText.getText().toString(), selectionEnd1);


                        DensityUtils.hideKeyboard(MainActivity.this, activeEditText);


                        // Only a non-empty word is selected. A tap that yields no word opens the
                        // text editor for the matching field instead.
                        if (wordStart != wordEnd && wordStart < wordEnd) {
                            activeEditText.setSelection(wordStart, wordEnd);
                            if (activeEditText.getTag().equals("text_tv")) {

                                Float.valueOf(firstTextEdit.getTextSize()).floatValue();
                                selectionStart = firstTextEdit.getSelectionStart();
                                // getSelectionStart and getSelectionEnd return -1 when there is no
                                // selection, so both are clamped to 0.
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = firstTextEdit.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                // A selection that covers the whole text is not passed to
                                // updateLayerSelection.
                                if (selectionStart == 0 && selectionEnd == firstTextEdit.length()) {
                                } else {
                                    updateLayerSelection(textItems, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems.size(); i++) {

                                    if (textItems.get(i).getHeight() == selectionStart && textItems.get(i).getWidth() == selectionEnd) {
                                        textItems.get(i).getHue();
                                    }
                                }
                            } else if (activeEditText.getTag().equals("text_tv1")) {

                                Float.valueOf(secondTextEdit.getTextSize()).floatValue();
                                selectionStart = secondTextEdit.getSelectionStart();
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = secondTextEdit.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                if (selectionStart == 0 && selectionEnd == secondTextEdit.length()) {
                                } else {
                                    updateLayerSelection(textItems1, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems1.size(); i++) {

                                    if (textItems1.get(i).getHeight() == selectionStart && textItems1.get(i).getWidth() == selectionEnd) {
                                        textItems1.get(i).getHue();
                                    }
                                }
                            } else if (activeEditText.getTag().equals("text_tv2")) {

                                Float.valueOf(textEdit3.getTextSize()).floatValue();
                                selectionStart = textEdit3.getSelectionStart();
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = textEdit3.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                if (selectionStart == 0 && selectionEnd == textEdit3.length()) {
                                } else {
                                    updateLayerSelection(textItems2, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems2.size(); i++) {
                                    if (textItems2.get(i).getHeight() == selectionStart && textItems2.get(i).getWidth() == selectionEnd) {
                                        textItems2.get(i).getHue();
                                    }
                                }
                            } else if (activeEditText.getTag().equals("text_tv3")) {

                                Float.valueOf(fourthTextEdit.getTextSize()).floatValue();
                                selectionStart = fourthTextEdit.getSelectionStart();
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = fourthTextEdit.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                if (selectionStart == 0 && selectionEnd == fourthTextEdit.length()) {
                                } else {
                                    updateLayerSelection(textItems3, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems3.size(); i++) {

                                    if (textItems3.get(i).getHeight() == selectionStart && textItems3.get(i).getWidth() == selectionEnd) {
                                        textItems3.get(i).getHue();
                                    }
                                }
                            } else if (activeEditText.getTag().equals("text_tv4")) {

                                Float.valueOf(fifthTextEdit.getTextSize()).floatValue();
                                selectionStart = fifthTextEdit.getSelectionStart();
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = fifthTextEdit.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                if (selectionStart == 0 && selectionEnd == fifthTextEdit.length()) {
                                } else {
                                    updateLayerSelection(textItems4, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems4.size(); i++) {

                                    if (textItems4.get(i).getHeight() == selectionStart && textItems4.get(i).getWidth() == selectionEnd) {
                                        textItems4.get(i).getHue();
                                    }
                                }
                            }

                            activeEditText.setSelection(selectionStart, selectionEnd);
                        } else {
                            activeEditText.setCursorVisible(false);


                            // Each tag opens the editor with its own field; an unrecognised tag
                            // opens nothing.
                            if (activeEditText.getTag().equals("text_tv")) {
                                DensityUtils.openTextEditor(MainActivity.this, firstTextEdit, activeEditText);
                            } else if (activeEditText.getTag().equals("text_tv1")) {
                                DensityUtils.openTextEditor(MainActivity.this, secondTextEdit, activeEditText);
                            } else if (activeEditText.getTag().equals("text_tv2")) {
                                DensityUtils.openTextEditor(MainActivity.this, textEdit3, activeEditText);
                            } else if (activeEditText.getTag().equals("text_tv3")) {
                                DensityUtils.openTextEditor(MainActivity.this, fourthTextEdit, activeEditText);
                            } else if (activeEditText.getTag().equals("text_tv4")) {
                                DensityUtils.openTextEditor(MainActivity.this, fifthTextEdit, activeEditText);
                            }
                        }
                        // Runs on both paths. Focus, the selection, and the selection and drag
                        // fields are all reset, so the word selection made above lasts only for
                        // the updateLayerSelection call.
                        activeEditText.clearFocus();
                        Selection.removeSelection(activeEditText.getText());
                        selectionStart = 0;
                        selectionEnd = 0;
                        dragStartX = 0;
                        dragStartY = 0;

                        updateTextLayout();
                    }
                }
                return false;
            }
        });

        colorButtons[0] = (ImageView) findViewById(R.id.footer_image1);
        colorButtons[1] = (ImageView) findViewById(R.id.footer_image2);
        colorButtons[2] = (ImageView) findViewById(R.id.footer_image3);
        colorButtons[3] = (ImageView) findViewById(R.id.footer_image4);
        colorButtons[4] = (ImageView) findViewById(R.id.footer_image5);

        colorLabels[0] = (TextView) findViewById(R.id._txtfoter1);
        colorLabels[1] = (TextView) findViewById(R.id._txtfoter2);
        colorLabels[2] = (TextView) findViewById(R.id._txtfoter3);
        colorLabels[3] = (TextView) findViewById(R.id._txtfoter4);
        colorLabels[4] = (TextView) findViewById(R.id._txtfoter5);

        highlightColorTab(0);

        categoryTabs[0] = (RelativeLayout) findViewById(R.id.tabcate1);
        categoryTabs[1] = (RelativeLayout) findViewById(R.id.tabcate2);
        categoryTabs[2] = (RelativeLayout) findViewById(R.id.tabcate3);
        categoryTabs[3] = (RelativeLayout) findViewById(R.id.tabcate4);
        categoryTabs[4] = (RelativeLayout) findViewById(R.id.tabcate5);
        categoryTabs[5] = (RelativeLayout) findViewById(R.id.tabcate6);
        categoryTabs[6] = (RelativeLayout) findViewById(R.id.tabcate7);

        categoryTexts[0] = (TextView) findViewById(R.id.txt_cate1);
        categoryTexts[1] = (TextView) findViewById(R.id.txt_cate2);
        categoryTexts[2] = (TextView) findViewById(R.id.txt_cate3);
        categoryTexts[3] = (TextView) findViewById(R.id.txt_cate4);
        categoryTexts[4] = (TextView) findViewById(R.id.txt_cate5);
        categoryTexts[5] = (TextView) findViewById(R.id.txt_cate6);
        categoryTexts[6] = (TextView) findViewById(R.id.txt_cate7);
        alignIcons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                // Alignment acts on the whole active field and sets canEdit, whatever the format
                // mode.
                activeEditText.setGravity(Gravity.LEFT);
                highlightHueTab(R.id.g1);
            }
        });
        alignIcons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                activeEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                highlightHueTab(R.id.g2);
            }
        });
        alignIcons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                activeEditText.setGravity(Gravity.RIGHT);
                highlightHueTab(R.id.g3);
            }
        });

        Button shadow = (Button) findViewById(R.id.sd_color);
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                // The dialog starts from the field's shadow colour in field mode, or from the
                // first range item's getStcColor() in range mode. With an empty list it starts
                // from the last colour used.
                if (MainActivity.this.shadowMode.equals("textshadow")) {
                    MainActivity.this.activeShadowColor = MainActivity.this.activeEditText.getShadowColor();
                } else {
                    ArrayList<ComponentInfo> textItemsArray = null;
                    if (MainActivity.this.activeEditText.getTag().equals("text_tv")) {
                        textItemsArray = MainActivity.this.textItems;
                    } else if (MainActivity.this.activeEditText.getTag().equals("text_tv1")) {
                        textItemsArray = MainActivity.this.textItems1;

                    } else if (MainActivity.this.activeEditText.getTag().equals("text_tv2")) {
                        textItemsArray = MainActivity.this.textItems2;

                    } else if (MainActivity.this.activeEditText.getTag().equals("text_tv3")) {
                        textItemsArray = MainActivity.this.textItems3;

                    } else if (MainActivity.this.activeEditText.getTag().equals("text_tv4")) {
                        textItemsArray = MainActivity.this.textItems4;

                    }

                    if (textItemsArray.size() > 0) {

                        ComponentInfo activeComponent = textItemsArray.get(0);
                        activeShadowColor = activeComponent.getStcColor();
                    }
                }
                new AmbilWarnaDialog(MainActivity.this, MainActivity.this.activeShadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        MainActivity.this.updateSelection();
                        if (MainActivity.this.shadowMode.equals("textshadow")) {
                            // Only the colour changes; radius and offsets are read back from the
                            // field.
                            MainActivity.this.activeEditText.setShadowLayer(MainActivity.this.activeEditText.getShadowRadius(), MainActivity.this.activeEditText.getShadowDx(), MainActivity.this.activeEditText.getShadowDy(), color);
                            MainActivity.this.activeShadowColor = color;
                            return;
                        }
                        ArrayList<ComponentInfo> textItemsArray = null;
                        if (MainActivity.this.activeEditText.getTag().equals("text_tv")) {
                            textItemsArray = MainActivity.this.textItems;
                        } else if (MainActivity.this.activeEditText.getTag().equals("text_tv1")) {
                            textItemsArray = MainActivity.this.textItems1;

                        } else if (MainActivity.this.activeEditText.getTag().equals("text_tv2")) {
                            textItemsArray = MainActivity.this.textItems2;

                        } else if (MainActivity.this.activeEditText.getTag().equals("text_tv3")) {
                            textItemsArray = MainActivity.this.textItems3;

                        } else if (MainActivity.this.activeEditText.getTag().equals("text_tv4")) {
                            textItemsArray = MainActivity.this.textItems4;

                        }
                        if (textItemsArray.size() > 0) {
                            // The last item's getRotation(), getX() and getY() go into
                            // applyTextStyle in the positions where the shadow bar passes radius,
                            // dx and dy. With an empty list nothing is applied and
                            // activeShadowColor keeps its old value.
                            ComponentInfo updatedItem = textItemsArray.get(textItemsArray.size() - 1);

                            float posX = updatedItem.getRotation();
                            float posX11 = updatedItem.getX();
                            float posX12 = updatedItem.getY();
                            MainActivity.this.applyTextStyle(posX, posX11, posX12, color);
                            MainActivity.this.activeShadowColor = color;
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
            }
        });

        boldIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;

                updateSelection();


                if (MainActivity.this.formatMode.equals("textformat")) {
                    // Typeface style values are 0 normal, 1 bold, 2 italic and 3 bold italic.
                    if (activeEditText.getTypeface().getStyle() == 1) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), 0), Typeface.NORMAL);
                        cornerHandles[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else if (activeEditText.getTypeface().getStyle() == 3) {
                        // Bold italic: drop bold, keep italic
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), 0), Typeface.NORMAL);
                        // After the reset above, getStyle() is 0, so this yields 0 | ITALIC = 2,
                        // plain italic.
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                        cornerHandles[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        // Adds bold to whatever style is set, so normal becomes 1 and italic
                        // becomes 3.
                        activeEditText.setTypeface(activeEditText.getTypeface(), Typeface.BOLD | activeEditText.getTypeface().getStyle());
                        cornerHandles[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    refreshSpans();

                } else {
                    // In range mode, bold flips isTouchable on every item of the active field's
                    // list. Each item flips on its own, so items that differ before still differ
                    // after. The bold indicator is not changed in this mode.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isTouchable()) {
                                updatedItem.setTouchable(false);
                            } else {
                                updatedItem.setTouchable(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isTouchable()) {
                                updatedItem.setTouchable(false);
                            } else {
                                updatedItem.setTouchable(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isTouchable()) {
                                updatedItem.setTouchable(false);
                            } else {
                                updatedItem.setTouchable(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isTouchable()) {
                                updatedItem.setTouchable(false);
                            } else {
                                updatedItem.setTouchable(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isTouchable()) {
                                updatedItem.setTouchable(false);
                            } else {
                                updatedItem.setTouchable(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    // refreshSpans runs before applySpanStyles, in the same order in all four
                    // format buttons.
                    refreshSpans();
                    applySpanStyles();
                }
            }
        });
        italicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;

                updateSelection();

                if (MainActivity.this.formatMode.equals("textformat")) {
                    if (activeEditText.getTypeface().getStyle() == 2) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), 0), Typeface.NORMAL);
                        cornerHandles[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else if (activeEditText.getTypeface().getStyle() == 3) {
                        // Bold italic: drop italic, keep bold
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), 0), Typeface.NORMAL);
                        // After the reset, getStyle() is 0, so 0 | BOLD = 1, plain bold.
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.BOLD);
                        cornerHandles[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                        cornerHandles[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    refreshSpans();
                } else {
                    // Range-mode italic flips isBorderVisible on each item in the same way,
                    // without changing the indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isBorderVisible()) {
                                updatedItem.setBorderVisible(false);
                            } else {
                                updatedItem.setBorderVisible(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isBorderVisible()) {
                                updatedItem.setBorderVisible(false);
                            } else {
                                updatedItem.setBorderVisible(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isBorderVisible()) {
                                updatedItem.setBorderVisible(false);
                            } else {
                                updatedItem.setBorderVisible(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isBorderVisible()) {
                                updatedItem.setBorderVisible(false);
                            } else {
                                updatedItem.setBorderVisible(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isBorderVisible()) {
                                updatedItem.setBorderVisible(false);
                            } else {
                                updatedItem.setBorderVisible(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    refreshSpans();
                    applySpanStyles();
                }
            }
        });
        underlineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                canEdit = true;
                updateSelection();
                if (MainActivity.this.formatMode.equals("textformat")) {
                    // Tests and clears only the underline bit, so strike-through and the other
                    // paint flags are kept.
                    if ((activeEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        cornerHandles[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        cornerHandles[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    refreshSpans();
                } else {
                    // Range-mode underline flips isHidden on each item, without changing the
                    // indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isHidden()) {
                                updatedItem.setHidden(false);
                            } else {
                                updatedItem.setHidden(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isHidden()) {
                                updatedItem.setHidden(false);
                            } else {
                                updatedItem.setHidden(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isHidden()) {
                                updatedItem.setHidden(false);
                            } else {
                                updatedItem.setHidden(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isHidden()) {
                                updatedItem.setHidden(false);
                            } else {
                                updatedItem.setHidden(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isHidden()) {
                                updatedItem.setHidden(false);
                            } else {
                                updatedItem.setHidden(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }
                    refreshSpans();
                    applySpanStyles();
                }
            }
        });
        strikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                updateSelection();
                if (MainActivity.this.formatMode.equals("textformat")) {
                    // Tests and clears only the strike-through bit, so underline and the other
                    // paint flags are kept.
                    if ((activeEditText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        cornerHandles[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        cornerHandles[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }
                    refreshSpans();
                } else {
                    // Range-mode strike flips isUnlocked on each item, without changing the
                    // indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isUnlocked()) {
                                updatedItem.setUnlocked(false);
                            } else {
                                updatedItem.setUnlocked(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isUnlocked()) {
                                updatedItem.setUnlocked(false);
                            } else {
                                updatedItem.setUnlocked(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isUnlocked()) {
                                updatedItem.setUnlocked(false);
                            } else {
                                updatedItem.setUnlocked(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isUnlocked()) {
                                updatedItem.setUnlocked(false);
                            } else {
                                updatedItem.setUnlocked(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isUnlocked()) {
                                updatedItem.setUnlocked(false);
                            } else {
                                updatedItem.setUnlocked(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    refreshSpans();
                    applySpanStyles();
                }

            }
        });
        // Created last, once stickerContainer, frameLayout and panelButton are bound, since it
        // receives those views.
        overlayHelper = new LayerListFragment();
        overlayHelper.setViews(stickerContainer, frameLayout, panelButton);
        showFragment(overlayHelper);
    }
}
