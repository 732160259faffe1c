package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import app.database.ShapeTemplate;
import app.database.TextTemplate;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that places up to five text layers over a photo. Each layer pairs a RelativeLayout with
 * an EditText, a font name, an item list and an item limit.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ComponentAdapter.ComponentListener {
    RelativeLayout canvasLayout, textLayout1, textLayout2, textLayout3,
            textLayout4, textLayout5,overlayLayout;
    AVLoadingIndicatorView loadingIndicator;
    ImageView previewImage;
    ImageView[] cornerHandles = new ImageView[4];
   Bitmap sourceBitmap;
    EditText firstTextEdit, secondTextEdit, textEdit3, fourthTextEdit,fifthTextEdit;
    private File tempFile = null;
    DatabaseHelper dbHelper;
    RelativeLayout.LayoutParams layoutParams;
    String textSize2 = "20";

    String fontName1 = "", fontName2 = "", fontName3 = "", fontName4 = "",fontName5 = "";
    String currentTemplate = "t1";

    EditText activeEditText = null;
    int projectId;
    String imagePath;
    int currentIndex = 0;
    boolean editingLocked = false;
    boolean isDragging = false;
    /**
     * Inset between a layer's edge and its text on each side. It is added twice to every layer
     * width and height.
     */
    int paddingX, paddingY;
    LinearLayout toolPanel;
    LinearLayout[] tabBoxes = new LinearLayout[5];
    /**
     * textItems belongs to layer 1, and textItems1 through textItems4 belong to layers 2 to 5.
     */
    ArrayList<ComponentInfo> textItems, textItems1, textItems2, textItems3,textItems4;
    String defaultShadowOffset = "0.0f";

    boolean canEdit = true;

    TextWatcher textWatcher;
    TextView statusText;
    TextView  editTxt4;

    float centerX = 0, centerY = 0;

    String highlightHint = "Tap on word to highlight";

    /**
     * Each limit is added in pixels to its field's size when items are restyled, and is passed to
     * fitTextSize for its layer.
     */
    int itemLimit1 = 5, itemLimit2 = 5, itemLimit3 = 5, itemLimit4 = 5, itemLimit5 = 5;

    protected void addTextBox() {
        toolPanel.setVisibility(View.GONE);
        editingLocked = false;
        isDragging = false;
        if (activeEditText != null) {
            activeEditText.setCursorVisible(false);
        }

        // The default is a 200 dp square centered horizontally. The positioned branches replace it
        // with the template size.
        layoutParams = new RelativeLayout.LayoutParams(
                (int) DensityUtils.dpToPx(MainActivity.this, 200), (int) DensityUtils.dpToPx(MainActivity.this, 200));
        layoutParams.width = (int) DensityUtils.dpToPx(MainActivity.this, 200);
        layoutParams.height = (int) DensityUtils.dpToPx(MainActivity.this, 200);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // If the project has no template rows, no layer is added and nothing changes.
        List<TextTemplate> items = dbHelper.loadQuotesByCollumId(projectId);
        if (items.size() != 0) {

            currentTemplate = items.get(0).getTemplateName();

            String defaultText = getResources().getString(R.string.default_txt);
            int gravity = items.get(0).getGravity();
            int textSize = (int) Float.parseFloat(items.get(0).getTextSize());
            // Colors are stored as decimal ints. Opaque ARGB colors are negative, so "-16777216"
            // parses here.
            int color = Integer.parseInt(items.get(0).getTextColor());
            String font = items.get(0).getFontName();
            // The font name is an asset path, and a missing asset makes createFromAsset throw.
            Typeface typeFace = Typeface.createFromAsset(getAssets(), font);
            String shadowRadius = items.get(0).getShadowRadius();
            String shadowDx = items.get(0).getShadowDx();
            String shadowDy = items.get(0).getShadowDy();
            String shadowColor = items.get(0).getShadowColor();
            String shaderName = items.get(0).getShaderName();
            String x = items.get(0).getPosX();
            String y = items.get(0).getPosY();
            String rotation = items.get(0).getRotation();
            float xPos = Float.parseFloat(x);
            float yPos = Float.parseFloat(y);
            float rotZ = Float.parseFloat(rotation);
            float radius = Float.parseFloat(shadowRadius);
            float dx = Float.parseFloat(shadowDx);
            float dy = Float.parseFloat(shadowDy);
            int color2 = Integer.parseInt(shadowColor);
            String dimensions = items.get(0).getDimensions();
            // Dimensions are stored as "width-height", and each part is truncated. For example,
            // "300.5-120" gives 300 by 120. A value without "-" throws here.
            String[] dimParts = dimensions.split("-");
            int width = (int) Float.parseFloat(dimParts[0]);
            int height = (int) Float.parseFloat(dimParts[1]);
            BitmapShader shader;

            // A missing shader is stored as the literal string "null", not as a Java null.
            if (!shaderName.equals("null")) {
                byte[] decoded = JniUtils.decryptResourceJNI(this, shaderName);
                Bitmap shaderBmp = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                // MIRROR tiling repeats the shader bitmap mirrored, so text larger than the bitmap
                // stays filled.
                shader = new BitmapShader(shaderBmp, BitmapShader.TileMode.MIRROR, BitmapShader.TileMode.MIRROR);
            } else {
                shader = null;
            }

            // Layers fill in fixed order 1 to 5, and the first hidden one takes the new text.
            // Visibility is the only marker of a used slot.
            if (textLayout1.getVisibility() != View.VISIBLE) {
                fontName1 = font;
                // This is an exact string test. Only a stored "0" resets the translation and keeps
                // the existing params, while "0.0" takes the positioned branch.
                if (!x.equals("0")) {
                    // Subtracting the padding puts the text area, not the layer edge, at the
                    // stored position.
                    textLayout1.setX(xPos - paddingX);
                    textLayout1.setY(yPos - paddingY);
                    // The layer box is the template's content size plus padding on both sides.
                    // With paddingX 10 and width 300, the layer is 320 px wide.
                    layoutParams = new RelativeLayout.LayoutParams(paddingX * 2 + width, paddingY * 2 + height);
                    textLayout1.setLayoutParams(layoutParams);
                } else {
                    textLayout1.setTranslationX(0);
                    textLayout1.setTranslationY(0);
                    textLayout1.getLayoutParams().width = paddingX * 2 + width;
                    textLayout1.getLayoutParams().height = paddingY * 2 + height;
                }
                textLayout1.setRotation(rotZ);
                textLayout1.postInvalidate();
                textLayout1.requestLayout();

                firstTextEdit.setText(defaultText);
                // The stored size is scaled by display density into pixels. Size 20 at density 2.0
                // gives 40 px.
                firstTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                firstTextEdit.setTypeface(typeFace);
                firstTextEdit.setTextColor(color);
                firstTextEdit.setShadowLayer(radius, dx, dy, color2);
                firstTextEdit.getPaint().setShader(shader);

                // Stored gravity values are android.view.Gravity bit combinations: 49 is
                // TOP|CENTER_HORIZONTAL, 51 is TOP|LEFT, 53 is TOP|RIGHT and 17 is CENTER. Only
                // the horizontal part is applied. Any other value leaves the field's existing
                // gravity in place.
                if (gravity == 49) {
                    firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    firstTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    firstTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                firstTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showControls(textLayout1);
                activeEditText = firstTextEdit;

                // The layer becomes visible only after it is configured. Its visibility is what
                // makes the next call move on to the next slot.
                textLayout1.setVisibility(View.VISIBLE);
                // The newest layer is drawn above the earlier ones.
                textLayout1.bringToFront();

                // The item list is cleared first because fillItemsFromDb appends rather than
                // replaces.
                textItems.clear();
                fillItemsFromDb(textItems, false);
                // Fitting uses the unpadded template width and height, not the layer size.
                fitTextSize(width, height, textItems, itemLimit1, null);
                textLayout1.postInvalidate();
                textLayout1.requestLayout();

            } else if (textLayout2.getVisibility() != View.VISIBLE) {
                fontName2 = font;
                if (!x.equals("0")) {
                    textLayout2.setX(xPos - paddingX);
                    textLayout2.setY(yPos - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(paddingX * 2 + width, paddingY * 2 + height);
                    textLayout2.setLayoutParams(layoutParams);
                } else {
                    textLayout2.setTranslationX(0);
                    textLayout2.setTranslationY(0);
                    textLayout2.getLayoutParams().width = paddingX * 2 + width;
                    textLayout2.getLayoutParams().height = paddingY * 2 + height;
                }
                textLayout2.setRotation(rotZ);
                textLayout2.postInvalidate();
                textLayout2.requestLayout();

                secondTextEdit.setText(defaultText);
                secondTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                secondTextEdit.setTypeface(typeFace);
                secondTextEdit.setTextColor(color);
                secondTextEdit.setShadowLayer(radius, dx, dy, color2);
                secondTextEdit.getPaint().setShader(shader);

                if (gravity == 49) {
                    secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    secondTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    secondTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                secondTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showControls(textLayout2);
                // Only the controls of the previous slot in order are hidden. This relies on
                // layers being filled one after another.
                DensityUtils.hideControls(textLayout1);
                activeEditText = secondTextEdit;

                textLayout2.setVisibility(View.VISIBLE);
                textLayout2.bringToFront();

                textItems1.clear();
                fillItemsFromDb(textItems1, false);
                fitTextSize(width, height, textItems1, itemLimit2, null);
                textLayout2.postInvalidate();
                textLayout2.requestLayout();

            } else if (textLayout3.getVisibility() != View.VISIBLE) {
                fontName3 = font;
                RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (!x.equals("0")) {
                    textLayout3.setX(xPos - paddingX);
                    textLayout3.setY(yPos - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(paddingX * 2 + width, paddingY * 2 + height);
                    textLayout3.setLayoutParams(layoutParams);
                } else {
                    textLayout3.setTranslationX(0);
                    textLayout3.setTranslationY(0);
                    textLayout3.getLayoutParams().width = paddingX * 2 + width;
                    textLayout3.getLayoutParams().height = paddingY * 2 + height;
                }
                textLayout3.setRotation(rotZ);
                textLayout3.postInvalidate();
                textLayout3.requestLayout();

                textEdit3.setText(defaultText);
                textEdit3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                textEdit3.setTypeface(typeFace);
                textEdit3.setTextColor(color);
                textEdit3.setShadowLayer(radius, dx, dy, color2);
                textEdit3.getPaint().setShader(shader);

                if (gravity == 49) {
                    textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    textEdit3.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    textEdit3.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    textEdit3.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                textEdit3.addTextChangedListener(textWatcher);
                DensityUtils.showControls(textLayout3);
                DensityUtils.hideControls(textLayout2);
                activeEditText = textEdit3;

                textLayout3.setVisibility(View.VISIBLE);
                textLayout3.bringToFront();

                textItems2.clear();
                fillItemsFromDb(textItems2, false);
                fitTextSize(width, height, textItems2, itemLimit3, null);
                textLayout3.postInvalidate();
                textLayout3.requestLayout();

            } else if (textLayout4.getVisibility() != View.VISIBLE) {
                fontName4 = font;
                RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                if (!x.equals("0")) {
                    textLayout4.setX(xPos - paddingX);
                    textLayout4.setY(yPos - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(paddingX * 2 + width, paddingY * 2 + height);
                    textLayout4.setLayoutParams(layoutParams);
                } else {
                    textLayout4.setTranslationX(0);
                    textLayout4.setTranslationY(0);
                    textLayout4.getLayoutParams().width = paddingX * 2 + width;
                    textLayout4.getLayoutParams().height = paddingY * 2 + height;
                }
                textLayout4.setRotation(rotZ);

                textLayout4.postInvalidate();
                textLayout4.requestLayout();

                fourthTextEdit.setText(defaultText);
                fourthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                fourthTextEdit.setTypeface(typeFace);
                fourthTextEdit.setTextColor(color);
                fourthTextEdit.setShadowLayer(radius, dx, dy, color2);
                fourthTextEdit.getPaint().setShader(shader);

                if (gravity == 49) {
                    fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    fourthTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    fourthTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                fourthTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showControls(textLayout4);
                DensityUtils.hideControls(textLayout3);
                activeEditText = fourthTextEdit;

                textLayout4.setVisibility(View.VISIBLE);
                textLayout4.bringToFront();

                textItems3.clear();
                fillItemsFromDb(textItems3, false);
                fitTextSize(width, height, textItems3, itemLimit4, null);
                textLayout4.postInvalidate();
                textLayout4.requestLayout();

            } else if (textLayout5.getVisibility() != View.VISIBLE) {
                fontName5 = font;
                RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                if (!x.equals("0")) {
                    textLayout5.setX(xPos - paddingX);
                    textLayout5.setY(yPos - paddingY);
                    layoutParams = new RelativeLayout.LayoutParams(paddingX * 2 + width, paddingY * 2 + height);
                    textLayout5.setLayoutParams(layoutParams);
                } else {
                    textLayout5.setTranslationX(0);
                    textLayout5.setTranslationY(0);
                    textLayout5.getLayoutParams().width = paddingX * 2 + width;
                    textLayout5.getLayoutParams().height = paddingY * 2 + height;
                }

                textLayout5.setRotation(rotZ);
                textLayout5.postInvalidate();
                textLayout5.requestLayout();

                fifthTextEdit.setText(defaultText);
                fifthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                fifthTextEdit.setTypeface(typeFace);
                fifthTextEdit.setTextColor(color);
                fifthTextEdit.setShadowLayer(radius, dx, dy, color2);
                fifthTextEdit.getPaint().setShader(shader);

                if (gravity == 49) {
                    fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == 51) {
                    fifthTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == 53) {
                    fifthTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == 17) {
                    fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                fifthTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showControls(textLayout5);
                DensityUtils.hideControls(textLayout4);
                activeEditText = fifthTextEdit;

                textLayout5.setVisibility(View.VISIBLE);
                textLayout5.bringToFront();

                textItems4.clear();
                fillItemsFromDb(textItems4, false);
                fitTextSize(width, height, textItems4, itemLimit5, null);
                textLayout5.postInvalidate();
                textLayout5.requestLayout();

            } else {
                Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
            }

            // This runs after every branch, including the limit toast, so it acts on whichever
            // field was last active. currentIndex ends at the text length, which is the position
            // after the last character.
            canEdit = true;
            activeEditText.clearFocus();
            activeEditText.setSelectAllOnFocus(false);
            activeEditText.setTextIsSelectable(false);
            activeEditText.setCursorVisible(false);
            currentIndex = activeEditText.length();
        }
    }

    /**
     * Loads the stored style items for the project into the given collection.
     * When useStoredRange is false, each item gets the default range 15..24.
     */
    private void fillItemsFromDb(ArrayList<ComponentInfo> items, boolean useStoredRange) {
        List<ShapeTemplate> dbItems = dbHelper.loadTextsByCollumId(projectId);
        for (int i = 0; i < dbItems.size(); i++) {
            ComponentInfo item = new ComponentInfo();

            if (useStoredRange) {
                // Stored ranges are parsed as ints, so a non-integer string throws
                // NumberFormatException.
                item.setStart(Integer.parseInt(dbItems.get(i).getStart()));
                item.setEnd(Integer.parseInt(dbItems.get(i).getEnd()));
            } else {
                // Without stored ranges, every item covers the fixed range 15 to 24.
                item.setStart(15);
                item.setEnd(24);
            }

            // The tag picks which field's current pixel size feeds the item size. Each stored size
            // is parsed as a float and truncated before being added, so "5.7" adds 5. The sum then
            // goes through DensityUtils.pxToDp. Any other tag leaves the item size unset.
            if (activeEditText.getTag().equals("text_tv")) {
                float textSize = Float.valueOf(firstTextEdit.getTextSize());
                item.setTextSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                float textSize = Float.valueOf(secondTextEdit.getTextSize());
                item.setTextSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                float textSize = Float.valueOf(textEdit3.getTextSize());
                item.setTextSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                float textSize = Float.valueOf(fourthTextEdit.getTextSize());
                item.setTextSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                float textSize = Float.valueOf(fifthTextEdit.getTextSize());
                item.setTextSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            }

            item.setColor(Integer.parseInt(dbItems.get(i).getColor()));
            item.setFontName(dbItems.get(i).getFontName());
            item.setShadowRadius(Float.parseFloat(dbItems.get(i).getShadowRadius()));
            item.setShadowDx(Float.parseFloat(dbItems.get(i).getShadowDx()));
            item.setShadowDy(Float.parseFloat(dbItems.get(i).getShadowDy()));
            item.setShadowColor(Integer.parseInt(dbItems.get(i).getShadowColor()));
            item.setShaderName(dbItems.get(i).getShaderName());
            // Boolean.valueOf is true only for "true" in any case. Any other value, including
            // null, gives false.
            item.setBold(Boolean.valueOf(dbItems.get(i).getBold()));
            item.setItalic(Boolean.valueOf(dbItems.get(i).getItalic()));
            item.setStrikethrough(Boolean.valueOf(dbItems.get(i).getStrikethrough()));
            item.setUnderline(Boolean.valueOf(dbItems.get(i).getUnderline()));

            items.add(item);
        }
        // Spans are refreshed once, after all items are added, even when no rows were found.
        refreshSpans();
    }

    /**
     * Reloads the items when the text is the highlight hint; otherwise keeps each
     * item's range and restyles it from the first stored record.
     */
    private void updateItemsText(ArrayList<ComponentInfo> items, String text) {
        // The highlight hint triggers a full reload that uses the stored ranges instead of the
        // current ones.
        if (text.equals(highlightHint)) {
            items.clear();
            fillItemsFromDb(items, true);
        } else {
            List<ShapeTemplate> dbItems = dbHelper.loadTextsByCollumId(projectId);

            // If either list is empty, no item is restyled, but spans are still refreshed.
            if (dbItems.size() > 0 && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    ComponentInfo item = new ComponentInfo();
                    item.setStart(items.get(i).getStart());
                    item.setEnd(items.get(i).getEnd());

                    getResources();

                    if (activeEditText.getTag().equals("text_tv")) {
                        float textSize = Float.valueOf(firstTextEdit.getTextSize());
                        // The item size here is the field's pixel size plus this layer's limit,
                        // not a stored size. With limit 5 and a 40 px field, 45 goes to pxToDp.
                        item.setTextSize(((int) DensityUtils.pxToDp(itemLimit1 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        float textSize = Float.valueOf(secondTextEdit.getTextSize());
                        item.setTextSize(((int) DensityUtils.pxToDp(itemLimit2 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        float textSize = Float.valueOf(textEdit3.getTextSize());
                        item.setTextSize(((int) DensityUtils.pxToDp(itemLimit3 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        float textSize = Float.valueOf(fourthTextEdit.getTextSize());
                        item.setTextSize(((int) DensityUtils.pxToDp(itemLimit4 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        float textSize = Float.valueOf(fifthTextEdit.getTextSize());
                        item.setTextSize(((int) DensityUtils.pxToDp(itemLimit5 + (int) textSize, MainActivity.this)));
                    }

                    // Every item takes its style from the first stored record, whatever its index.
                    item.setColor(Integer.parseInt(dbItems.get(0).getColor()));
                    item.setFontName(dbItems.get(0).getFontName());
                    item.setShadowRadius(Float.parseFloat(dbItems.get(0).getShadowRadius()));
                    item.setShadowDx(Float.parseFloat(dbItems.get(0).getShadowDx()));
                    item.setShadowDy(Float.parseFloat(dbItems.get(0).getShadowDy()));
                    item.setShadowColor(Integer.parseInt(dbItems.get(0).getShadowColor()));
                    item.setShaderName(dbItems.get(0).getShaderName());
                    item.setBold(Boolean.valueOf(dbItems.get(0).getBold()));
                    item.setItalic(Boolean.valueOf(dbItems.get(0).getItalic()));
                    item.setStrikethrough(Boolean.valueOf(dbItems.get(0).getStrikethrough()));
                    item.setUnderline(Boolean.valueOf(dbItems.get(0).getUnderline()));

                    // Items are replaced in place, so their order and ranges are kept.
                    items.set(i, item);
                }
            }

            refreshSpans();
        }
    }

    /**
     * Appends a new item with the given range, copying the style of the last item.
     */
    private void appendItem(ArrayList<ComponentInfo> items, int pos, int size) {
        ComponentInfo item = new ComponentInfo();

        item.setStart(pos);
        item.setEnd(size);
        // Style is copied from the last item, so the list must not be empty or get throws
        // IndexOutOfBoundsException.
        item.setTextSize(items.get(items.size() - 1).getTextSize());
        item.setColor(items.get(items.size() - 1).getColor());
        item.setFontName(items.get(items.size() - 1).getFontName());
        item.setShadowRadius(items.get(items.size() - 1).getShadowRadius());
        item.setShadowDx(items.get(items.size() - 1).getShadowDx());
        item.setShadowDy(items.get(items.size() - 1).getShadowDy());
        item.setShadowColor(items.get(items.size() - 1).getShadowColor());
        item.setShaderName(items.get(items.size() - 1).getShaderName());
        item.setBold(items.get(items.size() - 1).isBold());
        item.setItalic(items.get(items.size() - 1).isItalic());
        item.setStrikethrough(items.get(items.size() - 1).isStrikethrough());
        item.setUnderline(items.get(items.size() - 1).isUnderline());

        items.add(item);
        refreshSpans();
    }

    /**
     * Appends a new item with the given range, styled from the first stored
     * record for the given id.
     */
    private void addItemFromDb(ArrayList<ComponentInfo> items, int pos, int size, int dbIndex) {
        // Records are looked up by the dbIndex argument, not by projectId. At least one record
        // must exist, since the first is read below.
        List<ShapeTemplate> dbItems = dbHelper.loadTextsByCollumId(dbIndex);
        ComponentInfo item = new ComponentInfo();

        item.setStart(pos);
        item.setEnd(size);

        if (activeEditText.getTag().equals("text_tv")) {
            float textSize = Float.valueOf(firstTextEdit.getTextSize());
            item.setTextSize(((int) DensityUtils.pxToDp(itemLimit1 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv1")) {
            float textSize = Float.valueOf(secondTextEdit.getTextSize());
            item.setTextSize(((int) DensityUtils.pxToDp(itemLimit2 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv2")) {
            float textSize = Float.valueOf(textEdit3.getTextSize());
            item.setTextSize(((int) DensityUtils.pxToDp(itemLimit3 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv3")) {
            float textSize = Float.valueOf(fourthTextEdit.getTextSize());
            item.setTextSize(((int) DensityUtils.pxToDp(itemLimit4 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv4")) {
            float textSize = Float.valueOf(fifthTextEdit.getTextSize());
            item.setTextSize(((int) DensityUtils.pxToDp(itemLimit5 + (int) textSize, MainActivity.this)));
        }

        item.setColor(Integer.parseInt(dbItems.get(0).getColor()));
        item.setFontName(dbItems.get(0).getFontName());
        item.setShadowRadius(Float.parseFloat(dbItems.get(0).getShadowRadius()));
        item.setShadowDx(Float.parseFloat(dbItems.get(0).getShadowDx()));
        item.setShadowDy(Float.parseFloat(dbItems.get(0).getShadowDy()));
        item.setShadowColor(Integer.parseInt(dbItems.get(0).getShadowColor()));
        item.setShaderName(dbItems.get(0).getShaderName());
        item.setBold(Boolean.valueOf(dbItems.get(0).getBold()));
        item.setItalic(Boolean.valueOf(dbItems.get(0).getItalic()));
        item.setStrikethrough(Boolean.valueOf(dbItems.get(0).getStrikethrough()));
        item.setUnderline(Boolean.valueOf(dbItems.get(0).getUnderline()));

        items.add(item);
        refreshSpans();
    }

    /**
     * The side panel is hidden first, then only the tab whose id matches is shown. If no id
     * matches, every tab is hidden. Every tabBoxes entry must be set.
     */
    public void showToolPanel(int panelId) {
        hideSidePanel();
        for (int i = 0; i < tabBoxes.length; i++) {
            if (tabBoxes[i].getId() == panelId) {
                tabBoxes[i].setVisibility(View.VISIBLE);
            } else {
                tabBoxes[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets centerX and centerY to the top-left at which the loading indicator sits centered on the
     * container, in the canvas parent's coordinates.
     */
    private void computeCenter(RelativeLayout container) {
        float containerLeft = container.getX();
        float containerTop = container.getY();
        // getWidth and getHeight are ints, so halving truncates before the float cast. A width of
        // 301 gives 150.
        float containerWidth = container.getWidth() / 2;
        float containerHeight = container.getHeight() / 2;
        // Example: container x 100, width 300, canvas x 20 and indicator width 60 give a centerX
        // of 100 + 150 + 20 - 30 = 240.
        float centerXVal = containerLeft + containerWidth + canvasLayout.getX();
        float topVal = containerTop + containerHeight + canvasLayout.getY();
        float indicatorWidth = loadingIndicator.getWidth();
        float indicatorHeight = loadingIndicator.getHeight();

        centerY = topVal - indicatorHeight / 2;
        centerX = centerXVal - indicatorWidth / 2;
    }
}
