package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import app.adapter.ColorAdapter;
import app.adapter.FilterAdapter;
import app.adapter.FontAdapter;
import app.adapter.ShaderAdapter;
import app.database.DatabaseHelper;
import app.database.TextTemplate;
import com.torrolin.textoverphoto.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.d0;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {
    String imgPath;
    ShaderAdapter shaderAdapter;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;
    FilterAdapter backgroundPicker;
    SeekBar shadowSeekBar;
    int shadowColor;
    RelativeLayout allEditLayout;
    TextView txtTitleLabel;
    TextView punchFormatTitle;
    ArrayList<ComponentInfo> textItems;
    TextView txtFont;
    ArrayList<ComponentInfo> textItems1;
    TextView punchFontTitle;
    ArrayList<ComponentInfo> textItems2;
    TextView infoText1;
    ArrayList<ComponentInfo> textItems3;
    TextView fontLabel;
    DatabaseHelper dbHelper;
    ArrayList<ComponentInfo> textItems4;
    TextView headerText;
    d0 gpuFilter;
    TextView editTxt4;
    TextView statusText;
    TextView txtAllPunch;
    RelativeLayout txtColorTab;
    RelativeLayout punchColorTab;
    String fileName;
    RelativeLayout textShadowTab;
    ImageView background;
    RelativeLayout punchShadowTab;
    RelativeLayout shaderTxtTab;
    RelativeLayout shaderPunchTab;
    RelativeLayout fontTxtTab;
    RelativeLayout fontPunchTab;
    TextView infoTextView;
    RelativeLayout formatTxtTab;
    RelativeLayout formatPunchTab;
    String openFrom;
    LinearLayout toolPanel;
    private File tempFile = null;
    String textSize2 = "20";
    String shadowDx = "0.0f";
    String shadowDy = "0.0f";
    String shadowRadius = "0.0f";
    String shadowColorValue = "0";
    String punchTextSize = "20";
    String allTextSize = "20";
    String fontName1 = "";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";
    /**
     * The literal string "null" is the no-shader marker compared against in selectPunchTabs, not a
     * null reference.
     */
    String shaderPath1 = "null";
    String shaderPath2 = "null";
    String shaderPath3 = "null";
    String shaderPath4 = "null";
    String shaderPath5 = "null";
    String backgroundType = "Background";
    int templateIndex = 1;
    EditText activeEditText = null;
    int currentIndex = 0;
    int mX = 0;
    int mY = 0;
    boolean canEdit = true;
    int itemLimit1 = 5;
    String colorMode = "textclr";
    String shadowMode = "textshadow";
    String shaderMode = "textshader";
    String fontMode = "textfont";
    String formatMode = "textformat";
    /**
     * One button per span flag, indexed in the order touchable, border visible, hidden, unlocked.
     */
    ImageView[] controlButtons = new ImageView[4];

    /**
     * Chooses how the editor is filled from openFrom, which must be non-null.
     */
    private void loadEditorContent() {
        if (this.openFrom.equals("Template")) {
            loadTextLayers("default");
            showFooterPanel2();
            // Only the first row's dimensions are used; when the query returns no rows, text
            // fitting is skipped.
            List<TextTemplate> templateData = this.dbHelper.loadQuotesByCollumId(this.templateIndex);
            if (templateData.size() > 0) {
                String str = templateData.get(0).getDimensions();
                // The dimensions must be two numbers joined by '-'; each is parsed as a float and
                // truncated, so "720.0-1280.0" gives 720 and 1280.
                String[] parts = str.split("-");
                fitTextSize((int) Float.parseFloat(parts[0]), (int) Float.parseFloat(parts[1]), this.textItems, this.itemLimit1, null);
            }
        } else if (this.openFrom.equals("freeStyle")) {
            showFooterPanel3();
        } else {
            new HashMap<>();
            // Any other source loads layers without the "default" key and places stickers from the
            // returned map for the same template index.
            HashMap<Integer, Object> layerMap = loadTextLayers("");
            loadStickers(this.templateIndex, layerMap);
            showFooterPanel2();
        }
        // The background picker is set in every branch, including freeStyle.
        this.backgroundPicker.setFilterSource(this.backgroundType);
    }

    private void addSelectionStyle() {
        String fontIndicator;

        // The whole-text range is the default, but nothing is added unless the field has focus, so
        // these values only stay in mX and mY.
        this.mX = 0;
        this.mY = this.activeEditText.getText().length();
        if (this.activeEditText.isFocused()) {
            int selStart = this.activeEditText.getSelectionStart();
            int selEnd = this.activeEditText.getSelectionEnd();
            // Selection ends come back reversed when the user drags backwards, and as -1 when
            // there is none, so they are ordered and clamped to 0: start 8 and end 3 give the
            // range 3 to 8.
            this.mX = Math.max(0, Math.min(selStart, selEnd));
            this.mY = Math.max(0, Math.max(selStart, selEnd));
            // A bare cursor (empty range) adds no span, yet the edit panel is still shown and the
            // spans are still refreshed below.
            if (this.mX != this.mY) {
                ComponentInfo t = new ComponentInfo();
                // Height holds the span start and width the span end; the duplicate checks below
                // match on this pair.
                t.setHeight(this.mX);
                t.setWidth(this.mY);
                // getTextSize is in pixels; dividing by density and truncating gives the stored
                // size, e.g. 60 px at density 3.0 gives 20.
                int size = (int) (this.activeEditText.getTextSize() / getResources().getDisplayMetrics().density);
                int color = this.activeEditText.getCurrentTextColor();
                t.setHue(size);
                t.setOpacity(color);
                if (this.activeEditText.getTag().equals("text_tv")) {
                    fontIndicator = this.fontName1;
                } else if (this.activeEditText.getTag().equals("text_tv1")) {
                    fontIndicator = this.fontName2;
                } else if (this.activeEditText.getTag().equals("text_tv2")) {
                    fontIndicator = this.fontName3;
                } else if (this.activeEditText.getTag().equals("text_tv3")) {
                    fontIndicator = this.fontName4;
                } else {
                    fontIndicator = this.activeEditText.getTag().equals("text_tv4") ? this.fontName5 : "";
                }
                String shaderResource = "";
                if (this.activeEditText.getTag().equals("text_tv")) {
                    shaderResource = this.shaderPath1;
                } else if (this.activeEditText.getTag().equals("text_tv1")) {
                    shaderResource = this.shaderPath2;
                } else if (this.activeEditText.getTag().equals("text_tv2")) {
                    shaderResource = this.shaderPath3;
                } else if (this.activeEditText.getTag().equals("text_tv3")) {
                    shaderResource = this.shaderPath4;
                } else if (this.activeEditText.getTag().equals("text_tv4")) {
                    shaderResource = this.shaderPath5;
                }
                // Lock state carries the font name of the focused field and the background
                // resource carries its shader path ("null" when none is set).
                t.setLockState(fontIndicator);
                t.setX(this.activeEditText.getShadowDx());
                t.setY(this.activeEditText.getShadowDy());
                t.setRotation(this.activeEditText.getShadowRadius());
                t.setStcColor(this.activeEditText.getShadowColor());
                t.setBgResource(shaderResource);
                // New spans start with all four toggles off; selectPunchTabs shows these flags on
                // controlButtons 0 to 3.
                t.setTouchable(false);
                t.setBorderVisible(false);
                t.setHidden(false);
                t.setUnlocked(false);
                // A span whose start and end already exist in the list is not added again, so
                // restyling the same range keeps the first entry.
                if (this.activeEditText.getTag().equals("text_tv")) {
                    boolean skip = false;
                    if (this.textItems.size() > 0) {
                        for (int temp = 0; temp < this.textItems.size(); temp++) {
                            if (this.textItems.get(temp).getHeight() == this.mX && this.textItems.get(temp).getWidth() == this.mY) {
                                skip = true;
                            }
                        }
                    }
                    if (!skip) {
                        this.textItems.add(t);
                    }
                } else if (this.activeEditText.getTag().equals("text_tv1")) {
                    boolean skip2 = false;
                    if (this.textItems1.size() > 0) {
                        for (int temp2 = 0; temp2 < this.textItems1.size(); temp2++) {
                            if (this.textItems1.get(temp2).getHeight() == this.mX && this.textItems1.get(temp2).getWidth() == this.mY) {
                                skip2 = true;
                            }
                        }
                    }
                    if (!skip2) {
                        this.textItems1.add(t);
                    }
                } else if (this.activeEditText.getTag().equals("text_tv2")) {
                    boolean skip3 = false;
                    if (this.textItems2.size() > 0) {
                        for (int temp3 = 0; temp3 < this.textItems2.size(); temp3++) {
                            if (this.textItems2.get(temp3).getHeight() == this.mX && this.textItems2.get(temp3).getWidth() == this.mY) {
                                skip3 = true;
                            }
                        }
                    }
                    if (!skip3) {
                        this.textItems2.add(t);
                    }
                } else if (this.activeEditText.getTag().equals("text_tv3")) {
                    boolean skip4 = false;
                    if (this.textItems3.size() > 0) {
                        for (int temp4 = 0; temp4 < this.textItems3.size(); temp4++) {
                            if (this.textItems3.get(temp4).getHeight() == this.mX && this.textItems3.get(temp4).getWidth() == this.mY) {
                                skip4 = true;
                            }
                        }
                    }
                    if (!skip4) {
                        this.textItems3.add(t);
                    }
                } else if (this.activeEditText.getTag().equals("text_tv4")) {
                    boolean skip5 = false;
                    if (this.textItems4.size() > 0) {
                        for (int temp5 = 0; temp5 < this.textItems4.size(); temp5++) {
                            if (this.textItems4.get(temp5).getHeight() == this.mX && this.textItems4.get(temp5).getWidth() == this.mY) {
                                skip5 = true;
                            }
                        }
                    }
                    if (!skip5) {
                        this.textItems4.add(t);
                    }
                }
            }
            // 0 is View.VISIBLE, so the tool panel is swapped out only when the edit layout is not
            // already showing.
            if (this.allEditLayout.getVisibility() != 0) {
                this.allEditLayout.setVisibility(View.VISIBLE);
                this.toolPanel.setVisibility(View.GONE);
            }
            refreshSpans();
        }
        // The keyboard is hidden in every case, even when the field had no focus and nothing was
        // added.
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    /**
     * Adds a span over the selected range like addSelectionStyle, except that an empty range is
     * not skipped, so a zero-length span can be stored.
     */
    private void addPunchStyle() {
        String fontIndicator;

        this.mX = 0;
        this.mY = this.activeEditText.getText().length();
        if (this.activeEditText.isFocused()) {
            int selStart = this.activeEditText.getSelectionStart();
            int selEnd = this.activeEditText.getSelectionEnd();
            this.mX = Math.max(0, Math.min(selStart, selEnd));
            this.mY = Math.max(0, Math.max(selStart, selEnd));
            ComponentInfo t = new ComponentInfo();
            t.setHeight(this.mX);
            t.setWidth(this.mY);
            // Five pixels are added before converting, so the span is drawn larger: 60 px at
            // density 3.0 gives (65 / 3) = 21 after truncation.
            int size = (int) ((this.activeEditText.getTextSize() + 5.0f) / getResources().getDisplayMetrics().density);
            t.setHue(size);
            // This is 0xFF000000, opaque black; the span colour is fixed rather than taken from
            // the field.
            t.setOpacity(-16777216);
            if (this.activeEditText.getTag().equals("text_tv")) {
                fontIndicator = this.fontName1;
            } else if (this.activeEditText.getTag().equals("text_tv1")) {
                fontIndicator = this.fontName2;
            } else if (this.activeEditText.getTag().equals("text_tv2")) {
                fontIndicator = this.fontName3;
            } else if (this.activeEditText.getTag().equals("text_tv3")) {
                fontIndicator = this.fontName4;
            } else {
                fontIndicator = this.activeEditText.getTag().equals("text_tv4") ? this.fontName5 : "";
            }
            String shaderResource = "";
            if (this.activeEditText.getTag().equals("text_tv")) {
                shaderResource = this.shaderPath1;
            } else if (this.activeEditText.getTag().equals("text_tv1")) {
                shaderResource = this.shaderPath2;
            } else if (this.activeEditText.getTag().equals("text_tv2")) {
                shaderResource = this.shaderPath3;
            } else if (this.activeEditText.getTag().equals("text_tv3")) {
                shaderResource = this.shaderPath4;
            } else if (this.activeEditText.getTag().equals("text_tv4")) {
                shaderResource = this.shaderPath5;
            }
            t.setLockState(fontIndicator);
            t.setX(this.activeEditText.getShadowDx());
            t.setY(this.activeEditText.getShadowDy());
            t.setRotation(this.activeEditText.getShadowRadius());
            t.setStcColor(this.activeEditText.getShadowColor());
            t.setBgResource(shaderResource);
            t.setTouchable(false);
            t.setBorderVisible(false);
            t.setHidden(false);
            t.setUnlocked(false);
            if (this.activeEditText.getTag().equals("text_tv")) {
                boolean skip = false;
                if (this.textItems.size() > 0) {
                    for (int temp = 0; temp < this.textItems.size(); temp++) {
                        if (this.textItems.get(temp).getHeight() == this.mX && this.textItems.get(temp).getWidth() == this.mY) {
                            skip = true;
                        }
                    }
                }
                if (!skip) {
                    this.textItems.add(t);
                }
            } else if (this.activeEditText.getTag().equals("text_tv1")) {
                boolean skip2 = false;
                if (this.textItems1.size() > 0) {
                    for (int temp2 = 0; temp2 < this.textItems1.size(); temp2++) {
                        if (this.textItems1.get(temp2).getHeight() == this.mX && this.textItems1.get(temp2).getWidth() == this.mY) {
                            skip2 = true;
                        }
                    }
                }
                if (!skip2) {
                    this.textItems1.add(t);
                }
            } else if (this.activeEditText.getTag().equals("text_tv2")) {
                boolean skip3 = false;
                if (this.textItems2.size() > 0) {
                    for (int temp3 = 0; temp3 < this.textItems2.size(); temp3++) {
                        if (this.textItems2.get(temp3).getHeight() == this.mX && this.textItems2.get(temp3).getWidth() == this.mY) {
                            skip3 = true;
                        }
                    }
                }
                if (!skip3) {
                    this.textItems2.add(t);
                }
            } else if (this.activeEditText.getTag().equals("text_tv3")) {
                boolean skip4 = false;
                if (this.textItems3.size() > 0) {
                    for (int temp4 = 0; temp4 < this.textItems3.size(); temp4++) {
                        if (this.textItems3.get(temp4).getHeight() == this.mX && this.textItems3.get(temp4).getWidth() == this.mY) {
                            skip4 = true;
                        }
                    }
                }
                if (!skip4) {
                    this.textItems3.add(t);
                }
            } else if (this.activeEditText.getTag().equals("text_tv4")) {
                boolean skip5 = false;
                if (this.textItems4.size() > 0) {
                    for (int temp5 = 0; temp5 < this.textItems4.size(); temp5++) {
                        if (this.textItems4.get(temp5).getHeight() == this.mX && this.textItems4.get(temp5).getWidth() == this.mY) {
                            skip5 = true;
                        }
                    }
                }
                if (!skip5) {
                    this.textItems4.add(t);
                }
            }
            if (this.allEditLayout.getVisibility() != 0) {
                this.allEditLayout.setVisibility(View.VISIBLE);
                this.toolPanel.setVisibility(View.GONE);
            }
            refreshSpans();
        }
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    /**
     * Switches all five tab groups to punch mode, then syncs the pickers with the first span of
     * the focused field.
     */
    private void selectPunchTabs() {
        this.formatTxtTab.setBackgroundResource(R.drawable.border_light_box);
        this.formatPunchTab.setBackgroundResource(R.drawable.border_dark_box);
        // These mode strings are only assigned here; the text-side values from the field defaults
        // are the starting state.
        this.formatMode = "punchformat";
        this.fontTxtTab.setBackgroundResource(R.drawable.border_light_box);
        this.fontPunchTab.setBackgroundResource(R.drawable.border_dark_box);
        this.fontMode = "punchfont";
        this.txtColorTab.setBackgroundResource(R.drawable.border_light_box);
        this.punchColorTab.setBackgroundResource(R.drawable.border_dark_box);
        this.colorMode = "punchclr";
        this.textShadowTab.setBackgroundResource(R.drawable.border_light_box);
        this.punchShadowTab.setBackgroundResource(R.drawable.border_dark_box);
        this.shadowMode = "punchshadow";
        this.shaderTxtTab.setBackgroundResource(R.drawable.border_light_box);
        this.shaderPunchTab.setBackgroundResource(R.drawable.border_dark_box);
        this.shaderMode = "punchshader";
        this.txtTitleLabel.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.txtFont.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.statusText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.infoText1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.headerText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.punchFormatTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.punchFontTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.txtAllPunch.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.fontLabel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.editTxt4.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Span list of the focused text field
        ArrayList<ComponentInfo> list = null;
        if (this.activeEditText.getTag().equals("text_tv")) {
            list = this.textItems;
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            list = this.textItems1;
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            list = this.textItems2;
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            list = this.textItems3;
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            list = this.textItems4;
        }
        // With no spans yet, the shadow bar, pickers and toggle tints keep their current state.
        if (list.size() > 0) {
            ComponentInfo comp = list.get(0);
            float scaleRatio = comp.getRotation();
            // The shadow colour comes from the field itself, not from the span.
            this.shadowColor = this.activeEditText.getShadowColor();
            // Rotation holds the shadow radius captured when the span was added; the bar shows
            // twice that, so a radius of 7.5 gives progress 15.
            this.shadowSeekBar.setProgress((int) (scaleRatio * 2.0f));
            String fontPath = comp.getBgResource();
            String[] availableFonts = getResources().getStringArray(R.array.font_array);
            // -1 is passed on when no font entry matches.
            int fontPosition = -1;
            for (int q = 0; q < availableFonts.length; q++) {
                if (fontPath.equals(availableFonts[q])) {
                    fontPosition = q;
                    break;
                }
            }
            this.fontAdapter.setSelectedPosition(fontPosition);
            String shaderIdentifier = comp.getLockState();
            // The string "null" marks no shader; then the shader selection is left unchanged.
            if (!shaderIdentifier.equals("null")) {
                int shaderPosition = -1;
                for (int q2 = 0; q2 < DensityUtils.shaderNames.length; q2++) {
                    if (comp.getLockState().equals(DensityUtils.shaderNames[q2])) {
                        shaderPosition = q2;
                        break;
                    }
                }
                this.shaderAdapter.setSelectedPosition(shaderPosition);
            }
            int colorValue = comp.getOpacity();
            // -1 is passed on when the span colour is not in the palette.
            int colorIndex = -1;
            for (int r = 0; r < DensityUtils.colors.length; r++) {
                if (colorValue == DensityUtils.colors[r]) {
                    colorIndex = r;
                    break;
                }
            }
            this.colorAdapter.setSelectedPosition(colorIndex);
            // Buttons 0 to 3 map to touchable, border visible, hidden and unlocked; each is tinted
            // with the accent colour when its flag is set and transparent otherwise.
            if (comp.isTouchable()) {
                this.controlButtons[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.controlButtons[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isBorderVisible()) {
                this.controlButtons[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.controlButtons[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isHidden()) {
                this.controlButtons[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.controlButtons[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isUnlocked()) {
                this.controlButtons[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.controlButtons[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
        }
    }
}
