package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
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
import java.util.List;

import app.database.DatabaseHelper;
import app.database.ShapeTemplate;
import app.database.TextTemplate;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.ShaderSpan;
import com.torrolin.textoverphoto.utils.ShadowSpan;
import com.torrolin.textoverphoto.utils.TypefaceSpan;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ComponentView.ComponentListener {

    RelativeLayout canvasLayout, textLayout1, textLayout2, textLayout3, textLayout4, textLayout5;
    RelativeLayout.LayoutParams layoutParams;
    int paddingX, paddingY;
    int projectId;
    EditText firstTextEdit, secondTextEdit, textEdit3, fourthTextEdit, fifthTextEdit;
    String posX1 = "0.0f", defaultX = "0.0f", rotation1 = "0";
    String textSize2 = "20", posX2 = "0.0f", letterSpacing = "0.0f", rotation2 = "0";
    String defaultShadowOffset = "0.0f", posY3 = "0.0f", rotation3 = "0";
    String posX4 = "0.0f", outlineWidth = "0.0f", rotation4 = "0";
    String posX5 = "0.0f", opacity = "0.0f", rotation5 = "0";
    String fontName1 = "", fontName2 = "", fontName3 = "", fontName4 = "", fontName5 = "";
    String shaderPath1 = "null", shaderPath2 = "null", shaderPath3 = "null", shaderPath4 = "null", shaderPath5 = "null";
    String currentTemplate = "t1";
    int templateIndex = 1;
    EditText activeEditText = null;
    String highlightHint = "Tap on word to highlight";
    int itemLimit1 = 5, itemLimit2 = 5, itemLimit3 = 5, itemLimit4 = 5, itemLimit5 = 5;
    RelativeLayout[] categoryTabs = new RelativeLayout[7];
    TextView infoText1;
    ArrayList<ComponentInfo> textItems, textItems1, textItems2, textItems3, textItems4;
    TextView[] categoryTexts = new TextView[7];

    private File tempFile = null;
    Bitmap layoutBitmap, gpuBitmap;
    TextView statusText;
    String imagePath;
    GPUImageView gpuImageView;
    ImageView imageView;
    DatabaseHelper dbHelper;
    public static Bitmap compositeBitmap;

    // Sets the colour on every styled word range of the active text box and rebuilds its spans
    public void applyColor(int color) {
        SpannableString spannableString = new SpannableString(activeEditText.getText().toString());
        ArrayList<ComponentInfo> textItems = null;
        // The tag picks the item list: "text_tv" uses textItems, "text_tv1" uses textItems1, and
        // so on up to "text_tv4" with textItems4. For the first two tags an empty list leaves
        // textItems null and skips the rebuild. In every case the text is rebuilt from its plain
        // string, so an empty list removes all spans.
        if (activeEditText.getTag().equals("text_tv")) {
            if (this.textItems.size() > 0) {
                textItems = this.textItems;
                for (int i = 0; i < textItems.size(); i++) {
                    ComponentInfo item = textItems.get(i);
                    // The colour is stored in the item's opacity field, which is the value the
                    // ForegroundColorSpan below reads.
                    item.setOpacity(color);
                    textItems.set(i, item);
                }
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            if (this.textItems1.size() > 0) {
                textItems = this.textItems1;
                for (int i = 0; i < textItems.size(); i++) {
                    ComponentInfo item = textItems.get(i);
                    item.setOpacity(color);
                    textItems.set(i, item);
                }
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            textItems = this.textItems2;
            for (int i = 0; i < textItems.size(); i++) {
                ComponentInfo item = textItems.get(i);
                item.setOpacity(color);
                textItems.set(i, item);
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            textItems = this.textItems3;
            for (int i = 0; i < textItems.size(); i++) {
                ComponentInfo item = textItems.get(i);
                item.setOpacity(color);
                textItems.set(i, item);
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            textItems = this.textItems4;
            for (int i = 0; i < textItems.size(); i++) {
                ComponentInfo item = textItems.get(i);
                item.setOpacity(color);
                textItems.set(i, item);
            }
        }
        if (textItems != null) {

            for (int i = 0; i < textItems.size(); i++) {

                // getHeight() and getWidth() hold the start and end character offsets of the
                // range. Ranges that end past the current text length are skipped, so setSpan does
                // not throw after the text has become shorter.
                if (textItems.get(i).getWidth() <= activeEditText.getText().length()) {

                    // Each range is styled inside its own try. A bad asset path or an image that
                    // fails to decode stops only the remaining spans of that range. Spans already
                    // set, and all other ranges, are kept.
                    try {
                        // The stored size is multiplied by screen density and truncated, e.g. 14 ×
                        // 2.75 = 38.5, which becomes 38 px.
                        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (textItems.get(i).getHue() * this.getResources().getDisplayMetrics().density), null, null), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        spannableString.setSpan(new ForegroundColorSpan(textItems.get(i).getOpacity()), textItems.get(i).getHeight(), textItems.get(i).getWidth(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        // An empty asset path keeps the box's current typeface for this range.
                        if (textItems.get(i).getBgResource().equals("")) {
                            font = activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), textItems.get(i).getBgResource());
                        }
                        spannableString.setSpan(new TypefaceSpan(font), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        // ShadowSpan receives the item's rotation, x, y and stcColor, in that
                        // order.
                        spannableString.setSpan(new ShadowSpan(textItems.get(i).getRotation(), textItems.get(i).getX(), textItems.get(i).getY(), textItems.get(i).getStcColor()), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        BitmapShader shaderImage = null;
                        // The literal string "null", not a null reference, marks a range without
                        // an image fill. Any other value is passed to JniUtils, decoded, and tiled
                        // with MIRROR in both directions.
                        if (!textItems.get(i).getLockState().equals("null")) {
                            byte[] decryptImage = JniUtils.decryptResourceJNI(this, textItems.get(i).getLockState());
                            Bitmap replaceBitmap = BitmapFactory.decodeByteArray(decryptImage, 0, decryptImage.length);
                            shaderImage = new BitmapShader(replaceBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        // ShaderSpan is set on every range, with a null shader when no image was
                        // loaded.
                        spannableString.setSpan(new ShaderSpan(shaderImage), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);

                        // The flags map to styles as follows: touchable gives bold, borderVisible
                        // gives italic, hidden gives underline, and unlocked gives strikethrough.
                        if (textItems.get(i).isTouchable()) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        }
                        if (textItems.get(i).isBorderVisible()) {
                            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        }
                        if (textItems.get(i).isHidden()) {
                            spannableString.setSpan(new UnderlineSpan(), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        }
                        if (textItems.get(i).isUnlocked()) {
                            spannableString.setSpan(new StrikethroughSpan(), textItems.get(i).getHeight(), textItems.get(i).getWidth(), 0);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }
        }
        // The rebuilt text replaces the whole content of the active box.
        Spanned result = new SpannableStringBuilder()
                .append(spannableString);
        CharSequence resultChars = result.subSequence(0, result.length());
        activeEditText.setText(resultChars);
    }

    public void highlightTab(int id) {
        for (int i = 0; i < categoryTabs.length; i++) {
            // categoryTabs and categoryTexts are parallel arrays of seven, and every slot must be
            // filled or this loop throws. Only the tab whose view id matches gets the dark border
            // and accent colour. All others are reset, so an unknown id clears every highlight.
            if (categoryTabs[i].getId() == id) {
                categoryTabs[i].setBackgroundResource(R.drawable.border_dark);
                categoryTexts[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            } else {
                categoryTabs[i].setBackgroundResource(R.drawable.border_light);
                categoryTexts[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
            }
        }
    }

    public Bitmap captureBitmap() {
        canvasLayout.setDrawingCacheEnabled(true);
        // The copy is taken while the drawing cache is still enabled, because disabling the cache
        // discards the cached bitmap.
        layoutBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        // The fallback draws the layout onto a new ARGB_8888 bitmap of its current size. Error is
        // caught as well, so an OutOfMemoryError, or a zero width or height, leaves layoutBitmap
        // null instead of crashing.
        if (layoutBitmap == null) {

            try {
                layoutBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(layoutBitmap);
                canvasLayout.draw(canvas);
            } catch (Exception | Error e) {
                e.printStackTrace();
                ErrorLogger.logError(e, "Exception | Error : Canvas");
            }
        }
        // capture() waits for the GPU render. If the wait is interrupted, gpuBitmap keeps whatever
        // it held before.
        try {
            gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
        } catch (InterruptedException e) {
            ErrorLogger.logError(e, "Exception");
            e.printStackTrace();
        }
        // The result is kept in the static compositeBitmap, so it outlives this activity instance
        // and other classes can read it.
        compositeBitmap = overlayBitmaps(gpuBitmap, layoutBitmap);
        return compositeBitmap;
    }

    /**
     * Builds one ComponentInfo for each stored range of template templateIndex whose category
     * equals cat, and appends it to t_items. The list is not cleared first, so calling this twice
     * with the same list duplicates ranges. Numbers are parsed without a catch, so a malformed
     * value throws NumberFormatException.
     */
    private void loadStyles(ArrayList<ComponentInfo> t_items, String tag, EditText contentEditText, int cat) {
        List<ShapeTemplate> textInfoList = dbHelper.loadTextsByCollumId(templateIndex);
        for (int i = 0; i < textInfoList.size(); i++) {
            if (textInfoList.get(i).getCategory() == cat) {
                ComponentInfo ws = new ComponentInfo();
                ws.setHeight(Integer.parseInt(textInfoList.get(i).getHeight()));
                ws.setWidth(Integer.parseInt(textInfoList.get(i).getWidth()));
                Resources res = getResources();
                // With tag "default", the stored size is truncated and added to the box's current
                // text size in pixels before toPixels, e.g. "4.7" and 40 px give toPixels(44).
                // Otherwise the stored value is only truncated.
                if (tag.equals("default")) {
                    float textSizeKt = Float.valueOf(contentEditText.getTextSize());
                    int hue = (int) DensityUtils.toPixels((int) Float.parseFloat(textInfoList.get(i).getHue())
                            + (int) textSizeKt, this);
                    ws.setHue(hue);
                } else {
                    ws.setHue((int) Float.parseFloat(textInfoList.get(i).getHue()));
                }
                ws.setOpacity(Integer.parseInt(textInfoList.get(i).getOpacity()));
                ws.setLockState(textInfoList.get(i).getLockState());
                ws.setX(Float.parseFloat(textInfoList.get(i).getX()));
                ws.setY(Float.parseFloat(textInfoList.get(i).getY()));
                ws.setRotation(Float.parseFloat(textInfoList.get(i).getRotation()));
                ws.setStcColor(Integer.parseInt(textInfoList.get(i).getStcColor()));
                ws.setBgResource(textInfoList.get(i).getBgResource());
                ws.setTouchable(Boolean.valueOf(textInfoList.get(i).isTouchable()));
                ws.setBorderVisible(Boolean.valueOf(textInfoList.get(i).isBorderVisible()));
                ws.setHidden(Boolean.valueOf(textInfoList.get(i).isHidden()));
                ws.setUnlocked(Boolean.valueOf(textInfoList.get(i).isUnlocked()));
                t_items.add(ws);
            }
        }
        refreshSpans();
    }

    LinearLayout toolPanel;

    /**
     * Applies the first stored row of template templateIndex to the first visible text box only,
     * checked from textLayout1 to textLayout5. The other boxes stay untouched, and an empty result
     * throws.
     */
    protected void applyTemplate() {
        toolPanel.setVisibility(View.GONE);
        List<TextTemplate> textInfoList = dbHelper.loadQuotesByCollumId(templateIndex);
        currentTemplate = textInfoList.get(0).getTemplateKey();
        // Every "t" is removed from the key before parsing, e.g. "t12" gives 12.
        projectId = Integer.parseInt(currentTemplate.replace("t", ""));
        String id = textInfoList.get(0).getLayoutTag();
        int textSize = (int) Float.parseFloat(textInfoList.get(0).getTextSize());
        int textColor = Integer.parseInt(textInfoList.get(0).getTextColor());
        String fontName = textInfoList.get(0).getFontPath();
        int textAlign = textInfoList.get(0).getGravity();
        // A font name that is not in assets throws here, before any box is changed.
        Typeface myFont = Typeface.createFromAsset(getAssets(), fontName);
        String radius = textInfoList.get(0).getShadowRadius();
        String dx = textInfoList.get(0).getShadowDx();
        String dy = textInfoList.get(0).getShadowDy();
        String color = textInfoList.get(0).getShadowColor();
        String shaderPath = textInfoList.get(0).getShaderPath();
        String x = textInfoList.get(0).getPosX();
        String y = textInfoList.get(0).getPosY();
        String rotation = textInfoList.get(0).getRotation();
        float xf = Float.parseFloat(x);
        float yf = Float.parseFloat(y);
        float rotationf = Float.parseFloat(rotation);
        float shadowRadius = Float.parseFloat(radius);
        float dxf = Float.parseFloat(dx);
        float dyf = Float.parseFloat(dy);
        int shadowColor = Integer.parseInt(color);
        String size = textInfoList.get(0).getSize();
        // Size is stored as "width-height", e.g. "300.5-120" gives 300 × 120. A string without "-"
        // throws.
        String[] sizeSplitted = size.split("-");
        int width = (int) Float.parseFloat(sizeSplitted[0]);
        int height = (int) Float.parseFloat(sizeSplitted[1]);
        BitmapShader shaderImage = null;
        if (!shaderPath.equals("null")) {
            byte[] decryptImage = JniUtils.decryptResourceJNI(this, shaderPath);

            Bitmap replaceBitmap = BitmapFactory.decodeByteArray(decryptImage, 0, decryptImage.length);
            shaderImage = new BitmapShader(replaceBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }
        if (textLayout1.getVisibility() == View.VISIBLE) {
            posX1 = x;
            // Box 1 keeps its x in posX1 and its y in defaultX.
            defaultX = y;
            fontName1 = fontName;
            rotation1 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd1 = String.valueOf(firstTextEdit.getText());
            shaderPath1 = shaderPath;
            // While the box still shows the hint, an x of exactly "0" (not "0.0") means there is
            // no stored position. In that case the translation is reset and only the size changes.
            if (textAdd1.equals(highlightHint)) {
                if (!x.equals("0")) {
                    // The box is shifted up and left by the padding and grown by twice the
                    // padding, so the text area itself starts at (x, y) with the stored size. For
                    // example, x 100, paddingX 12 and width 300 give setX 88 and a layout width of
                    // 324.
                    textLayout1.setX(xf - paddingX);
                    textLayout1.setY(yf - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                    textLayout1.setLayoutParams(layoutParams);
                } else {
                    textLayout1.setTranslationX(0);
                    textLayout1.setTranslationY(0);
                    textLayout1.getLayoutParams().width = width + paddingX * 2;
                    textLayout1.getLayoutParams().height = height + paddingY * 2;
                }
            } else {
                textLayout1.setX(xf - paddingX);
                textLayout1.setY(yf - paddingY);
                layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                textLayout1.setLayoutParams(layoutParams);
            }
            textLayout1.setRotation(rotationf);
            textLayout1.postInvalidate();
            textLayout1.requestLayout();
            // Setting the text from its own string drops every existing span, so updateItemsText
            // and fitTextSize below start from plain text.
            firstTextEdit.setText(textAdd1);
            // The stored size is scaled by density and set in pixels, e.g. 20 × 3.0 = 60 px.
            firstTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            firstTextEdit.setTypeface(myFont);
            firstTextEdit.setTextColor(textColor);
            firstTextEdit.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            // The shader is set on the paint, so it fills the whole box, unlike the per-range
            // ShaderSpan.
            firstTextEdit.getPaint().setShader(shaderImage);
            // The stored alignment is a raw Gravity value: 49 is TOP|CENTER_HORIZONTAL, 51 is
            // TOP|LEFT, 53 is TOP|RIGHT and 17 is CENTER. Only the horizontal part is applied, and
            // any other value keeps the current gravity.
            if (textAlign == 49) {
                firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == 51) {
                firstTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == 53) {
                firstTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == 17) {
                firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Boxes pair with lists and limits as follows: textLayout1 with textItems and
            // itemLimit1, textLayout2 with textItems1 and itemLimit2, and so on up to textLayout5
            // with textItems4 and itemLimit5.
            activeEditText = firstTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems, String.valueOf(firstTextEdit.getText()));
            fitTextSize(width, height, textItems, itemLimit1, null);
            textLayout1.postInvalidate();
            textLayout1.requestLayout();

        } else if (textLayout2.getVisibility() == View.VISIBLE) {
            posX2 = x;
            // Box 2 keeps its y in letterSpacing.
            letterSpacing = y;
            fontName2 = fontName;
            rotation2 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd2 = String.valueOf(secondTextEdit.getText());
            shaderPath2 = shaderPath;
            if (textAdd2.equals(highlightHint)) {
                if (!x.equals("0")) {
                    textLayout2.setX(xf - paddingX);
                    textLayout2.setY(yf - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                    textLayout2.setLayoutParams(layoutParams);
                } else {
                    textLayout2.setTranslationX(0);
                    textLayout2.setTranslationY(0);
                    textLayout2.getLayoutParams().width = width + paddingX * 2;
                    textLayout2.getLayoutParams().height = height + paddingY * 2;
                }
            } else {
                textLayout2.setX(xf - paddingX);
                textLayout2.setY(yf - paddingY);
                layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                textLayout2.setLayoutParams(layoutParams);
            }
            textLayout2.setRotation(rotationf);
            textLayout2.postInvalidate();
            textLayout2.requestLayout();
            secondTextEdit.setText(textAdd2);
            secondTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            secondTextEdit.setTypeface(myFont);
            secondTextEdit.setTextColor(textColor);
            secondTextEdit.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            secondTextEdit.getPaint().setShader(shaderImage);
            if (textAlign == 49) {
                secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == 51) {
                secondTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == 53) {
                secondTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == 17) {
                secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = secondTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems1, String.valueOf(secondTextEdit.getText()));
            fitTextSize(width, height, textItems1, itemLimit2, null);
            textLayout2.postInvalidate();
            textLayout2.requestLayout();

        } else if (textLayout3.getVisibility() == View.VISIBLE) {
            // Box 3 keeps its x in defaultShadowOffset and its y in posY3.
            defaultShadowOffset = x;
            posY3 = y;
            fontName3 = fontName;
            rotation3 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd3 = String.valueOf(textEdit3.getText());
            shaderPath3 = shaderPath;
            if (textAdd3.equals(highlightHint)) {
                if (!x.equals("0")) {
                    textLayout3.setX(xf - paddingX);
                    textLayout3.setY(yf - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                    textLayout3.setLayoutParams(layoutParams);
                } else {
                    textLayout3.setTranslationX(0);
                    textLayout3.setTranslationY(0);
                    textLayout3.getLayoutParams().width = width + paddingX * 2;
                    textLayout3.getLayoutParams().height = height + paddingY * 2;
                }
            } else {
                textLayout3.setX(xf - paddingX);
                textLayout3.setY(yf - paddingY);
                layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                textLayout3.setLayoutParams(layoutParams);
            }
            textLayout3.setRotation(rotationf);
            textLayout3.postInvalidate();
            textLayout3.requestLayout();
            textEdit3.setText(textAdd3);
            textEdit3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            textEdit3.setTypeface(myFont);
            textEdit3.setTextColor(textColor);
            textEdit3.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            textEdit3.getPaint().setShader(shaderImage);
            if (textAlign == 49) {
                textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == 51) {
                textEdit3.setGravity(Gravity.LEFT);
            } else if (textAlign == 53) {
                textEdit3.setGravity(Gravity.RIGHT);
            } else if (textAlign == 17) {
                textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = textEdit3;
            watchKeyboard(activeEditText);
            updateItemsText(textItems2, String.valueOf(textEdit3.getText()));
            fitTextSize(width, height, textItems2, itemLimit3, null);
            textLayout3.postInvalidate();
            textLayout3.requestLayout();

        } else if (textLayout4.getVisibility() == View.VISIBLE) {
            posX4 = x;
            // Box 4 keeps its y in outlineWidth.
            outlineWidth = y;
            fontName4 = fontName;
            rotation4 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd4 = String.valueOf(fourthTextEdit.getText());
            shaderPath4 = shaderPath;
            if (textAdd4.equals(highlightHint)) {
                if (!x.equals("0")) {
                    textLayout4.setX(xf - paddingX);
                    textLayout4.setY(yf - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                    textLayout4.setLayoutParams(layoutParams);
                } else {
                    textLayout4.setTranslationX(0);
                    textLayout4.setTranslationY(0);
                    textLayout4.getLayoutParams().width = width + paddingX * 2;
                    textLayout4.getLayoutParams().height = height + paddingY * 2;
                }
            } else {
                textLayout4.setX(xf - paddingX);
                textLayout4.setY(yf - paddingY);
                layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                textLayout4.setLayoutParams(layoutParams);
            }
            textLayout4.setRotation(rotationf);
            textLayout4.postInvalidate();
            textLayout4.requestLayout();
            fourthTextEdit.setText(textAdd4);
            fourthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            fourthTextEdit.setTypeface(myFont);
            fourthTextEdit.setTextColor(textColor);
            fourthTextEdit.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            fourthTextEdit.getPaint().setShader(shaderImage);
            if (textAlign == 49) {
                fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == 51) {
                fourthTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == 53) {
                fourthTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == 17) {
                fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = fourthTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems3, String.valueOf(fourthTextEdit.getText()));
            fitTextSize(width, height, textItems3, itemLimit4, null);
            textLayout4.postInvalidate();
            textLayout4.requestLayout();

        } else if (textLayout5.getVisibility() == View.VISIBLE) {
            posX5 = x;
            // Box 5 keeps its y in opacity.
            opacity = y;
            fontName5 = fontName;
            rotation5 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd5 = String.valueOf(fifthTextEdit.getText());
            shaderPath5 = shaderPath;
            if (textAdd5.equals(highlightHint)) {
                if (!x.equals("0")) {
                    textLayout5.setX(xf - paddingX);
                    textLayout5.setY(yf - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                    textLayout5.setLayoutParams(layoutParams);
                } else {
                    textLayout5.setTranslationX(0);
                    textLayout5.setTranslationY(0);
                    textLayout5.getLayoutParams().width = width + paddingX * 2;
                    textLayout5.getLayoutParams().height = height + paddingY * 2;
                }
            } else {
                textLayout5.setX(xf - paddingX);
                textLayout5.setY(yf - paddingY);
                layoutParams = new RelativeLayout.LayoutParams(width + paddingX * 2, height + paddingY * 2);
                textLayout5.setLayoutParams(layoutParams);
            }
            textLayout5.setRotation(rotationf);
            textLayout5.postInvalidate();
            textLayout5.requestLayout();
            fifthTextEdit.setText(textAdd5);
            fifthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            fifthTextEdit.setTypeface(myFont);
            fifthTextEdit.setTextColor(textColor);
            fifthTextEdit.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            fifthTextEdit.getPaint().setShader(shaderImage);
            if (textAlign == 49) {
                fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == 51) {
                fifthTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == 53) {
                fifthTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == 17) {
                fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = fifthTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems4, String.valueOf(fifthTextEdit.getText()));
            fitTextSize(width, height, textItems4, itemLimit5, null);
            textLayout5.postInvalidate();
            textLayout5.requestLayout();

        }

    }
}
