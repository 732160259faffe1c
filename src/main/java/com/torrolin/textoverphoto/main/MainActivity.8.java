package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.database.ShapeTemplate;
import app.database.TextTemplate;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.ImageUtils;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Editor screen that places up to five text layers and stickers over a filtered photo and stores
 * the result as a template.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {
    /**
     * Static, so the last captured filtered photo stays reachable outside this activity instance.
     */
    public static Bitmap currentBitmap;
    SharedPreferences prefs;
    RelativeLayout textLayout1, textLayout2, textLayout3, textLayout4, textLayout5;
    SeekBar adjustSeekBar;
    EditText firstTextEdit, secondTextEdit, textEdit3, fourthTextEdit, fifthTextEdit;
    ArrayList<ShapeInfo> textItems1, textItems2, textItems3, textItems4, textItems5;
    TextView infoText1, statusText, canvasText;
    String filePath;
    DatabaseHelper dbHelper;
    Bitmap sourceBitmap, layoutBitmap, mergedBitmap, gpuBitmap;
    int newTemplateId;
    String imagePath, savedPath;
    ImageView previewImage, deleteIcon2;
    RelativeLayout canvasLayout;
    GPUImageView gpuImageView;
    RelativeLayout adLayout;
    RelativeLayout overlayLayout;
    RelativeLayout stickerContainer;
    private File tempFile = null;
	/**
	 * Positions, rotations and sizes are kept as strings because they are passed to TextTemplate
	 * in that form.
	 */
	String posX1="0.0f",posY1="0.0f",posX2="0.0f",posY2="0.0f",posX3="0.0f",posY3="0.0f",posX4="0.0f",posY4="0.0f",posX5="0.0f",posY5="0.0f";
	String rotation1="0",rotation2="0",rotation3="0",rotation4="0",rotation5="0",textSize1="20",textSize2="20",textSize3="20",textSize4="20",textSize5="20";
	String fontName1="",fontName2="",fontName3="",fontName4="",fontName5="";
	/**
	 * The shader path defaults are the literal text "null", not a null reference.
	 */
	String shaderPath1="null",shaderPath2="null",shaderPath3="null",shaderPath4="null",shaderPath5="null",imageName="",thumbPath="";
	String extraInfo="",templateId="";
	/**
	 * Each layer's lock state is stored alongside its text row.
	 */
	String lockState1="UNLOCKED",lockState2="UNLOCKED",lockState3="UNLOCKED",lockState4="UNLOCKED",lockState5="UNLOCKED";
	String typeTag="",ownerTag="";
	String ownerType = "USER";
	String backgroundType="Background",backgroundColorHex="",currentTemplate="t1";
    private String userImageFlag="no";
    Bitmap loadedBitmap=null;
    float activeLetterSpacing = -1;
    int currentIndex = 0, dragStartY = 0;
    boolean canEdit = true;
    TextView[] categoryTexts = new TextView[7];
    ImageView[] cornerHandles = new ImageView[4];
    boolean adsEnabled = true;

// Saves the visible text layers, their shapes and the stickers as a new template.
private void saveTemplate() {

    // At least one text layer must be visible. Otherwise a message dialog is shown and nothing is
    // stored.
    if (textLayout1.getVisibility() == View.VISIBLE || textLayout2.getVisibility() == View.VISIBLE
            || textLayout3.getVisibility() == View.VISIBLE || textLayout4.getVisibility() == View.VISIBLE
            || textLayout5.getVisibility() == View.VISIBLE) {
        // The new id is one past the highest stored id. Every row of this save uses it: stickers,
        // text layers and shapes.
        newTemplateId = dbHelper.maxQuoteId() + 1;
        // The ad banner stays hidden until the dialog is dismissed.
        adLayout.setVisibility(View.GONE);
        final ProgressDialog progD = ProgressDialog.show(this, "", getString(R.string.plzwait2), true);
        progD.setCancelable(false);

        Thread process = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1080 layout needs
                        // about 4.7 MB. Error is caught as well, so an OutOfMemoryError here is
                        // logged and the drawing-cache attempt below can still run.
                        layoutBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas layoutCanvas = new Canvas(layoutBitmap);
                        canvasLayout.draw(layoutCanvas);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        ErrorLogger.logError(e, "Exception | Error : Canvas");
                    }

                    // Fall back to the drawing cache when drawing onto a canvas failed
                    if(layoutBitmap==null){
                        try {
                            // The drawing cache is enabled only for this one capture and turned
                            // off again right after.
                            canvasLayout.setDrawingCacheEnabled(true);
                            layoutBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                            canvasLayout.setDrawingCacheEnabled(false);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            ErrorLogger.logError(e, "Exception | Error : getDrawingCache");
                        }
                    }

                    try {
                        // capture() blocks until the frame is read back and can be interrupted.
                        // Running it on this worker keeps that wait off the UI thread.
                        gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
                    } catch (InterruptedException e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }

                    // The merged image combines the filtered photo with the captured text and
                    // sticker layers. In this method it is used only for the thumbnail.
                    Bitmap mergedBitmap1 = overlayBitmaps(gpuBitmap, layoutBitmap);

                    mergedBitmap = mergedBitmap1;
                    // The static field keeps the filtered photo without the text layers.
                    currentBitmap = gpuBitmap;
                    // The thumbnail edge is 150 dp in pixels, for example 450 px at a density of
                    // 3.0.
                    int thumb = DensityUtils.dpToPx(MainActivity.this, 150);
                    // The picked photo is written to a file only when the user supplied one;
                    // otherwise imageName is empty. backgroundType is set on this branch and is
                    // not reset on the other.
                    if (userImageFlag.equals("yes") && loadedBitmap != null) {
                        backgroundType = "UserImage";
                        imageName = DensityUtils.saveBitmap(loadedBitmap, MainActivity.this, "");
                    } else {
                        imageName = "";
                    }
                    Bitmap bitmap = ImageUtils.scaleBitmap(mergedBitmap, thumb, thumb);
                    thumbPath = DensityUtils.saveBitmap(bitmap, MainActivity.this, "Thumb");
                } catch (Exception | Error e) {
                    ErrorLogger.logError(e, "Exception");
                }
                // Dismissing outside the try block means the non-cancellable dialog always closes,
                // even after an exception or an OutOfMemoryError. Its dismiss listener then writes
                // the database rows whether or not the bitmaps were produced.
                progD.dismiss();
            }
        });
        process.start();
        // This listener runs on the UI thread once the worker dismisses the dialog. Every database
        // insert therefore happens after the worker has set imageName and thumbPath.
        progD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The banner comes back only when ads are not disabled in preferences and
                // adsEnabled is set.
                if (!prefs.getBoolean("isAdsDisabled", false))
                    if (adsEnabled)
                        adLayout.setVisibility(View.VISIBLE);
                // Number of the next text layer whose shapes are stored
                int makeasset = 1;
                int stickerCount = stickerContainer.getChildCount();
                // Only StickerView children are stored in this loop; text layers are written
                // separately below.
                for (int count = 0; count < stickerCount; count++) {
                    View v = stickerContainer.getChildAt(count);
                    if (v instanceof StickerView) {
                        ComponentInfo c1 = ((StickerView) v).getComponentInfo();
                        c1.setTemplateId(newTemplateId);
                        c1.setType("STICKER");
                        // Order is the child index in stickerContainer, the same index space used
                        // for the text layers' orderNum. Other children are skipped here but still
                        // occupy an index, so stickers and text layers sort together without
                        // sharing a position.
                        c1.setOrder(count);
                        dbHelper.insertComponentInfo(c1);
                    }
                }


                if (textLayout1.getVisibility() == View.VISIBLE) {
                    String textData = String.valueOf(firstTextEdit.getText());
                    // The text size is stored in dp and truncated to an integer; 62 px at a
                    // density of 3.0 is 20.67 dp and is saved as "20".
                    float newSize1 = DensityUtils.pxToDp((int) firstTextEdit.getTextSize(), MainActivity.this);
                    textSize1 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(firstTextEdit.getCurrentTextColor());
                    // An empty font name falls back to DroidSans.ttf, and the field keeps that
                    // value after the save.
                    String fontName = fontName1.equals("") ? (fontName1 = "DroidSans.ttf") : String.valueOf(fontName1);
                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout1));
                    String shadowDx = String.valueOf(firstTextEdit.getShadowDx());
                    String shadowDy = String.valueOf(firstTextEdit.getShadowDy());
                    String glowColor = String.valueOf(firstTextEdit.getShadowColor());
                    String glowRadius = String.valueOf(firstTextEdit.getShadowRadius());
                    String textBender = String.valueOf(shaderPath1);
                    // The stored position is the layer's offset in its parent plus the edit's
                    // offset inside the layer.
                    posX1 = "" + (textLayout1.getX() + firstTextEdit.getX());
                    posY1 = "" + (textLayout1.getY() + firstTextEdit.getY());
                    // Bold is "yes" only for a plain BOLD face, and italic is "yes" only for
                    // BOLD_ITALIC. An ITALIC-only face stores "no" for both, and a BOLD_ITALIC
                    // face stores bold "no" and italic "yes".
                    String boldCheck = (firstTextEdit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                    String italicCheck = (firstTextEdit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                    // The underline and strike-through tests check a single bit of the paint
                    // flags, so other flags set on the paint do not affect them.
                    String underlineCheck = ((firstTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((firstTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    // The size argument packs width, height and stacking order as
                    // "width-height-order", for example "540-120-3".
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, firstTextEdit.getGravity(), posX1, posY1, rotation1, "" + firstTextEdit.getWidth() + "-" + firstTextEdit.getHeight() + "-" + orderNum, textData, textSize1, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, textBender, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, extraInfo, adjustSeekBar.getProgress(), templateId, lockState1, ownerTag);
                    dbHelper.insertQuote(c);

                    // Each shape row carries the new template id and the layer index, which
                    // together tie it to its text layer.
                    for (int count4 = 0; count4 < textItems1.size(); count4++) {
                        ShapeInfo c1 = textItems1.get(count4);
                        ShapeTemplate c5 = new ShapeTemplate(newTemplateId, 1, "" + c1.getPosX(), "" + c1.getPosY(), "" + c1.getWidth(), "" + c1.getHeight(), "" + c1.getRotation(), "" + c1.getYRotation(), "" + c1.getResName(), "" + c1.getShapeType(), "" + c1.getOrder(), "" + c1.getColor(), "" + c1.getOpacity(), "" + c1.getXRotation(), "" + c1.getZRotation(), "" + c1.getScale(), templateId, typeTag, ownerTag);
                        dbHelper.insertShapeTemplate(c5);
                    }
                    // Layer 1's shapes always use index 1, so the next visible layer continues
                    // from 2.
                    makeasset = 2;
                }

                if (textLayout2.getVisibility() == View.VISIBLE) {
                    // makeasset counts visible layers, so each shape row gets a 1-based index
                    // among the visible layers, not the layer's fixed number. With only layers 1
                    // and 3 visible, layer 1's shapes get 1 and layer 3's shapes get 2.
                    int makeasset22 = makeasset + 1;
                    String textData = String.valueOf(secondTextEdit.getText());
                    float newSize1 = DensityUtils.pxToDp((int) (secondTextEdit.getTextSize()), MainActivity.this);
                    textSize2 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(secondTextEdit.getCurrentTextColor());
                    String fontName = fontName2.equals("") ? (fontName2 = "DroidSans.ttf") : String.valueOf(fontName2);
                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout2));
                    String shadowDx = String.valueOf(secondTextEdit.getShadowDx());
                    String shadowDy = String.valueOf(secondTextEdit.getShadowDy());
                    String glowColor = String.valueOf(secondTextEdit.getShadowColor());
                    String glowRadius = String.valueOf(secondTextEdit.getShadowRadius());
                    String textBender = String.valueOf(shaderPath2);
                    posX2 = "" + (textLayout2.getX() + secondTextEdit.getX());
                    posY2 = "" + (textLayout2.getY() + secondTextEdit.getY());
                    String boldCheck = (secondTextEdit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                    String italicCheck = (secondTextEdit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                    String underlineCheck = ((secondTextEdit.getPaintFlags() & android.graphics.Paint.UNDERLINE_TEXT_FLAG) == android.graphics.Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((secondTextEdit.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) == android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate textTemplate = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, secondTextEdit.getGravity(), posX2, posY2, rotation2, "" + secondTextEdit.getWidth() + "-" + secondTextEdit.getHeight() + "-" + orderNum, textData, textSize2, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, textBender, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, extraInfo, adjustSeekBar.getProgress(), templateId, lockState2, ownerTag);
                    dbHelper.insertQuote(textTemplate);

                    for (int count = 0; count < textItems2.size(); count++) {
                        ShapeInfo c1 = textItems2.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, makeasset, "" + c1.getPosX(), "" + c1.getPosY(), "" + c1.getWidth(), "" + c1.getHeight(), "" + c1.getRotation(), "" + c1.getYRotation(), "" + c1.getResName(), "" + c1.getShapeType(), "" + c1.getOrder(), "" + c1.getColor(), "" + c1.getOpacity(), "" + c1.getXRotation(), "" + c1.getZRotation(), "" + c1.getScale(), templateId, typeTag, ownerTag);
                        dbHelper.insertShapeTemplate(shape);
                    }
                    makeasset = makeasset22;
                }

                if (textLayout3.getVisibility() == View.VISIBLE) {
                    int makeasset3 = makeasset + 1;
                    String textData = String.valueOf(textEdit3.getText());
                    float newSize1 = DensityUtils.pxToDp((int) (textEdit3.getTextSize()), MainActivity.this);
                    textSize3 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(textEdit3.getCurrentTextColor());
                    String fontName = fontName3.equals("") ? (fontName3 = "DroidSans.ttf") : String.valueOf(fontName3);

                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout3));
                    String shadowDx = String.valueOf(textEdit3.getShadowDx());
                    String shadowDy = String.valueOf(textEdit3.getShadowDy());
                    String glowColor = String.valueOf(textEdit3.getShadowColor());
                    String glowRadius = String.valueOf(textEdit3.getShadowRadius());
                    String textBender = String.valueOf(shaderPath3);
                    posX3 = "" + (textLayout3.getX() + textEdit3.getX());
                    posY3 = "" + (textLayout3.getY() + textEdit3.getY());



                    String boldCheck = (textEdit3.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                    String italicCheck = (textEdit3.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                    String underlineCheck = ((textEdit3.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((textEdit3.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, textEdit3.getGravity(), posX3, posY3, rotation3, "" + textEdit3.getWidth() + "-" + textEdit3.getHeight() + "-" + orderNum, textData, textSize3, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, textBender, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, extraInfo, adjustSeekBar.getProgress(), templateId, lockState3, ownerTag);
                    dbHelper.insertQuote(c);

                    for (int count = 0; count < textItems3.size(); count++) {
                        ShapeInfo c1 = textItems3.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, makeasset, "" + c1.getPosX(), "" + c1.getPosY(), "" + c1.getWidth(), "" + c1.getHeight(), "" + c1.getRotation(), "" + c1.getYRotation(), "" + c1.getResName(), "" + c1.getShapeType(), "" + c1.getOrder(), "" + c1.getColor(), "" + c1.getOpacity(), "" + c1.getXRotation(), "" + c1.getZRotation(), "" + c1.getScale(), templateId, typeTag, ownerTag);
                        dbHelper.insertShapeTemplate(shape);
                    }
                    makeasset = makeasset3;
                }

                if (textLayout4.getVisibility() == View.VISIBLE) {
                    int makeasset4 = makeasset + 1;
                    String textData = String.valueOf(fourthTextEdit.getText());
                    float newSize1 = DensityUtils.pxToDp((int) (fourthTextEdit.getTextSize()), MainActivity.this);
                    textSize4 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(fourthTextEdit.getCurrentTextColor());
                    String fontName = fontName4.equals("") ? (fontName4 = "DroidSans.ttf") : String.valueOf(fontName4);

                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout4));
                    String shadowDx = String.valueOf(fourthTextEdit.getShadowDx());
                    String shadowDy = String.valueOf(fourthTextEdit.getShadowDy());
                    String glowColor = String.valueOf(fourthTextEdit.getShadowColor());
                    String glowRadius = String.valueOf(fourthTextEdit.getShadowRadius());
                    String textBender = String.valueOf(shaderPath4);
                    posX4 = "" + (textLayout4.getX() + fourthTextEdit.getX());
                    posY4 = "" + (textLayout4.getY() + fourthTextEdit.getY());
                    String boldCheck = (fourthTextEdit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                    String italicCheck = (fourthTextEdit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                    String underlineCheck = ((fourthTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((fourthTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, fourthTextEdit.getGravity(), posX4, posY4, rotation4, "" + fourthTextEdit.getWidth() + "-" + fourthTextEdit.getHeight() + "-" + orderNum, textData, textSize4, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, textBender, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, extraInfo, adjustSeekBar.getProgress(), templateId, lockState4, ownerTag);
                    dbHelper.insertQuote(c);


                    for (int count = 0; count < textItems4.size(); count++) {
                        ShapeInfo c1 = textItems4.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, makeasset, "" + c1.getPosX(), "" + c1.getPosY(), "" + c1.getWidth(), "" + c1.getHeight(), "" + c1.getRotation(), "" + c1.getYRotation(), "" + c1.getResName(), "" + c1.getShapeType(), "" + c1.getOrder(), "" + c1.getColor(), "" + c1.getOpacity(), "" + c1.getXRotation(), "" + c1.getZRotation(), "" + c1.getScale(), templateId, typeTag, ownerTag);
                        dbHelper.insertShapeTemplate(shape);
                    }
                    makeasset = makeasset4;
                }

                if (textLayout5.getVisibility() == View.VISIBLE) {
                    String textData = String.valueOf(fifthTextEdit.getText());
                    float newSize1 = DensityUtils.pxToDp((int) (fifthTextEdit.getTextSize()), MainActivity.this);
                    textSize5 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(fifthTextEdit.getCurrentTextColor());
                    String fontName = fontName5.equals("") ? (fontName5 = "DroidSans.ttf") : String.valueOf(fontName5);

                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout5));
                    String shadowDx = String.valueOf(fifthTextEdit.getShadowDx());
                    String shadowDy = String.valueOf(fifthTextEdit.getShadowDy());
                    String glowColor = String.valueOf(fifthTextEdit.getShadowColor());
                    String glowRadius = String.valueOf(fifthTextEdit.getShadowRadius());
                    String textBender = String.valueOf(shaderPath5);
                    posX5 = "" + (textLayout5.getX() + fifthTextEdit.getX());
                    posY5 = "" + (textLayout5.getY() + fifthTextEdit.getY());
                    String boldCheck = (fifthTextEdit.getTypeface().getStyle() == Typeface.BOLD) ? "yes" : "no";
                    String italicCheck = (fifthTextEdit.getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? "yes" : "no";
                    String underlineCheck = ((fifthTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((fifthTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, fifthTextEdit.getGravity(), posX5, posY5, rotation5, "" + fifthTextEdit.getWidth() + "-" + fifthTextEdit.getHeight() + "-" + orderNum, textData, textSize5, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, textBender, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, extraInfo, adjustSeekBar.getProgress(), templateId, lockState5, ownerTag);
                    dbHelper.insertQuote(c);


                    for (int count = 0; count < textItems5.size(); count++) {
                        ShapeInfo c1 = textItems5.get(count);
                        // Layer 5 is the last layer, so its index is not advanced afterwards.
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, makeasset, "" + c1.getPosX(), "" + c1.getPosY(), "" + c1.getWidth(), "" + c1.getHeight(), "" + c1.getRotation(), "" + c1.getYRotation(), "" + c1.getResName(), "" + c1.getShapeType(), "" + c1.getOrder(), "" + c1.getColor(), "" + c1.getOpacity(), "" + c1.getXRotation(), "" + c1.getZRotation(), "" + c1.getScale(), templateId, typeTag, ownerTag);
                        dbHelper.insertShapeTemplate(shape);
                    }
                }
                Toast.makeText(MainActivity.this, getResources().getString(R.string.txt_cretTemplate), Toast.LENGTH_SHORT).show();
                // These flags record that the design changed and the image did not. commit writes
                // them synchronously on the UI thread.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isChangedImage", false);
                editor.putBoolean("isChangedDesign", true);
                editor.commit();


            }
        });

    } else {
        showMessageDialog(2);
    }
}



}
