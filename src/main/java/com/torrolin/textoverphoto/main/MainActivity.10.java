package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.torrolin.textoverphoto.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.database.DatabaseHelper;
import app.database.TextTemplate;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor for up to five text layers over a photo. Each layer keeps its own numbered set of fields,
 * layout, and EditText.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerListener {
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout textLayout1;
    RelativeLayout textLayout2;
    RelativeLayout textLayout3;
    RelativeLayout textLayout4;
    RelativeLayout textLayout5;
    ImageView formatTxtIcon;
    TextWatcher textWatcher;
    ImageView fontTxtIcon;
    EditText firstTextEdit;
    ImageView previewImage3;
    EditText secondTextEdit;
    EditText textEdit3;
    ImageView previewImage4;
    int paddingY;
    EditText fourthTextEdit;
    int paddingX;
    EditText fifthTextEdit;
    ImageView colorTxtIcon;
    ArrayList<ComponentInfo> textItems;
    ArrayList<ComponentInfo> textItems1;
    int projectId;
    ArrayList<ComponentInfo> textItems2;
    ArrayList<ComponentInfo> textItems3;
    DatabaseHelper dbHelper;
    ArrayList<ComponentInfo> textItems4;
    TextView statusText;
    String currentText;
    ImageView previewImage;
    RelativeLayout containerLayout;
    Bitmap sourceBitmap;
    RelativeLayout.LayoutParams layoutParams;
    String openFrom;
    LinearLayout toolPanel;
    private File tempFile = null;
    String posX1 = "0.0f";
    String posY1 = "0.0f";
    String rotation1 = "0";
    String textSize1 = "20";
    String posX2 = "0.0f";
    String posY2 = "0.0f";
    String rotation2 = "0";
    String textSize2 = "20";
    String posX3 = "0.0f";
    String posY3 = "0.0f";
    String rotation3 = "0";
    String posX4 = "0.0f";
    String posY4 = "0.0f";
    String rotation4 = "0";
    String posX5 = "0.0f";
    String posY5 = "0.0f";
    String rotation5 = "0";
    String fontName1 = "";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";
    /**
     * The string "null" marks a layer with no shader, and it is compared with equals throughout.
     */
    String shaderPath1 = "null";
    String shaderPath2 = "null";
    String shaderPath3 = "null";
    String shaderPath4 = "null";
    String shaderPath5 = "null";
    String currentTemplate = "t1";
    int templateIndex = 1;
    EditText activeEditText = null;
    /**
     * -1 as an ARGB int is opaque white.
     */
    int activeColor = -1;
    int currentIndex = 0;
    boolean editingLocked = false;
    boolean isDragging = false;
    boolean canEdit = true;
    /**
     * These hold setTextLocked's result for each layer, from the stored lock state.
     */
    public boolean layer1Movable = true;
    public boolean layer2Movable = true;
    public boolean layer3Movable = true;
    public boolean layer4Movable = true;
    public boolean layer5Movable = true;
    float centerX = 0.0F;
    float centerY = 0.0F;
    ImageView[] cornerHandles = new ImageView[4];

    /**
     * Loads the saved text records for templateIndex into up to five fixed text layers, in query
     * order. The result maps each layer's stacking order to its layout. An empty query returns an
     * empty map after only the reset below.
     */
    protected HashMap<Integer, Object> loadTextLayers(String type) {
        // Clears tool and drag state and hides the old cursor before any layer is rebuilt.
        this.toolPanel.setVisibility(View.GONE);
        this.editingLocked = false;
        this.isDragging = false;
        EditText editText = this.activeEditText;
        if (editText != null) {
            editText.setCursorVisible(false);
        }
        List<TextTemplate> loadQuotesByCollumId = this.dbHelper.loadQuotesByCollumId(templateIndex);
        HashMap<Integer, Object> hashMap = new HashMap<>();
        if (loadQuotesByCollumId.size() != 0) {
            for (int i = 0; i < loadQuotesByCollumId.size(); i++) {
                this.currentTemplate = loadQuotesByCollumId.get(i).getTemplateId();
                // Each record overwrites the template id. The last record wins: "t12" gives 12,
                // and any other non-digit character makes parseInt throw.
                this.projectId = Integer.parseInt(this.currentTemplate.replace("t", ""));
                String text = loadQuotesByCollumId.get(i).getText();
                int gravity = loadQuotesByCollumId.get(i).getGravity();
                // Sizes are stored as float strings and truncated toward zero, so "20.7" becomes
                // 20.
                int textSize = (int) Float.parseFloat(loadQuotesByCollumId.get(i).getTextSize());
                int textColor = Integer.parseInt(loadQuotesByCollumId.get(i).getTextColor());
                String fontPath = loadQuotesByCollumId.get(i).getFontName();
                Typeface createFromAsset = Typeface.createFromAsset(getAssets(), fontPath);
                String shadowRadius = loadQuotesByCollumId.get(i).getShadowRadius();
                String shadowDx = loadQuotesByCollumId.get(i).getShadowDx();
                String shadowDy = loadQuotesByCollumId.get(i).getShadowDy();
                String shadowColor = loadQuotesByCollumId.get(i).getShadowColor();
                String shaderName = loadQuotesByCollumId.get(i).getShaderName();
                String posX = loadQuotesByCollumId.get(i).getPosX();
                String posY = loadQuotesByCollumId.get(i).getPosY();
                String lockState = loadQuotesByCollumId.get(i).getLockState();
                String rotation = loadQuotesByCollumId.get(i).getRotation();
                float xValue = Float.parseFloat(posX);
                float yValue = Float.parseFloat(posY);
                float rotationValue = Float.parseFloat(rotation);
                float shadowRadiusValue = Float.parseFloat(shadowRadius);
                float shadowDxValue = Float.parseFloat(shadowDx);
                float shadowDyValue = Float.parseFloat(shadowDy);
                int shadowColorValue = Integer.parseInt(shadowColor);
                // Dimensions are stored as "width-height" or "width-height-order"
                String[] split = loadQuotesByCollumId.get(i).getDimensions().split("-");
                int length = split.length;
                int width;
                int height;
                int order;
                // With a third field, a bad order falls back to the record's list index. Width and
                // height are parsed again in the catch, so if they were what failed, the exception
                // still escapes.
                if (length > 2) {
                    try {
                        width = (int) Float.parseFloat(split[0]);
                        height = (int) Float.parseFloat(split[1]);
                        order = Integer.parseInt(split[2]);
                    } catch (NumberFormatException e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                        width = (int) Float.parseFloat(split[0]);
                        height = (int) Float.parseFloat(split[1]);
                        order = i;
                    }
                } else {
                    width = (int) Float.parseFloat(split[0]);
                    height = (int) Float.parseFloat(split[1]);
                    order = i;
                }

                String bold = loadQuotesByCollumId.get(i).getBold();
                String italic = loadQuotesByCollumId.get(i).getItalic();
                String underline = loadQuotesByCollumId.get(i).getUnderline();
                String strike = loadQuotesByCollumId.get(i).getStrike();

                BitmapShader bitmapShader;
                // A shader name of the string "null", not a Java null, means plain colour text.
                // MIRROR tiling repeats the image flipped when the text is larger than the bitmap.
                if (!shaderName.equals("null")) {
                    byte[] bytes = JniUtils.decryptResourceJNI(this, shaderName);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                } else {
                    bitmapShader = null;
                }
                // The record's position in the query result picks the slot: index 0 goes to layer
                // 1, and so on up to index 4.
                if (i == 0) {
                    posX1 = posX;
                    posY1 = posY;
                    fontName1 = fontPath;
                    rotation1 = rotation;
                    String.valueOf(width);
                    String.valueOf(height);
                    // Only the exact string "0" counts as unplaced, so "0.0" takes this branch.
                    // The box is moved back by the padding and grown by twice the padding so the
                    // text itself lands on the stored point. For example, with posX "150",
                    // paddingX 10 and width 200, x becomes 140 and the box width becomes 220.
                    if (!posX.equals("0")) {
                        textLayout1.setX(xValue - ((float) paddingX));
                        textLayout1.setY(yValue - ((float) paddingY));
                        // A new LayoutParams carries no RelativeLayout rules or margins, so any
                        // alignment set in the layout XML is dropped for this layer.
                        layoutParams = new RelativeLayout.LayoutParams(width + (paddingX * 2), height + (paddingY * 2));
                        textLayout1.setLayoutParams(layoutParams);
                    } else {
                        // Only translation is reset here, so x and y set by an earlier load stay
                        // in effect. The existing params are changed in place, and the
                        // requestLayout below applies them.
                        textLayout1.setTranslationX(0.0f);
                        textLayout1.setTranslationY(0.0f);
                        textLayout1.getLayoutParams().width = width + (paddingX * 2);
                        textLayout1.getLayoutParams().height = height + (paddingY * 2);
                    }
                    textLayout1.setRotation(rotationValue);
                    textLayout1.postInvalidate();
                    textLayout1.requestLayout();
                    firstTextEdit.setText(text);
                    // Unit 0 is pixels. The stored size is treated as density-independent and
                    // scaled by hand after truncation: "20.7" at density 2.0 gives 20 * 2.0 = 40
                    // px.
                    firstTextEdit.setTextSize(0, textSize * getResources().getDisplayMetrics().density);
                    firstTextEdit.setTypeface(createFromAsset);
                    firstTextEdit.setTextColor(textColor);
                    firstTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    firstTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath1 = shaderName;
                    // These are Gravity constants: 49 is TOP|CENTER_HORIZONTAL, 51 is TOP|LEFT, 53
                    // is TOP|RIGHT and 17 is CENTER. Each is reduced to its horizontal part. Any
                    // other value leaves the current gravity unchanged.
                    if (gravity == 49) {
                        firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 51) {
                        firstTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == 53) {
                        firstTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == 17) {
                        firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    // Bold and italic are ORed onto the current style, so both together give
                    // BOLD|ITALIC. This must run after the asset typeface is set, or that call
                    // would wipe the style.
                    if (bold.equals("yes")) {
                        firstTextEdit.setTypeface(firstTextEdit.getTypeface(), Typeface.BOLD | firstTextEdit.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        firstTextEdit.setTypeface(firstTextEdit.getTypeface(), Typeface.ITALIC | firstTextEdit.getTypeface().getStyle());
                    }
                    // Paint flags are only ever added here. A record saying "no" does not clear
                    // underline or strike left on this field by an earlier load.
                    if (underline.equals("yes")) {
                        firstTextEdit.setPaintFlags(firstTextEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        firstTextEdit.setPaintFlags(firstTextEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    firstTextEdit.addTextChangedListener(textWatcher);
                    // Each handled record becomes the active field in turn, so the highest filled
                    // slot ends up active.
                    activeEditText = firstTextEdit;
                    textLayout1.setVisibility(View.VISIBLE);
                    DensityUtils.applyTo(textLayout1);
                    // Keys come from the stored order or the list index. A later record with the
                    // same key replaces the layout stored here.
                    hashMap.put(order, textLayout1);
                    loadStyles(textItems, type, firstTextEdit, 1);
                    // Only the exact string "LOCKED" passes false. Any other value, null included,
                    // passes true. The layer's movable flag takes whatever setTextLocked returns.
                    if ("LOCKED".equals(lockState)) {
                        layer1Movable = setTextLocked(false, firstTextEdit);
                    } else {
                        layer1Movable = setTextLocked(true, firstTextEdit);
                    }
                } else if (i == 1) {
                    posX2 = posX;
                    posY2 = posY;
                    rotation2 = rotation;
                    fontName2 = fontPath;
                    String.valueOf(width);
                    String.valueOf(height);
                    if (!posX.equals("0")) {
                        textLayout2.setX(xValue - ((float) paddingX));
                        textLayout2.setY(yValue - ((float) paddingY));
                        layoutParams = new RelativeLayout.LayoutParams(width + (paddingX * 2), height + (paddingY * 2));
                        textLayout2.setLayoutParams(layoutParams);
                    } else {
                        textLayout2.setTranslationX(0.0f);
                        textLayout2.setTranslationY(0.0f);
                        textLayout2.getLayoutParams().width = width + (paddingX * 2);
                        textLayout2.getLayoutParams().height = height + (paddingY * 2);
                    }
                    textLayout2.setRotation(rotationValue);
                    textLayout2.postInvalidate();
                    textLayout2.requestLayout();
                    secondTextEdit.setText(text);
                    secondTextEdit.setTextSize(0, textSize * getResources().getDisplayMetrics().density);
                    secondTextEdit.setTypeface(createFromAsset);
                    secondTextEdit.setTextColor(textColor);
                    secondTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    secondTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath2 = shaderName;
                    if (gravity == 49) {
                        secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 51) {
                        secondTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == 53) {
                        secondTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == 17) {
                        secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    if (bold.equals("yes")) {
                        secondTextEdit.setTypeface(secondTextEdit.getTypeface(), Typeface.BOLD | secondTextEdit.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        secondTextEdit.setTypeface(secondTextEdit.getTypeface(), Typeface.ITALIC | secondTextEdit.getTypeface().getStyle());
                    }
                    if (underline.equals("yes")) {
                        secondTextEdit.setPaintFlags(secondTextEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        secondTextEdit.setPaintFlags(secondTextEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    secondTextEdit.addTextChangedListener(textWatcher);
                    activeEditText = secondTextEdit;
                    textLayout2.setVisibility(View.VISIBLE);
                    DensityUtils.applyTo(textLayout2);
                    hashMap.put(order, textLayout2);
                    loadStyles(textItems1, type, secondTextEdit, 2);
                    if ("LOCKED".equals(lockState)) {
                        layer2Movable = setTextLocked(false, secondTextEdit);
                    } else {
                        layer2Movable = setTextLocked(true, secondTextEdit);
                    }
                } else if (i == 2) {
                    posX3 = posX;
                    posY3 = posY;
                    rotation3 = rotation;
                    fontName3 = fontPath;
                    String.valueOf(width);
                    String.valueOf(height);
                    if (!posX.equals("0")) {
                        textLayout3.setX(xValue - ((float) paddingX));
                        textLayout3.setY(yValue - ((float) paddingY));
                        layoutParams = new RelativeLayout.LayoutParams(width + (paddingX * 2), height + (paddingY * 2));
                        textLayout3.setLayoutParams(layoutParams);
                    } else {
                        textLayout3.setTranslationX(0.0f);
                        textLayout3.setTranslationY(0.0f);
                        textLayout3.getLayoutParams().width = width + (paddingX * 2);
                        textLayout3.getLayoutParams().height = height + (paddingY * 2);
                    }
                    textLayout3.setRotation(rotationValue);
                    textLayout3.postInvalidate();
                    textLayout3.requestLayout();
                    textEdit3.setText(text);
                    textEdit3.setTextSize(0, textSize * getResources().getDisplayMetrics().density);
                    textEdit3.setTypeface(createFromAsset);
                    textEdit3.setTextColor(textColor);
                    textEdit3.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    textEdit3.getPaint().setShader(bitmapShader);
                    shaderPath3 = shaderName;
                    if (gravity == 49) {
                        textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 51) {
                        textEdit3.setGravity(Gravity.LEFT);
                    } else if (gravity == 53) {
                        textEdit3.setGravity(Gravity.RIGHT);
                    } else if (gravity == 17) {
                        textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    if (bold.equals("yes")) {
                        textEdit3.setTypeface(textEdit3.getTypeface(), Typeface.BOLD | textEdit3.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        textEdit3.setTypeface(textEdit3.getTypeface(), Typeface.ITALIC | textEdit3.getTypeface().getStyle());
                    }
                    if (underline.equals("yes")) {
                        textEdit3.setPaintFlags(textEdit3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        textEdit3.setPaintFlags(textEdit3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    textEdit3.addTextChangedListener(textWatcher);
                    activeEditText = textEdit3;
                    textLayout3.setVisibility(View.VISIBLE);
                    DensityUtils.applyTo(textLayout3);
                    hashMap.put(order, textLayout3);
                    loadStyles(this.textItems2, type, textEdit3, 3);
                    if ("LOCKED".equals(lockState)) {
                        layer3Movable = setTextLocked(false, textEdit3);
                    } else {
                        layer3Movable = setTextLocked(true, textEdit3);
                    }
                } else if (i == 3) {
                    posX4 = posX;
                    posY4 = posY;
                    rotation4 = rotation;
                    fontName4 = fontPath;
                    String.valueOf(width);
                    String.valueOf(height);
                    if (!posX.equals("0")) {
                        textLayout4.setX(xValue - ((float) paddingX));
                        textLayout4.setY(yValue - ((float) paddingY));
                        layoutParams = new RelativeLayout.LayoutParams(width + (paddingX * 2), height + (paddingY * 2));
                        textLayout4.setLayoutParams(layoutParams);
                    } else {
                        textLayout4.setTranslationX(0.0f);
                        textLayout4.setTranslationY(0.0f);
                        textLayout4.getLayoutParams().width = width + (paddingX * 2);
                        textLayout4.getLayoutParams().height = height + (paddingY * 2);
                    }
                    textLayout4.setRotation(rotationValue);
                    textLayout4.postInvalidate();
                    textLayout4.requestLayout();
                    fourthTextEdit.setText(text);
                    fourthTextEdit.setTextSize(0, textSize * getResources().getDisplayMetrics().density);
                    fourthTextEdit.setTypeface(createFromAsset);
                    fourthTextEdit.setTextColor(textColor);
                    fourthTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    fourthTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath4 = shaderName;
                    if (gravity == 49) {
                        fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 51) {
                        fourthTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == 53) {
                        fourthTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == 17) {
                        fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    if (bold.equals("yes")) {
                        fourthTextEdit.setTypeface(fourthTextEdit.getTypeface(), Typeface.BOLD | fourthTextEdit.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        fourthTextEdit.setTypeface(fourthTextEdit.getTypeface(), Typeface.ITALIC | fourthTextEdit.getTypeface().getStyle());
                    }
                    if (underline.equals("yes")) {
                        fourthTextEdit.setPaintFlags(fourthTextEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        fourthTextEdit.setPaintFlags(fourthTextEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    fourthTextEdit.addTextChangedListener(textWatcher);
                    activeEditText = fourthTextEdit;
                    textLayout4.setVisibility(View.VISIBLE);
                    DensityUtils.applyTo(textLayout4);
                    hashMap.put(order, textLayout4);
                    loadStyles(textItems3, type, fourthTextEdit, 4);
                    if ("LOCKED".equals(lockState)) {
                        layer4Movable = setTextLocked(false, fourthTextEdit);
                    } else {
                        layer4Movable = setTextLocked(true, fourthTextEdit);
                    }
                } else if (i == 4) {
                    posX5 = posX;
                    posY5 = posY;
                    rotation5 = rotation;
                    fontName5 = fontPath;
                    String.valueOf(width);
                    String.valueOf(height);
                    if (!posX.equals("0")) {
                        textLayout5.setX(xValue - ((float) paddingX));
                        textLayout5.setY(yValue - ((float) paddingY));
                        layoutParams = new RelativeLayout.LayoutParams(width + (paddingX * 2), height + (paddingY * 2));
                        textLayout5.setLayoutParams(layoutParams);
                    } else {
                        textLayout5.setTranslationX(0.0f);
                        textLayout5.setTranslationY(0.0f);
                        textLayout5.getLayoutParams().width = width + (paddingX * 2);
                        textLayout5.getLayoutParams().height = height + (paddingY * 2);
                    }
                    textLayout5.setRotation(rotationValue);
                    textLayout5.postInvalidate();
                    textLayout5.requestLayout();
                    fifthTextEdit.setText(text);
                    fifthTextEdit.setTextSize(0, textSize * getResources().getDisplayMetrics().density);
                    fifthTextEdit.setTypeface(createFromAsset);
                    fifthTextEdit.setTextColor(textColor);
                    fifthTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    fifthTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath5 = shaderName;
                    if (gravity == 49) {
                        fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 51) {
                        fifthTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == 53) {
                        fifthTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == 17) {
                        fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    if (bold.equals("yes")) {
                        fifthTextEdit.setTypeface(fifthTextEdit.getTypeface(), Typeface.BOLD | fifthTextEdit.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        fifthTextEdit.setTypeface(fifthTextEdit.getTypeface(), Typeface.ITALIC | fifthTextEdit.getTypeface().getStyle());
                    }
                    if (underline.equals("yes")) {
                        fifthTextEdit.setPaintFlags(fifthTextEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        fifthTextEdit.setPaintFlags(fifthTextEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    fifthTextEdit.addTextChangedListener(textWatcher);
                    activeEditText = fifthTextEdit;
                    textLayout5.setVisibility(View.VISIBLE);
                    DensityUtils.applyTo(textLayout5);
                    hashMap.put(order, textLayout5);
                    loadStyles(textItems4, type, fifthTextEdit, 5);
                    if ("LOCKED".equals(lockState)) {
                        layer5Movable = setTextLocked(false, fifthTextEdit);
                    } else {
                        layer5Movable = setTextLocked(true, fifthTextEdit);
                    }
                } else {
                    // Records past the fifth are still fully parsed above, including the font and
                    // shader. A malformed extra record therefore still throws, and it still
                    // overwrites currentTemplate and projectId.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.more_than5).toString(), Toast.LENGTH_SHORT).show();
                }
                // This runs after every record, including the extra ones. activeEditText cannot be
                // null here, because record 0 always sets it. It ends up as the last loaded layer,
                // and currentIndex becomes that layer's text length.
                this.canEdit = true;
                activeEditText.clearFocus();
                activeEditText.setSelectAllOnFocus(false);
                activeEditText.setTextIsSelectable(false);
                activeEditText.setCursorVisible(false);
                this.currentIndex = activeEditText.length();
            }
        }
        return hashMap;
    }

    /**
     * Maps the active field's tag to that layer's shader name. An unknown tag is treated like
     * "null".
     */
    private void applyBackground(int color) {
        String shaderName;
        if (this.activeEditText.getTag().equals("text_tv")) {
            shaderName = this.shaderPath1;
        } else if (this.activeEditText.getTag().equals("text_tv1")) {
            shaderName = this.shaderPath2;
        } else if (this.activeEditText.getTag().equals("text_tv2")) {
            shaderName = this.shaderPath3;
        } else if (this.activeEditText.getTag().equals("text_tv3")) {
            shaderName = this.shaderPath4;
        } else if (this.activeEditText.getTag().equals("text_tv4")) {
            shaderName = this.shaderPath5;
        } else {
            shaderName = "null";
        }
        // With a shader, the preview icons show its image and the method returns early.
        // activeColor is left unchanged, and any colour filter from an earlier call stays on the
        // icons.
        if (!shaderName.equals("null")) {
            byte[] bytes = JniUtils.decryptResourceJNI(this, shaderName);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            this.formatTxtIcon.setImageBitmap(bitmap);
            this.fontTxtIcon.setImageBitmap(bitmap);
            this.previewImage3.setImageBitmap(bitmap);
            this.previewImage4.setImageBitmap(bitmap);
            this.colorTxtIcon.setImageBitmap(bitmap);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square_bk);
        // activeColor changes only on the plain-colour path.
        this.activeColor = color;
        this.formatTxtIcon.setImageBitmap(bitmap);
        this.fontTxtIcon.setImageBitmap(bitmap);
        this.previewImage3.setImageBitmap(bitmap);
        this.previewImage4.setImageBitmap(bitmap);
        this.colorTxtIcon.setImageBitmap(bitmap);
        // DARKEN keeps the darker of the icon pixel and the colour, so the square resource picks
        // up the chosen colour.
        this.formatTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.fontTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.previewImage3.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.previewImage4.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.colorTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
    }

    /**
     * Entries match when getHeight equals from and getWidth equals to, and every match is removed.
     * A new entry is added only when nothing matched and from differs from to, so from == to never
     * adds anything.
     */
    private void updateLayerSelection(ArrayList<ComponentInfo> list, int from, int to) {
        if (list.size() > 0) {
            boolean notFound = true;
            for (int index = 0; index < list.size(); index++) {
                // Removing while looping forward shifts the later entries down by one.
                if (list.get(index).getHeight() == from && list.get(index).getWidth() == to) {
                    list.remove(index);
                    refreshSpans();
                    notFound = false;
                }
            }
            if (notFound && from != to) {
                appendItem(list, from, to);
            }
        } else if (this.openFrom.equals("Template")) {
            int templateNum = Integer.parseInt(this.currentTemplate.replace("t", ""));
            if (from != to) {
                addItemFromDb(list, from, to, templateNum);
            }
        } else if (from != to) {
            addDefaultItem();
        }
    }

    /**
     * The indicator is placed at centerX and centerY, which start at 0.0 until something else sets
     * them.
     */
    void showLoadingIndicator() {
        this.loadingIndicator.setVisibility(View.VISIBLE);
        this.loadingIndicator.setX(this.centerX);
        this.loadingIndicator.setY(this.centerY);
        this.loadingIndicator.b();
    }
}
