package com.torrolin.textoverphoto.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.ColorAdapter;
import app.adapter.FilterAdapter;
import app.adapter.FontAdapter;
import app.adapter.ImageSelectAdapter;
import app.adapter.ShaderAdapter;
import app.adapter.StickerAdapter;
import app.database.DatabaseHelper;
import app.database.ShapeTemplate;
import app.database.TextTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.AdManager;
import com.quareto.backgroundsystem.AppSettings;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.AutoResizeTextView;
import com.torrolin.textoverphoto.utils.DimenUtils;
import com.torrolin.textoverphoto.utils.ImageUtils;
import com.torrolin.textoverphoto.utils.ShaderSpan;
import com.torrolin.textoverphoto.utils.ShadowSpan;
import com.torrolin.textoverphoto.utils.TypefaceSpan;
import com.wang.avi.AVLoadingIndicatorView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen that places up to five text fields and stickers over a filtered photo, a template
 * or a plain colour background, and saves the composed picture or stores the result as a template.
 * Each field is identified by its tag, "text_tv" through "text_tv4", and each tag owns one range
 * list, textItems through textItems4. Formatting acts on the whole field when formatMode is
 * "textformat" and on the field's range list otherwise. The screen receives clicks, seek bar
 * changes and sticker events, and routes results of the image pick, camera, crop, colour and
 * purchase screens by request code.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    String boxWidth5, boxHeight5;
    RelativeLayout textLayout1, textLayout2, textLayout3, textLayout4, textLayout5;
    Button controlBtnSticker;
    RelativeLayout bottomPanel;
    RelativeLayout allEditLayout;
    EditText firstTextEdit, secondTextEdit, thirdTextEdit, fourthTextEdit, fifthTextEdit;
    float minBoxHeight;
    int paddingY;
    float initialX, initialY;
    /**
     * One list per text layout: textItems pairs with textLayout1 and tag "text_tv", up to
     * textItems4 with textLayout5 and "text_tv4". Every tag switch in this class has to keep this
     * pairing.
     */
    ArrayList<ComponentInfo> textItems, textItems1, textItems2, textItems3, textItems4;
    String boxWidth1, boxHeight1;
    TextView txtColor;
    TextView labelText;
    String boxWidth2, boxHeight2;
    RelativeLayout watermarkLayout;
    Bitmap baseBitmap;
    private AnimatorSet slideInAnimator;
    private AnimatorSet slideOutAnimator;
    String boxWidth3, boxHeight3;
    LinearLayout bgLayout;
    LinearLayout stickerPanel;
    LinearLayout templatePanel;
    Bitmap watermarkBitmap;
    ImageView watermarkImage;
    AutoResizeTextView watermarkText;
    String boxWidth4, boxHeight4;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout stickerContainer;
    LinearLayout filterPanel;
    private File tempFile = null;
    /**
     * Each box keeps its state as strings. The box handles and applyTemplate keep the X and Y
     * pairs in posX1/boxY1, posX2/boxY2, boxX3/posY3, posX4/boxY4 and posX5/boxY5, for text_tv
     * through text_tv4 in that order; loadTextLayers and saveTemplate use posX1 to posX5 with
     * posY1 to posY5. The resize handle keeps each box's size in boxWidth1/boxHeight1 to
     * boxWidth5/boxHeight5.
     */
    String posX1 = "0.0f", boxY1 = "0.0f", rotation1 = "0", textSize1 = "20";
    String posX2 = "0.0f", boxY2 = "0.0f", rotation2 = "0", textSize2 = "20";
    String boxX3 = "0.0f", posY3 = "0.0f", rotation3 = "0", textSize3 = "20";
    String posX4 = "0.0f", boxY4 = "0.0f", rotation4 = "0";
    String posX5 = "0.0f", boxY5 = "0.0f", rotation5 = "0", textSize5 = "20";
    // Font name and shader per text field, keyed by the field's tag.
    String fontName1 = "";
    /**
     * The string "null" rather than a null reference marks a field with no shader; it is compared
     * with equals throughout, and clearShaderPath resets a path to this same string.
     */
    String shaderPath1 = "null", shaderPath2 = "null", shaderPath3 = "null",
            shaderPath4 = "null", shaderPath5 = "null";
    String savedText = "";
    /**
     * Null until a field is chosen. The watcher, gesture callbacks and format buttons all call
     * methods on it, so a field must be active before any of them runs.
     */
    EditText activeEditText = null;
    /**
     * This holds the last raw touch X and starts at -1 before any touch. lastTouchY holds the
     * matching Y.
     */
    float lastTouchX = -1.0f;
    float lastTouchY = -1.0f;
    int lastTextLength = 0;
    boolean isDragging = false;
    boolean canEdit = true;
    /**
     * Each headroom is added in pixels to its field's size when items are restyled, and is passed
     * to fitTextSize for its layer.
     */
    int sizeHeadroom1 = 5, sizeHeadroom2 = 5, sizeHeadroom3 = 5, sizeHeadroom4 = 5, sizeHeadroom5 = 5;
    /**
     * Four indicator icons; refreshTextStyleState uses them for bold, bold italic, underline and
     * strike-through, updateStyleIndicators for the range flags bold, italic, underline and strike.
     */
    ImageView[] styleIndicators = new ImageView[4];
    boolean adsEnabled = true;
    /**
     * These angles are in degrees; atan2 results are converted below.
     */
    double initialAngle = 0.0, mAngle = 0.0, mAngleD = 0.0;
    float centerX = 0.0f, centerY = 0.0f;
    double mRotationAngle = 0.0;
    Bitmap resizeMask = null;
    /**
     * Touch handling for the move, scale and rotate handles of the text boxes
     */
    private View.OnTouchListener handleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on a handle makes editing possible again.
            canEdit = true;
            final View decor = getCurrentFocus();
            if (decor != null) {
                activeEditText.clearFocus();
                Selection.removeSelection(activeEditText.getText());
                activeEditText.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
            }
            // The handle's tag selects move, scale or rotate. A handle with no tag would fail
            // here.
            if (view.getTag().equals("move_iv")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the box itself moves.
                        // Coordinates relative to the view would shift under the finger as the box
                        // moves.
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (allEditLayout.getVisibility() == View.VISIBLE) {
                            allEditLayout.setVisibility(View.GONE);
                        }
                        // calculate the touch difference
                        float diffX = event.getRawX() - lastTouchX;
                        float diffY = event.getRawY() - lastTouchY;
                        // move view to this position
                        ((View) view.getParent()).setX(((View) view.getParent()).getX() + diffX);
                        ((View) view.getParent()).setY(((View) view.getParent()).getY() + diffY);
                        // The saved position is the text child's position inside the container, so
                        // the box offset and the child offset are added. For example, a box at
                        // (100, 50) with its text at (10, 8) stores "110.0" and "58.0".
                        float x = ((RelativeLayout) view.getParent()).getChildAt(0).getX();
                        float y = ((RelativeLayout) view.getParent()).getChildAt(0).getY();
                        // The tag of child 0 picks which of the five boxes receives the values,
                        // with text_tv through text_tv4 matching suffixes 1 through 5.
                        if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
                            posX1 = "" + (((View) view.getParent()).getX() + x);
                            boxY1 = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            posX2 = "" + (((View) view.getParent()).getX() + x);
                            boxY2 = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            boxX3 = "" + (((View) view.getParent()).getX() + x);
                            posY3 = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            posX4 = "" + (((View) view.getParent()).getX() + x);
                            boxY4 = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
                            posX5 = "" + (((View) view.getParent()).getX() + x);
                            boxY5 = "" + (((View) view.getParent()).getY() + y);
                        }
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();

                        // Child 1 being visible stands for the border being shown, so the border
                        // is only switched on when it is hidden.
                        if (((RelativeLayout) view.getParent()).getChildAt(1).getVisibility() != View.VISIBLE) {
                            DensityUtils.showBorder((RelativeLayout) view.getParent());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        showTextPanel();
                        break;
                }
            } else if (view.getTag().equals("scale_iv")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        // Scaling keeps the box's top-left corner where it was when the touch went
                        // down. Only the width and height change.
                        initialX = ((View) view.getParent()).getX();
                        initialY = ((View) view.getParent()).getY();
                        //create text bitmap
                        if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
                            // The text bitmap is built once at touch-down and reused by every
                            // resize step of this gesture.
                            resizeMask = decodeMaskBitmap(activeEditText, textItems);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            resizeMask = decodeMaskBitmap(activeEditText, textItems1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            resizeMask = decodeMaskBitmap(activeEditText, textItems2);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            resizeMask = decodeMaskBitmap(activeEditText, textItems3);
                        } else {
                            resizeMask = decodeMaskBitmap(activeEditText, textItems4);
                        }
                        if (allEditLayout.getVisibility() == View.VISIBLE) {
                            allEditLayout.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = event.getRawX() - lastTouchX;
                        float diffY = event.getRawY() - lastTouchY;
                        // keep the view at its position
                        ((View) view.getParent()).setX(initialX);
                        ((View) view.getParent()).setY(initialY);
                        // resize view by the difference
                        int newLeft = (int) (((View) view.getParent()).getLayoutParams().width + diffX);
                        int newTop = (int) (((View) view.getParent()).getLayoutParams().height + diffY);
                        // fit inside canvas
                        if (newLeft > stickerContainer.getWidth()) {
                            newLeft = stickerContainer.getWidth();
                        }
                        if (newTop > stickerContainer.getHeight()) {
                            newTop = stickerContainer.getHeight();
                        }
                        // The last touch point is updated before the minimum-size check, so a
                        // rejected step is consumed rather than added to the next one.
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        // ignore sizes below the minimum
                        if (newLeft < paddingY) {
                            return true;
                        }
                        if (newTop < minBoxHeight) {
                            return true;
                        }
                        ((View) view.getParent()).getLayoutParams().width = newLeft;
                        ((View) view.getParent()).getLayoutParams().height = newTop;
                        ((View) view.getParent()).postInvalidate();
                        ((View) view.getParent()).requestLayout();

                        // The text area is the box size less the fixed edit spacing, truncated to
                        // whole pixels. For example, a 400 px box with 60 px spacing leaves 340 px
                        // for fitting.
                        newLeft = newLeft - (int) getResources().getDimension(R.dimen.editTextSpaceWidth);
                        newTop = newTop - (int) getResources().getDimension(R.dimen.editTextSpaceHeight);

                        if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
                            boxWidth1 = "" + newLeft;
                            boxHeight1 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems, sizeHeadroom1, resizeMask);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            boxWidth2 = "" + newLeft;
                            boxHeight2 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems1, sizeHeadroom2, resizeMask);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            boxWidth3 = "" + newLeft;
                            boxHeight3 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems2, sizeHeadroom3, resizeMask);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            boxWidth4 = "" + newLeft;
                            boxHeight4 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems3, sizeHeadroom4, resizeMask);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
                            boxWidth5 = "" + newLeft;
                            boxHeight5 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems4, sizeHeadroom5, resizeMask);
                        }
                        if (((RelativeLayout) view.getParent()).getChildAt(1).getVisibility() != View.VISIBLE) {
                            DensityUtils.showBorder((RelativeLayout) view.getParent());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        showTextPanel();
                        break;
                }
            } else if (view.getTag().equals("rotate_iv")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The centre comes from the global visible rect, so it is in screen
                        // coordinates like getRawX/getRawY, which atan2 needs to compare them.
                        Rect mRect = new Rect();
                        ((View) view.getParent()).getGlobalVisibleRect(mRect);
                        centerX = mRect.exactCenterX();
                        centerY = mRect.exactCenterY();
                        initialAngle = ((View) view.getParent()).getRotation();
                        mAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX())
                                * 180.0 / Math.PI;
                        // This offset makes the rotation continue from the box's current angle
                        // instead of jumping to the finger angle. For example, a box at 30°
                        // touched at 90° gives -60, and moving the finger to 120° then gives 60°.
                        mAngleD = initialAngle - mAngle;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (allEditLayout.getVisibility() == View.VISIBLE) {
                            allEditLayout.setVisibility(View.GONE);
                        }
                        mRotationAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180.0 / Math.PI;
                        float rotation = (float) (mRotationAngle + mAngleD);

                        // snap to straight when close to zero
                        if (rotation > -5.0f && rotation < 5.0f)
                            rotation = 0.0f;

                        ((View) view.getParent()).setRotation(rotation);
                        if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
                            rotation1 = String.valueOf(rotation);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            rotation2 = String.valueOf(rotation);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            rotation3 = String.valueOf(rotation);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            rotation4 = String.valueOf(rotation);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
                            rotation5 = String.valueOf(rotation);
                        }

                        if (((RelativeLayout) view.getParent()).getChildAt(1).getVisibility() != View.VISIBLE) {
                            DensityUtils.showBorder((RelativeLayout) view.getParent());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        showTextPanel();
                        break;
                }
            }

            // Every event is consumed so that the move and up events of the same gesture keep
            // arriving here.
            return true;
        }
    };
    /**
     * Touch handling on the text of a box. The touched text becomes the active one, moving the
     * finger further than a touch slop drags its box, and every event also goes to gestureDetector
     * for the taps. While a drag runs the text itself gets no events; otherwise it places its
     * cursor as usual.
     */
    View.OnTouchListener textTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            activeEditText = (EditText) view;
            View box = (View) view.getParent();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressX = event.getRawX();
                pressY = event.getRawY();
                isDragging = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float diffX = event.getRawX() - pressX;
                float diffY = event.getRawY() - pressY;
                int slop = ViewConfiguration.get(MainActivity.this).getScaledTouchSlop();
                if (isDragging || Math.abs(diffX) > slop || Math.abs(diffY) > slop) {
                    isDragging = true;
                    view.cancelLongPress();
                    box.setX(box.getX() + diffX);
                    box.setY(box.getY() + diffY);
                    pressX = event.getRawX();
                    pressY = event.getRawY();
                    DensityUtils.showBorder((RelativeLayout) box);
                }
            }
            gestureDetector.onTouchEvent(event);
            return isDragging;
        }
    };
    /**
     * The delete icon of a box hides that box and forgets its text, ranges, font and shader.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelativeLayout box = (RelativeLayout) v.getParent();
            activeEditText = (EditText) box.getChildAt(0);
            clearFontName();
            clearShaderPath();
            if (activeEditText.getTag().equals("text_tv")) {
                textItems.clear();
            } else if (activeEditText.getTag().equals("text_tv1")) {
                textItems1.clear();
            } else if (activeEditText.getTag().equals("text_tv2")) {
                textItems2.clear();
            } else if (activeEditText.getTag().equals("text_tv3")) {
                textItems3.clear();
            } else if (activeEditText.getTag().equals("text_tv4")) {
                textItems4.clear();
            }
            activeEditText.setText("");
            // A box filled again gets the watcher again, so the removed box drops it.
            activeEditText.removeTextChangedListener(textWatcher);
            DensityUtils.hideKeyboard(MainActivity.this, activeEditText);
            box.setVisibility(View.GONE);
            allEditLayout.setVisibility(View.GONE);
        }
    };
    /**
     * The edit label of a box makes its text the active one and opens the text editor on it.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activeEditText = (EditText) ((RelativeLayout) v.getParent()).getChildAt(0);
            DensityUtils.openTextEditor(MainActivity.this, activeEditText, activeEditText);
        }
    };
    boolean isBusy = false;
    RelativeLayout tabColorTxt, tabColorPunch, controllsStkrRel, templateRel,
            tabShadowTxt, tabShadowPunch, tabShaderTxt, tabShaderPunch, tabFontTxt,
            tabFontPunch, tabFormatTxt, tabFormatPunch, clrOpacityRel;
    RelativeLayout[] textTabLayouts = new RelativeLayout[5];
    TextView[] tabLabels = new TextView[5];
    LinearLayout[] tabBoxes = new LinearLayout[5];
    ImageView[] backgroundSourceIcons = new ImageView[4];
    TextView[] backgroundSourceLabels = new TextView[4];
    Typeface currentTypeface;
    RelativeLayout mainRel, clrStkrRel;
    SeekBar hueSeekBar, alphaSeekBar;
    RelativeLayout footerRel;
    LinearLayout formatAllTypeLayout, colorPanel;
    RelativeLayout canvasLayout, controllsRel, backgroundRel, stickerRel, filterRel;
    RelativeLayout sizePanel, writeTextRel;
    FrameLayout layerListContainer;
    ImageButton doneButton;
    GPUImageView gpuImageView;
    RelativeLayout fontPanel, shadowPanel, shaderPanel;
    Button showPanelButton;
    LinearLayout imgGallery, imgCloudImg, imgCamera, imgColor;
    ImageView rotateIcon, deleteIcon, scaleIcon,
            rotateIcon1, deleteIcon1, scaleIcon1,
            rotateIcon2, deleteIcon2, scaleIcon2,
            rotateIcon3, deleteIcon3, scaleIcon3,
            rotateIcon4, deleteIcon4, scaleIcon4;
    TextView txtShadow, punchShadow, txtShader, punchShader;
    Button duplicateButton;
    TextView editTxt, editTxt1, editTxt2, editTxt3, editTxt4;
    RecyclerView recyclerviewTemplate, stickerList, fontRecycler, colorRecycler, shaderRecycler, effectRecycler;
    SeekBar adjustSeekBar, alphaBar, shadowSeekBar;
    String imagePath, fontPath, colorPath, filePath, textFieldText;
    boolean templateApplied;
    private String[] templateNames;
    String openFrom;
    String sizeValue2 = "20";
    String effectType = "", backgroundType = "Background", currentTemplate = "t1";
    private String userImageFlag = "no";
    int templateIndex = 1;
    /**
     * activeColor starts as opaque white. paddingX is the inset between a layer's edge and its
     * text on each side; it is added twice to every layer width and height.
     */
    int activeColor = Color.WHITE, paddingX;
    int font2 = 0;
    /**
     * refreshTextStyleState puts each mode back to its "text..." value whenever the text tabs are
     * reset. "textclr" sends colours to setTextColor; any other value goes through applyTexture
     * and applyColor.
     */
    String colorMode = "textclr", shaderMode = "textshader", fontMode = "textfont";
    private LineColorPicker colorPicker;
    /**
     * These hold setTextEditable's result for each layer, from the stored lock state.
     */
    public boolean layer1Movable = true, layer2Movable = true, layer3Movable = true,
            layer4Movable = true, layer5Movable = true;
    boolean controllerVisible = true;
    ImageView boldIcon, italicIcon, underlineIcon, strikeIcon, leftArrow, rightArrow, topArrow, downArrow,
            formatTxtIcon, formatPunchIcon, fontTxtIcon, fontPunchIcon, shadowTxtIcon, shadowPunchIcon,
            shaderTxtIcon, shaderPunchIcon, colorTxtIcon, colorPunchIcon;
    TextView formatText, punchFormat, txtFont, punchFont, punchColor, clrOpacityTxt, controlsTxt;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    ShaderAdapter shaderAdapter;
    ImageSelectAdapter templateAdapter;
    FilterAdapter filterAdapter;
    GPUImageFilter activeFilter;
    AVLoadingIndicatorView loadingIndicator;
    RenderTask textTask;
    int defaultSize = 20;
    String imgPath;
    int shadowColor;
    DatabaseHelper dbHelper;
    GPUImageFilter gpuFilter;
    String fileName;
    ImageView background;
    TextView infoTextView;
    String shadowDx = "0.0f";
    String shadowDy = "0.0f";
    String shadowColorValue = "0";
    String punchTextSize = "20";
    String allTextSize = "20";
    String fontName2 = "";
    String fontName3 = "";
    String fontName4 = "";
    String fontName5 = "";
    int rangeStart = 0;
    int rangeEnd = 0;
    /**
     * Any value other than "textshadow" routes shadow edits to the range list.
     */
    String shadowMode = "textshadow";
    /**
     * Any value other than "textformat" routes the format buttons and the alpha bar to the range
     * list. "punchformat" is the value the alpha bar checks for when capturing channels.
     */
    String formatMode = "textformat";
    int selectedSticker = 0;
    String[] stickerNames = null;
    /**
     * Opaque white; it is also the colour first selected in the picker.
     */
    int counter = 0, stickerColor = Color.parseColor("#ffffff");
    StickerAdapter stickerAdapter = null;
    SharedPreferences prefs;
    ColorPickerTask colorTask;
    String currentName;
    String currentPath;
    LayerListFragment layerListFragment;
    TextView titleText;
    String currentMode;
    String currentTag;
    TextView headerText;
    String currentData;
    String firstOffset = "0.0f";
    String firstSize = "20";
    String secondOffset = "0";
    String secondSize = "20";
    String thirdOffset = "0.0f";
    String thirdSize = "20";
    String fourthOffset = "0.0f";
    String fourthSize = "20";
    String currentValue = "";
    String backgroundColorHex = "";
    int selectedIndex = 0;
    /**
     * Alpha for the text tab, 0 to 255; 255 is fully opaque, and the alpha bar never stores 0.
     * Restored into alphaSeekBar when the text format tab is opened.
     */
    int textAlpha = 255;
    /**
     * Seek bar position for the punch format tab. It shares alphaSeekBar with the text tab, so
     * each tab keeps its own saved value.
     */
    int punchAlpha = 255;
    ImageView[] optionImages = new ImageView[4];
    ImageView closeIcon;
    ImageView[] footerIcons = new ImageView[5];
    TextView[] footerLabels = new TextView[5];
    RelativeLayout[] categoryTabs = new RelativeLayout[7];
    /**
     * One slot for each of the seven sticker categories "cate1" to "cate7" handled in
     * loadCategory.
     */
    TextView[] categoryTexts = new TextView[7];
    TextView subtitleText;
    TextView infoText;
    ImageView[] alignIcons = new ImageView[3];
    int selectionStart, selectionEnd;
    TextWatcher textWatcher;
    /**
     * Opaque black. The shadow bar uses the same value as its fallback when shadowColor is 0.
     */
    int activeShadowColor = Color.BLACK;
    float pressX = -1.0F, pressY = -1.0F;
    int selectedFrom = 0, selectedTo = 0;
    boolean textSelected;
    boolean firstTapPending = true;
    boolean colorTrackingEnabled = true;
    int cursorBeforeChange = 0;
    float screenWidth;
    GestureDetector gestureDetector;
    boolean editingLocked = false;
    String fontStyle;
    String glowRadiusText = "20";
    String placeholderText = "";
    InterstitialAd interstitialAd;
    LinearLayout contentContainer;
    EffectHelper.FilterAdjuster filterAdjuster;
    Bitmap mergedBitmap;
    Bitmap layoutBitmap;
    Bitmap gpuBitmap;
    String savedPath;
    ImageView overlayImage;
    String currentColor;
    String defaultOffsetX = "0.0f";
    String defaultOffsetY = "0.0f";
    String defaultIndex = "0";
    String defaultSize2 = "20";
    String defaultRotation = "0.0f";
    String extraText = "";
    /**
     * Static, so the last captured filtered photo stays reachable outside this activity instance.
     */
    public static Bitmap currentBitmap;
    TextView canvasText;
    int newTemplateId;
    RelativeLayout overlayLayout;

	/**
	 * Positions, rotations and sizes are kept as strings because they are passed to TextTemplate
	 * in that form.
	 */
	String posY1="0.0f", posY2="0.0f", posX3="0.0f", posY4="0.0f", posY5="0.0f";
	String textSize4="20";

	String imageName="", thumbPath="";
	String extraInfo="",templateId="";
	/**
	 * One lock state per tag: "text_tv" uses lockState1, and so on up to "text_tv4" with
	 * lockState5. Each layer's lock state is stored alongside its text row.
	 */
	String lockState1="UNLOCKED",lockState2="UNLOCKED",lockState3="UNLOCKED",lockState4="UNLOCKED",lockState5="UNLOCKED";
	String typeTag="",ownerTag="";
	String ownerType = "USER";
    Bitmap loadedBitmap=null;
    String defaultSpacing = "20";
    String emptyString = "";
    int projectId;
    RelativeLayout containerLayout;
    /**
     * Static, so the field is shared by every instance of this activity.
     */
    public static Bitmap compositeBitmap;
    String fontName6 = "";
    int textColor = Color.WHITE;
    private boolean isToggled = false;
    String highlightHint = "Tap on word to highlight";
    ImageView imageView;
	int sizeHeadroom = 5;
	// Set while the soft keyboard is shown for the active text
	boolean keyboardShown = false;
	TextView label0;

    /**
     * This resets only the active box's shader path to the string "null"; the other boxes keep
     * theirs.
     */
    private void clearShaderPath() {
        if (activeEditText.getTag().equals("text_tv")) {
            shaderPath1 = "null";
        } else if (activeEditText.getTag().equals("text_tv1")) {
            shaderPath2 = "null";
        } else if (activeEditText.getTag().equals("text_tv2")) {
            shaderPath3 = "null";
        } else if (activeEditText.getTag().equals("text_tv3")) {
            shaderPath4 = "null";
        } else if (activeEditText.getTag().equals("text_tv4")) {
            shaderPath5 = "null";
        }
    }

    private void updateWatermark() {
        if (adsEnabled) {
            // The watermark is scaled to the base bitmap's width.
            watermarkBitmap = com.torrolin.textoverphoto.utils.ResourceLoader.scaleBitmap(this, baseBitmap.getWidth(), 1.0f);
            watermarkImage.setImageBitmap(watermarkBitmap);
            watermarkLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermarkLayout.setLayoutParams(mainLayoutParams);
            // The watermark sits at the bottom-right corner of the base bitmap, inset by the
            // margin. For example, a 1080 px bitmap with a 300 px watermark and a 20 px margin
            // puts it at x = 760.
            watermarkLayout.setX(baseBitmap.getWidth() - watermarkBitmap.getWidth() -
                    getResources().getDimension(R.dimen.watermark_margin));
            watermarkLayout.setY(baseBitmap.getHeight() - watermarkBitmap.getHeight() -
                    getResources().getDimension(R.dimen.watermark_margin));
            watermarkText.setText(getResources().getString(R.string.tap_to_remove));

            slideInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.
                    out_animation);
            slideOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.
                    in_animation);
            // When this animation ends, the next toggle is posted one second later, which keeps
            // the watermark animating in a loop.
            slideOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleAnimation();
                        }
                    }, 1000L);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            toggleAnimation();
            watermarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent premiumIntent = new Intent(MainActivity.this, PremiumActivity.class);
                    premiumIntent.putExtra("fromActivity", "Watermark");
                    // Request code 1018 identifies the result coming back from PremiumActivity.
                    startActivityForResult(premiumIntent, 1018);
                }
            });
        } else {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This shows the background panel and hides the sticker and template panels.
     */
    private void showBackgroundPanel() {
        highlightFooterTab(R.id.footer_image3);
        stickerPanel.setVisibility(View.GONE);
        templatePanel.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        highlightBackgroundSource(0);
    }

    private void showTemplatePanel() {
        stickerPanel.setVisibility(View.GONE);
        highlightFooterTab(R.id.footer_image2);
        bgLayout.setVisibility(View.GONE);
        templatePanel.setVisibility(View.VISIBLE);
    }

    private void updateTabPreviews() {
        updateTextTabPreviews(activeEditText.getCurrentTextColor());
        //use first component of appropriate list
        ArrayList<ComponentInfo> activeList;
        if (activeEditText.getTag().equals("text_tv"))
            activeList = textItems;
        else if (activeEditText.getTag().equals("text_tv1"))
            activeList = textItems1;
        else if (activeEditText.getTag().equals("text_tv2"))
            activeList = textItems2;
        else if (activeEditText.getTag().equals("text_tv3"))
            activeList = textItems3;
        else if (activeEditText.getTag().equals("text_tv4"))
            activeList = textItems4;
        else
            activeList = null;

        // An empty or unknown list is skipped. Otherwise the first item's value is applied to the
        // whole list.
        if (activeList != null && activeList.size() > 0) {
            updatePunchTabPreviews(activeList.get(0).getColor(), activeList);
        }
    }

    /**
     * This refits the active box at its current size. No prepared bitmap is passed here, unlike
     * the resize gesture.
     */
    private void fitActiveText() {
        //fit the text of the active box into its current size
        if (activeEditText.getTag().equals("text_tv"))
            fitTextSize(firstTextEdit.getWidth(), firstTextEdit.getHeight(), textItems, sizeHeadroom1, null);
        else if (activeEditText.getTag().equals("text_tv1"))
            fitTextSize(secondTextEdit.getWidth(), secondTextEdit.getHeight(), textItems1, sizeHeadroom2, null);
        else if (activeEditText.getTag().equals("text_tv2"))
            fitTextSize(thirdTextEdit.getWidth(), thirdTextEdit.getHeight(), textItems2, sizeHeadroom3, null);
        else if (activeEditText.getTag().equals("text_tv3"))
            fitTextSize(fourthTextEdit.getWidth(), fourthTextEdit.getHeight(), textItems3, sizeHeadroom4, null);
        else if (activeEditText.getTag().equals("text_tv4"))
            fitTextSize(fifthTextEdit.getWidth(), fifthTextEdit.getHeight(), textItems4, sizeHeadroom5, null);
    }

    private void centerLoadingIndicator() {
        if (activeEditText.getTag().equals("text_tv"))
            computeCenter(textLayout1);
        else if (activeEditText.getTag().equals("text_tv1"))
            computeCenter(textLayout2);
        else if (activeEditText.getTag().equals("text_tv2"))
            computeCenter(textLayout3);
        else if (activeEditText.getTag().equals("text_tv3"))
            computeCenter(textLayout4);
        else if (activeEditText.getTag().equals("text_tv4"))
            computeCenter(textLayout5);
    }

    /**
     * The panels are hidden and the edit state is cleared before each box is tidied.
     */
    private void closeTextEditing() {
        clearSelection();
        canEdit = true;
        bgLayout.setVisibility(View.GONE);
        templatePanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        highlightFooterTab(0);
        controlBtnSticker.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.INVISIBLE);
        isDragging = false;
        // A box left empty gets the default text back, so it keeps something visible to grab.
        if (activeEditText != null) {
            //restore the default text of an emptied box
            if (activeEditText.getTag().equals("text_tv")) {
                if (activeEditText.getText().toString().equals(""))
                    firstTextEdit.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                if (activeEditText.getText().toString().equals(""))
                    secondTextEdit.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                if (activeEditText.getText().toString().equals(""))
                    thirdTextEdit.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                if (activeEditText.getText().toString().equals(""))
                    fourthTextEdit.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                if (activeEditText.getText().toString().equals(""))
                    fifthTextEdit.setText(getResources().getString(R.string.default_txt));
            }
            // Selections and borders are removed from every visible box, not only from the active
            // one.
            if (textLayout1.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(firstTextEdit.getText());
                DensityUtils.hideBorder(textLayout1);
            }
            if (textLayout2.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(secondTextEdit.getText());
                DensityUtils.hideBorder(textLayout2);
            }
            if (textLayout3.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(thirdTextEdit.getText());
                DensityUtils.hideBorder(textLayout3);
            }
            if (textLayout4.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(fourthTextEdit.getText());
                DensityUtils.hideBorder(textLayout4);
            }
            if (textLayout5.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(fifthTextEdit.getText());
                DensityUtils.hideBorder(textLayout5);
            }
        }
        if (allEditLayout.getVisibility() == View.VISIBLE) {
            allEditLayout.setVisibility(View.GONE);
        }
        // The keyboard is closed only when some view has focus. The text is then refitted and the
        // cursor moved to the start.
        View view = this.getCurrentFocus();
        if (view != null) {
            activeEditText.clearFocus();
            Selection.removeSelection(activeEditText.getText());

            activeEditText.setCursorVisible(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            fitActiveText();
            activeEditText.setSelection(0, 0);
        }
    }

    /**
     * Child 0 is the text itself, so the loop starts at 1.
     */
    private void hideSiblingViews() {
        if (activeEditText != null) {
            //hide every visible child of the box except the text itself
            int childCount = ((ViewGroup) activeEditText.getParent()).getChildCount();
            View tempView;
            for (int i = 1; i < childCount; i++) {
                tempView = ((ViewGroup) activeEditText.getParent()).getChildAt(i);
                // INVISIBLE rather than GONE keeps the handles' space, so the box layout does not
                // change.
                if (tempView.getVisibility() == View.VISIBLE)
                    tempView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initViews() {
        watermarkLayout = findViewById(R.id.watermark_rel);
        watermarkImage = findViewById(R.id.watermark_image);
        watermarkText = findViewById(R.id.watermark_text);
        paddingY = (int) getResources().getDimension(R.dimen.btn_size_with_margin);
        paddingX = (int) getResources().getDimension(R.dimen.margin5dp);
        // Convert DP to Pixels.
        minBoxHeight = DensityUtils.dpToPx(getApplication(), defaultSize + 80);
        AnimationUtils.loadAnimation(this, R.anim.sticker_scale_zoom_out);
        AnimationUtils.loadAnimation(this, R.anim.sticker_scale_zoom_in);
        ImageView backArrow = findViewById(R.id.back_arrow_add_quotes);
        bgLayout = findViewById(R.id.bg_layout);
        footerRel = findViewById(R.id.footer);


        // Returning true consumes every touch on the footer, so none falls through to the canvas
        // behind it.
        footerRel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        templatePanel = findViewById(R.id.template_layout);
        canvasLayout = findViewById(R.id.complete_img);
        sizePanel = findViewById(R.id.top_option);
        doneButton = findViewById(R.id.done_add_quotes);
        gpuImageView = findViewById(R.id.gpuimage);
        // The filtered image view starts hidden. Choosing the no-filter entry makes it visible.
        gpuImageView.setVisibility(View.GONE);
        formatAllTypeLayout = findViewById(R.id.format_alltype);
        layerListContainer = findViewById(R.id.lay_container);
        showPanelButton = findViewById(R.id.btn_layControls);
        RelativeLayout hueLayout = findViewById(R.id.lay_hue);
        colorPicker = findViewById(R.id.picker1);
        leftArrow = findViewById(R.id.left);
        topArrow = findViewById(R.id.top);
        rightArrow = findViewById(R.id.right);
        downArrow = findViewById(R.id.down);
        duplicateButton = findViewById(R.id.duplicate);
        tabBoxes[0] = (LinearLayout) findViewById(R.id.format_box);
        tabBoxes[1] = (LinearLayout) findViewById(R.id.font_box);
        tabBoxes[2] = (LinearLayout) findViewById(R.id.color_box);
        tabBoxes[3] = (LinearLayout) findViewById(R.id.shadow_box);
        tabBoxes[4] = (LinearLayout) findViewById(R.id.shader_box);
        // This is called only after all five tabBoxes entries are assigned, with the format box
        // shown first.
        showToolPanel(R.id.format_box);
        backgroundSourceIcons[0] = (ImageView) findViewById(R.id.img1);
        backgroundSourceIcons[1] = (ImageView) findViewById(R.id.img2);
        backgroundSourceIcons[2] = (ImageView) findViewById(R.id.img3);
        backgroundSourceIcons[3] = (ImageView) findViewById(R.id.img4);
        backgroundSourceLabels[0] = (TextView) findViewById(R.id.txt_pixa);
        backgroundSourceLabels[1] = (TextView) findViewById(R.id.txt_gallery);
        backgroundSourceLabels[2] = (TextView) findViewById(R.id.txt_camera);
        backgroundSourceLabels[3] = (TextView) findViewById(R.id.txt_color);
        // This is called after both source arrays are filled; index 0 starts highlighted.
        highlightBackgroundSource(0);

        showPanelButton.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.aviView);
        loadingIndicator.setVisibility(View.INVISIBLE);
        bottomPanel = findViewById(R.id.controller_sticker);
        controlBtnSticker = findViewById(R.id.control_btn_stkr);
        controlsTxt = findViewById(R.id.controls_txt);
        clrOpacityTxt = findViewById(R.id.clr_opacity_txt);
        tabColorTxt = findViewById(R.id.tabtxtrel);
        tabColorPunch = findViewById(R.id.tabpunchrel);
        tabShadowPunch = findViewById(R.id.tabshadowpunch);
        tabShadowTxt = findViewById(R.id.tabShadowtxt);
        tabShaderPunch = findViewById(R.id.tabshaderpunch);
        tabShaderTxt = findViewById(R.id.tabshadertxt);
        tabFontPunch = findViewById(R.id.tabfontpunch);
        tabFontTxt = findViewById(R.id.tabfonttxt);
        tabFormatTxt = findViewById(R.id.tabformattxt);
        tabFormatPunch = findViewById(R.id.tabformatpunch);
        tabColorTxt.setOnClickListener(this);
        tabColorPunch.setOnClickListener(this);
        tabShadowPunch.setOnClickListener(this);
        tabShadowTxt.setOnClickListener(this);
        tabShaderPunch.setOnClickListener(this);
        tabShaderTxt.setOnClickListener(this);
        tabFontPunch.setOnClickListener(this);
        tabFontTxt.setOnClickListener(this);
        tabFormatTxt.setOnClickListener(this);
        tabFormatPunch.setOnClickListener(this);
        formatTxtIcon = findViewById(R.id.img_format_txt);
        formatPunchIcon = findViewById(R.id.img_format_punch);
        fontTxtIcon = findViewById(R.id.img_font_txt);
        fontPunchIcon = findViewById(R.id.img_font_punch);
        shadowTxtIcon = findViewById(R.id.img_shadow_txt);
        shadowPunchIcon = findViewById(R.id.img_shadow_punch);
        shaderTxtIcon = findViewById(R.id.img_shader_txt);
        shaderPunchIcon = findViewById(R.id.img_shader_punch);
        colorTxtIcon = findViewById(R.id.img_color_txt);
        colorPunchIcon = findViewById(R.id.img_color_punch);

        controllsStkrRel = findViewById(R.id.controlls_stkr);
        clrOpacityRel = findViewById(R.id.clr_opacity);
        controllsStkrRel.setOnClickListener(this);
        clrOpacityRel.setOnClickListener(this);

        controllsRel = findViewById(R.id.controlls);
        clrStkrRel = findViewById(R.id.clr_stkr);
        formatText = findViewById(R.id.txt_format);
        punchFormat = findViewById(R.id.punch_format);
        txtFont = findViewById(R.id.txt_font);
        punchFont = findViewById(R.id.punch_font);
        txtShadow = findViewById(R.id.txt_shadow);
        punchShadow = findViewById(R.id.punch_shadow);
        txtShader = findViewById(R.id.txt_shader);
        punchShader = findViewById(R.id.punch_shader);
        txtColor = findViewById(R.id.txt_clr);
        punchColor = findViewById(R.id.txt_punch);

        doneButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        stickerContainer = findViewById(R.id.fortext);
        stickerPanel = findViewById(R.id.sticker_pager);
        recyclerviewTemplate = findViewById(R.id.recyclerview_template);
        writeTextRel = findViewById(R.id.rel_write_text);
        backgroundRel = findViewById(R.id.rel_background);
        stickerRel = findViewById(R.id.rel_sticker);
        filterRel = findViewById(R.id.rel_filter);
        allEditLayout = findViewById(R.id.alledit_ll);
        filterPanel = findViewById(R.id.scroll_of_all_effects);
        adjustSeekBar = findViewById(R.id.sb_effects);
        // The effect strength bar runs from 0 to 100 and starts at 0.
        adjustSeekBar.setMax(100);
        adjustSeekBar.setProgress(0);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        mainRel = findViewById(R.id.main2);
        fontPanel = findViewById(R.id.font_rel);
        colorPanel = findViewById(R.id.color_rel);
        shadowPanel = findViewById(R.id.shadow_rel);
        shaderPanel = findViewById(R.id.shader_rel);
        imgGallery = findViewById(R.id.img_gallery);
        imgCloudImg = findViewById(R.id.img_cloudImg);
        imgCamera = findViewById(R.id.img_camera);
        imgColor = findViewById(R.id.img_color);
        stickerList = findViewById(R.id.recycle_sticker);
        fontRecycler = findViewById(R.id.recycler_font);
        colorRecycler = findViewById(R.id.recycler_color);
        shaderRecycler = findViewById(R.id.recycler_shader);
        effectRecycler = findViewById(R.id.recycler_effect);
        imgGallery.setOnClickListener(this);
        imgCloudImg.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgColor.setOnClickListener(this);

        loadCategory("cate1");


        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The horizontal manager set last replaces the one set two lines up; only it takes effect.
        // The same holds for the colour, shader, effect and template lists below.
        fontRecycler.setLayoutManager(horizontalLayoutManager);
        fontAdapter = new FontAdapter(this, DensityUtils.fonts);
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.setListener(new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(int pos) {
                // The font, colour, shader and filter listeners all set canEdit first. The first
                // three then act on activeEditText, which must be non-null by then.
                canEdit = true;
                updateSelection();
                // Font picks are ignored while textTask is running.
                if (textTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // -1 clears the adapter's highlighted position.
                    fontAdapter.setSelectedPosition(-1);
                    // In textfont mode the whole active text gets the typeface; otherwise
                    // applyFont is applied instead.
                    if (fontMode.equals("textfont")) {
                        // fonts entries are asset paths. createFromAsset throws if the file is
                        // missing.
                        Typeface tf = Typeface.createFromAsset(getAssets(), DensityUtils.fonts[pos]);
                        activeEditText.setTypeface(tf, Typeface.NORMAL);
                        storeFontName(DensityUtils.fonts[pos]);
                    } else {
                        applyFont(DensityUtils.fonts[pos]);
                    }
                }
            }
        });

        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager horizontalLayoutManager2 = new LinearLayoutManager(this);
        horizontalLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(horizontalLayoutManager2);
        colorAdapter = new ColorAdapter(this, DensityUtils.colors);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setListener(new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int pos) {
                int paletteColor = DensityUtils.colors[pos];
                canEdit = true;
                updateSelection();
                // Picking a colour resets opacity to fully opaque, 255.
                alphaSeekBar.setProgress(255);
                if (colorMode.equals("textclr")) {
                    clearShaderPath();
                    // A paint shader overrides the text colour's RGB, so any texture is cleared
                    // first or the new colour would not show.
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(paletteColor);
                    // activeColor keeps the last picked colour in both colour modes.
                    activeColor = paletteColor;
                } else {
                    // "null" is the no-texture value, the same one the shaderPath fields hold. In
                    // the other colour mode the texture is reset before the colour is applied.
                    applyTexture("null");
                    applyColor(paletteColor);
                    activeColor = paletteColor;
                }
                updateTabPreviews();
            }
        });

        shaderRecycler.setHasFixedSize(true);
        shaderRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager horizontalLayoutManager3 = new LinearLayoutManager(this);
        horizontalLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        shaderRecycler.setLayoutManager(horizontalLayoutManager3);
        shaderAdapter = new ShaderAdapter(this, DensityUtils.shaders);
        shaderRecycler.setAdapter(shaderAdapter);
        shaderAdapter.setListener(new ShaderAdapter.OnShaderClickListener() {
            @Override
            public void onShaderClick(int pos) {
                canEdit = true;
                // Position 0 is the no-shader entry. The view's tag picks which of the five
                // shaderPath fields is reset: text_tv to shaderPath1 through text_tv4 to
                // shaderPath5. An unmatched tag resets none.
                if (pos == 0) {
                    if (shaderMode.equals("textshader")) {
                        if (activeEditText.getTag().equals("text_tv")) {
                            shaderPath1 = "null";
                        } else if (activeEditText.getTag().equals("text_tv1")) {
                            shaderPath2 = "null";
                        } else if (activeEditText.getTag().equals("text_tv2")) {
                            shaderPath3 = "null";
                        } else if (activeEditText.getTag().equals("text_tv3")) {
                            shaderPath4 = "null";
                        } else if (activeEditText.getTag().equals("text_tv4")) {
                            shaderPath5 = "null";
                        }
                    }
                    updateSelection();
                    if (shaderMode.equals("textshader")) {
                        activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        activeEditText.getPaint().setShader(null);
                        activeEditText.invalidate();
                        activeEditText.requestLayout();
                    } else {
                        applyTexture("null");
                    }
                } else {
                    String encryptShader = DensityUtils.shaders[pos];
                    byte[] res = JniUtils.decryptResourceJNI(MainActivity.this, encryptShader);
                    Bitmap bm = BitmapFactory.decodeByteArray(res, 0, res.length);
                    // MIRROR tiling repeats the bitmap, flipped, in both directions, so text
                    // larger than the bitmap stays covered without hard seams.
                    BitmapShader mBitmapShader = new BitmapShader(bm, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    updateSelection();
                    if (shaderMode.equals("textshader")) {
                        activeEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        activeEditText.getPaint().setShader(mBitmapShader);
                        activeEditText.invalidate();
                        activeEditText.requestLayout();
                        // The stored value is the array entry, not the decoded bitmap.
                        storeShaderPath(encryptShader);
                    } else {
                        applyTexture(encryptShader);
                    }
                }
                // This runs for both the clear and the apply branch.
                updateTabPreviews();
            }
        });

        effectRecycler.setHasFixedSize(true);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager horizontalLayoutManager4 = new LinearLayoutManager(this);
        horizontalLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(horizontalLayoutManager4);
        filterAdapter = new FilterAdapter(this, DensityUtils.filters, backgroundType);
        effectRecycler.setAdapter(filterAdapter);
        filterAdapter.setListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int pos) {
                canEdit = true;
                // Position 0 means no filter. It clears the effect name and the active filter,
                // resets and hides the strength bar, and makes the image view visible again.
                if (pos == 0) {
                    effectType = "";
                    adjustSeekBar.setProgress(0);
                    activeFilter = null;
                    // This vertex and fragment pair only copies the texture through, so the image
                    // shows unfiltered.
                    gpuImageView.setFilter(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                            "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
                    adjustSeekBar.setVisibility(View.GONE);
                    gpuImageView.requestRender();
                    gpuImageView.setVisibility(View.VISIBLE);
                } else {
                    effectType = DensityUtils.filters[pos];
                    // Each filters entry must equal a FilterType constant name, or valueOf throws
                    // IllegalArgumentException.
                    applyGpuFilter(EffectHelper.createFilter(getApplicationContext(), EffectHelper.FilterType.valueOf(effectType)), 50);
                }
            }
        });

        // templateNames and DensityUtils.templates are indexed by the same position, so both must
        // list templates in the same order.
        templateNames = getResources().getStringArray(R.array.template_array);
        templateAdapter = new ImageSelectAdapter(this, DensityUtils.templates);
        recyclerviewTemplate.setAdapter(templateAdapter);
        recyclerviewTemplate.setHasFixedSize(true);
        recyclerviewTemplate.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager horizontalLayoutManager5 = new LinearLayoutManager(this);
        horizontalLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerviewTemplate.setLayoutManager(horizontalLayoutManager5);
        templateAdapter.setListener(new ImageSelectAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelect(int pos) {
                hideSiblingViews();
                String encryptImage = templateNames[pos];
                // templateIndex is one-based: picking position 0 stores 1. The selection restored
                // for the Template entry point subtracts 1 again.
                templateIndex = pos + 1;
                byte[] res = JniUtils.decryptResourceJNI(MainActivity.this, encryptImage);
                Bitmap bm = BitmapFactory.decodeByteArray(res, 0, res.length);
                // An OutOfMemoryError from a large background is only logged. applyTemplate below
                // still runs either way.
                try {
                    // A chosen template marks the background as not the user's image before the
                    // bitmap is applied.
                    userImageFlag = "no";
                    backgroundType = "Background";
                    setBackgroundBitmap(bm, false);
                } catch (OutOfMemoryError e) {
                    ErrorLogger.logError(e, "Exception");
                }
                templateApplied = false;
                applyTemplate();
            }
        });
        // openFrom must be set before initViews runs, because equals is called on it directly.
        if (openFrom.equals("Template")) {
            // This maps the one-based templateIndex back to an adapter position.
            templateAdapter.setSelectedPosition(templateIndex - 1);
        }

        alphaSeekBar = findViewById(R.id.opacity_seek);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        // The start values are hue 1, opacity 255 (fully opaque) and shadow 1.
        hueSeekBar.setProgress(1);
        hueSeekBar.setOnSeekBarChangeListener(this);
        alphaBar = findViewById(R.id.trans_seekBar);
        alphaBar.setProgress(255);
        alphaBar.setOnSeekBarChangeListener(this);
        shadowSeekBar = findViewById(R.id.shadow_seekBar);
        shadowSeekBar.setProgress(1);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        boldIcon = findViewById(R.id.bold);
        italicIcon = findViewById(R.id.italic);
        underlineIcon = findViewById(R.id.underline);
        strikeIcon = findViewById(R.id.strike);
        textTabLayouts[0] = (RelativeLayout) findViewById(R.id.la_size);
        textTabLayouts[1] = (RelativeLayout) findViewById(R.id.la_fonts);
        textTabLayouts[2] = (RelativeLayout) findViewById(R.id.la_color);
        textTabLayouts[3] = (RelativeLayout) findViewById(R.id.la_shadow);
        textTabLayouts[4] = (RelativeLayout) findViewById(R.id.la_shader);
        tabLabels[0] = (TextView) findViewById(R.id.for_txt);
        tabLabels[1] = (TextView) findViewById(R.id.font_txt);
        tabLabels[2] = (TextView) findViewById(R.id.co_txt);
        tabLabels[3] = (TextView) findViewById(R.id.shw_txt);
        tabLabels[4] = (TextView) findViewById(R.id.shdr_txt);
        // This is called after all five tabLabels are assigned.
        highlightTextTab(R.id.for_txt);
        // DroidSans.ttf from the assets is the starting typeface.
        currentTypeface = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
        templateRel.setOnClickListener(this);
        backgroundRel.setOnClickListener(this);
        stickerRel.setOnClickListener(this);
        filterRel.setOnClickListener(this);
        textLayout1 = findViewById(R.id.rl);
        firstTextEdit = findViewById(R.id.text);
        // These tags, text_tv through text_tv4, are what the shader listener compares to choose a
        // shaderPath slot.
        firstTextEdit.setTag("text_tv");
        // Each text starts editable, and the returned flag becomes that layer's movable state.
        layer1Movable = setTextEditable(true, firstTextEdit);
        rotateIcon = findViewById(R.id.rotate);
        // One shared handleTouchListener serves all rotate and scale handles. The rotate_iv and
        // scale_iv tags are what tell the two kinds apart.
        rotateIcon.setTag("rotate_iv");
        rotateIcon.setOnTouchListener(handleTouchListener);
        deleteIcon = findViewById(R.id.delete);
        // All five delete icons share deleteClickListener, and all five edit labels share
        // editClickListener.
        deleteIcon.setOnClickListener(deleteClickListener);
        editTxt = findViewById(R.id.edit);
        editTxt.setOnClickListener(editClickListener);
        scaleIcon = findViewById(R.id.scale);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(handleTouchListener);

        textLayout2 = findViewById(R.id.rl1);
        secondTextEdit = findViewById(R.id.text1);
        secondTextEdit.setTag("text_tv1");
        layer2Movable = setTextEditable(true, secondTextEdit);
        rotateIcon1 = findViewById(R.id.rotate1);
        rotateIcon1.setTag("rotate_iv");
        rotateIcon1.setOnTouchListener(handleTouchListener);
        deleteIcon1 = findViewById(R.id.delete1);
        deleteIcon1.setOnClickListener(deleteClickListener);
        editTxt1 = findViewById(R.id.edit1);
        editTxt1.setOnClickListener(editClickListener);
        scaleIcon1 = findViewById(R.id.scale1);
        scaleIcon1.setTag("scale_iv");
        scaleIcon1.setOnTouchListener(handleTouchListener);

        textLayout3 = findViewById(R.id.rl2);
        thirdTextEdit = findViewById(R.id.text2);
        thirdTextEdit.setTag("text_tv2");
        layer3Movable = setTextEditable(true, thirdTextEdit);
        rotateIcon2 = findViewById(R.id.rotate2);
        rotateIcon2.setTag("rotate_iv");
        rotateIcon2.setOnTouchListener(handleTouchListener);
        deleteIcon2 = findViewById(R.id.delete2);
        deleteIcon2.setOnClickListener(deleteClickListener);
        editTxt2 = findViewById(R.id.edit2);
        editTxt2.setOnClickListener(editClickListener);
        scaleIcon2 = findViewById(R.id.scale2);
        scaleIcon2.setTag("scale_iv");
        scaleIcon2.setOnTouchListener(handleTouchListener);

        textLayout4 = findViewById(R.id.rl3);
        fourthTextEdit = findViewById(R.id.text3);
        fourthTextEdit.setTag("text_tv3");
        layer4Movable = setTextEditable(true, fourthTextEdit);
        rotateIcon3 = findViewById(R.id.rotate3);
        rotateIcon3.setTag("rotate_iv");
        rotateIcon3.setOnTouchListener(handleTouchListener);
        deleteIcon3 = findViewById(R.id.delete3);
        deleteIcon3.setOnClickListener(deleteClickListener);
        editTxt3 = findViewById(R.id.edit3);
        editTxt3.setOnClickListener(editClickListener);
        scaleIcon3 = findViewById(R.id.scale3);
        scaleIcon3.setTag("scale_iv");
        scaleIcon3.setOnTouchListener(handleTouchListener);

        textLayout5 = findViewById(R.id.rl4);
        fifthTextEdit = findViewById(R.id.text4);
        fifthTextEdit.setTag("text_tv4");
        layer5Movable = setTextEditable(true, fifthTextEdit);
        rotateIcon4 = findViewById(R.id.rotate4);
        rotateIcon4.setTag("rotate_iv");
        rotateIcon4.setOnTouchListener(handleTouchListener);
        deleteIcon4 = findViewById(R.id.delete4);
        deleteIcon4.setOnClickListener(deleteClickListener);
        editTxt4 = findViewById(R.id.edit4);
        editTxt4.setOnClickListener(editClickListener);
        scaleIcon4 = findViewById(R.id.scale4);
        scaleIcon4.setTag("scale_iv");
        scaleIcon4.setOnTouchListener(handleTouchListener);

        // Holding an arrow repeats the nudge. moveSticker takes one of four keys: decX, incrX,
        // decY or incrY.
        leftArrow.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSticker("decX");
                    }
                }));

        rightArrow.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSticker("incrX");
                    }
                }));

        topArrow.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSticker("decY");
                    }
                }));

        downArrow.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSticker("incrY");
                    }
                }));

        // Swallow clicks so they do not reach the views underneath.
        formatAllTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // This empty listener likewise keeps taps on the bottom panel from reaching the views
        // beneath.
        bottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        controlBtnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is hidden the button shows slide_up; when visible it shows
                // slide_down. controllerVisible tracks which state is current.
                if (controllerVisible) {
                    controlBtnSticker.setBackgroundResource(R.drawable.slide_up);
                    bottomPanel.setVisibility(View.GONE);
                    controllerVisible = false;
                } else {
                    controlBtnSticker.setBackgroundResource(R.drawable.slide_down);
                    bottomPanel.setVisibility(View.VISIBLE);
                    controllerVisible = true;
                }
            }
        });

        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = stickerContainer.getChildCount();
                // childCount is read before the loop, so copies added during the loop are never
                // visited. Reading the count live would meet each new copy, whose border is
                // visible, and duplicate it again without end.
                for (int j = 0; j < childCount; j++) {
                    View child = stickerContainer.getChildAt(j);
                    if (child instanceof StickerView) {
                        StickerView original = (StickerView) child;
                        if (original.getBorderVisbilty() == true) {
                            // Every sticker with a visible border is copied. The border then moves
                            // from the original to the copy, so the copy becomes the selected one.
                            StickerView copy = new StickerView(MainActivity.this);
                            copy.setComponentInfo(original.getComponentInfo());
                            stickerContainer.addView(copy);
                            original.setBorderVisibility(false);
                            // The size is set after addView, using the container's current width
                            // and height.
                            copy.setMainSize(
                                    stickerContainer.getWidth(), stickerContainer.getHeight());
                            copy.setTouchCallback(MainActivity.this);
                            copy.setBorderVisibility(true);
                        }
                    }
                }
            }
        });

        // Tapping the main area ends text editing.
        mainRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTextEditing();
            }
        });

        gpuImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the image ends text editing and is consumed, so the image view
                // itself never receives it.
                closeTextEditing();
                return true;
            }
        });
    }

    /**
     * Chooses how the editor is filled from openFrom, which must be non-null.
     */
    private void loadEditorContent() {
        if (this.openFrom.equals("Template")) {
            loadTextLayers("default");
            showTemplatePanel();
            // Only the first row's dimensions are used; when the query returns no rows, text
            // fitting is skipped.
            List<TextTemplate> templateData = this.dbHelper.loadQuotesByCollumId(this.templateIndex);
            if (templateData.size() > 0) {
                String str = templateData.get(0).getDimensions();
                // The dimensions must be two numbers joined by '-'; each is parsed as a float and
                // truncated, so "720.0-1280.0" gives 720 and 1280.
                String[] parts = str.split("-");
                // Row 0 is box 1, so box 1 is the one fitted, not the last box loaded.
                this.activeEditText = this.firstTextEdit;
                fitTextSize((int) Float.parseFloat(parts[0]), (int) Float.parseFloat(parts[1]), this.textItems, this.sizeHeadroom1, null);
            }
        } else if (this.openFrom.equals("freeStyle")) {
            showBackgroundPanel();
        } else {
            new HashMap<>();
            // Any other source loads layers without the "default" key and places stickers from the
            // returned map for the same template index.
            HashMap<Integer, Object> layerMap = loadTextLayers("");
            loadStickers(this.templateIndex, layerMap);
            showTemplatePanel();
        }
        // The background picker is set in every branch, including freeStyle.
        this.filterAdapter.setFilterSource(this.backgroundType);
    }

    private void addSelectionStyle() {
        String fontIndicator;

        // The whole-text range is the default, but nothing is added unless the field has focus, so
        // these values only stay in rangeStart and rangeEnd.
        this.rangeStart = 0;
        this.rangeEnd = this.activeEditText.getText().length();
        if (this.activeEditText.isFocused()) {
            int selStart = this.activeEditText.getSelectionStart();
            int selEnd = this.activeEditText.getSelectionEnd();
            // Selection ends come back reversed when the user drags backwards, and as -1 when
            // there is none, so they are ordered and clamped to 0: start 8 and end 3 give the
            // range 3 to 8.
            this.rangeStart = Math.max(0, Math.min(selStart, selEnd));
            this.rangeEnd = Math.max(0, Math.max(selStart, selEnd));
            // A bare cursor (empty range) adds no span, yet the edit panel is still shown and the
            // spans are still refreshed below.
            if (this.rangeStart != this.rangeEnd) {
                ComponentInfo t = new ComponentInfo();
                // The span's start and end; the duplicate checks below match on this pair.
                t.setStart(this.rangeStart);
                t.setEnd(this.rangeEnd);
                // getTextSize is in pixels; dividing by density and truncating gives the stored
                // size, e.g. 60 px at density 3.0 gives 20.
                int size = (int) (this.activeEditText.getTextSize() / getResources().getDisplayMetrics().density);
                int color = this.activeEditText.getCurrentTextColor();
                t.setSize(size);
                t.setColor(color);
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
                // The font is the focused field's font name and the shader its shader path ("null"
                // when none is set).
                t.setFont(fontIndicator);
                t.setShadowDx(this.activeEditText.getShadowDx());
                t.setShadowDy(this.activeEditText.getShadowDy());
                t.setShadowRadius(this.activeEditText.getShadowRadius());
                t.setShadowColor(this.activeEditText.getShadowColor());
                t.setShader(shaderResource);
                // New spans start with all four toggles off; selectPunchTabs shows these flags on
                // styleIndicators 0 to 3.
                t.setBold(false);
                t.setItalic(false);
                t.setUnderline(false);
                t.setStrike(false);
                // A span whose start and end already exist in the list is not added again, so
                // restyling the same range keeps the first entry.
                if (this.activeEditText.getTag().equals("text_tv")) {
                    boolean skip = false;
                    if (this.textItems.size() > 0) {
                        for (int temp = 0; temp < this.textItems.size(); temp++) {
                            if (this.textItems.get(temp).getStart() == this.rangeStart && this.textItems.get(temp).getEnd() == this.rangeEnd) {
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
                            if (this.textItems1.get(temp2).getStart() == this.rangeStart && this.textItems1.get(temp2).getEnd() == this.rangeEnd) {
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
                            if (this.textItems2.get(temp3).getStart() == this.rangeStart && this.textItems2.get(temp3).getEnd() == this.rangeEnd) {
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
                            if (this.textItems3.get(temp4).getStart() == this.rangeStart && this.textItems3.get(temp4).getEnd() == this.rangeEnd) {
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
                            if (this.textItems4.get(temp5).getStart() == this.rangeStart && this.textItems4.get(temp5).getEnd() == this.rangeEnd) {
                                skip5 = true;
                            }
                        }
                    }
                    if (!skip5) {
                        this.textItems4.add(t);
                    }
                }
            }
            // The filter panel is swapped out only when the edit layout is not already showing.
            if (this.allEditLayout.getVisibility() != View.VISIBLE) {
                this.allEditLayout.setVisibility(View.VISIBLE);
                this.filterPanel.setVisibility(View.GONE);
            }
            refreshSpans();
        }
        // The keyboard is hidden in every case, even when the field had no focus and nothing was
        // added.
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    /**
     * Adds a span over the selected range like addSelectionStyle, except that an empty range is
     * not skipped, so a zero-length span can be stored.
     */
    private void addPunchStyle() {
        String fontIndicator;

        this.rangeStart = 0;
        this.rangeEnd = this.activeEditText.getText().length();
        if (this.activeEditText.isFocused()) {
            int selStart = this.activeEditText.getSelectionStart();
            int selEnd = this.activeEditText.getSelectionEnd();
            this.rangeStart = Math.max(0, Math.min(selStart, selEnd));
            this.rangeEnd = Math.max(0, Math.max(selStart, selEnd));
            ComponentInfo t = new ComponentInfo();
            t.setStart(this.rangeStart);
            t.setEnd(this.rangeEnd);
            // Five pixels are added before converting, so the span is drawn larger: 60 px at
            // density 3.0 gives (65 / 3) = 21 after truncation.
            int size = (int) ((this.activeEditText.getTextSize() + 5.0f) / getResources().getDisplayMetrics().density);
            t.setSize(size);
            // Opaque black; the span colour is fixed rather than taken from the field.
            t.setColor(Color.BLACK);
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
            t.setFont(fontIndicator);
            t.setShadowDx(this.activeEditText.getShadowDx());
            t.setShadowDy(this.activeEditText.getShadowDy());
            t.setShadowRadius(this.activeEditText.getShadowRadius());
            t.setShadowColor(this.activeEditText.getShadowColor());
            t.setShader(shaderResource);
            t.setBold(false);
            t.setItalic(false);
            t.setUnderline(false);
            t.setStrike(false);
            if (this.activeEditText.getTag().equals("text_tv")) {
                boolean skip = false;
                if (this.textItems.size() > 0) {
                    for (int temp = 0; temp < this.textItems.size(); temp++) {
                        if (this.textItems.get(temp).getStart() == this.rangeStart && this.textItems.get(temp).getEnd() == this.rangeEnd) {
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
                        if (this.textItems1.get(temp2).getStart() == this.rangeStart && this.textItems1.get(temp2).getEnd() == this.rangeEnd) {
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
                        if (this.textItems2.get(temp3).getStart() == this.rangeStart && this.textItems2.get(temp3).getEnd() == this.rangeEnd) {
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
                        if (this.textItems3.get(temp4).getStart() == this.rangeStart && this.textItems3.get(temp4).getEnd() == this.rangeEnd) {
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
                        if (this.textItems4.get(temp5).getStart() == this.rangeStart && this.textItems4.get(temp5).getEnd() == this.rangeEnd) {
                            skip5 = true;
                        }
                    }
                }
                if (!skip5) {
                    this.textItems4.add(t);
                }
            }
            if (this.allEditLayout.getVisibility() != View.VISIBLE) {
                this.allEditLayout.setVisibility(View.VISIBLE);
                this.filterPanel.setVisibility(View.GONE);
            }
            refreshSpans();
        }
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    /**
     * Switches all five tab groups to punch mode, then syncs the pickers with the first span of
     * the focused field.
     */
    private void selectPunchTabs() {
        this.tabFormatTxt.setBackgroundResource(R.drawable.border_light_box);
        this.tabFormatPunch.setBackgroundResource(R.drawable.border_dark_box);
        // These mode strings are only assigned here; the text-side values from the field defaults
        // are the starting state.
        this.formatMode = "punchformat";
        this.tabFontTxt.setBackgroundResource(R.drawable.border_light_box);
        this.tabFontPunch.setBackgroundResource(R.drawable.border_dark_box);
        this.fontMode = "punchfont";
        this.tabColorTxt.setBackgroundResource(R.drawable.border_light_box);
        this.tabColorPunch.setBackgroundResource(R.drawable.border_dark_box);
        this.colorMode = "punchclr";
        this.tabShadowTxt.setBackgroundResource(R.drawable.border_light_box);
        this.tabShadowPunch.setBackgroundResource(R.drawable.border_dark_box);
        this.shadowMode = "punchshadow";
        this.tabShaderTxt.setBackgroundResource(R.drawable.border_light_box);
        this.tabShaderPunch.setBackgroundResource(R.drawable.border_dark_box);
        this.shaderMode = "punchshader";
        this.formatText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.txtFont.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.txtColor.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.txtShadow.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.txtShader.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.punchFormat.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.punchFont.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.punchColor.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.punchShadow.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        this.punchShader.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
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
            float shadowRadius = comp.getShadowRadius();
            // The shadow colour comes from the field itself, not from the span.
            this.shadowColor = this.activeEditText.getShadowColor();
            // The shadow radius was captured when the span was added; the bar shows
            // twice that, so a radius of 7.5 gives progress 15.
            this.shadowSeekBar.setProgress((int) (shadowRadius * 2.0f));
            String fontPath = comp.getFont();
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
            String shaderIdentifier = comp.getShader();
            // The string "null" marks no shader; then the shader selection is left unchanged.
            if (!shaderIdentifier.equals("null")) {
                int shaderPosition = -1;
                for (int q2 = 0; q2 < DensityUtils.shaders.length; q2++) {
                    if (comp.getShader().equals(DensityUtils.shaders[q2])) {
                        shaderPosition = q2;
                        break;
                    }
                }
                this.shaderAdapter.setSelectedPosition(shaderPosition);
            }
            int colorValue = comp.getColor();
            // -1 is passed on when the span colour is not in the palette.
            int colorIndex = -1;
            for (int r = 0; r < DensityUtils.colors.length; r++) {
                if (colorValue == DensityUtils.colors[r]) {
                    colorIndex = r;
                    break;
                }
            }
            this.colorAdapter.setSelectedPosition(colorIndex);
            // Buttons 0 to 3 map to bold, italic, underline and strike; each is tinted
            // with the accent colour when its flag is set and transparent otherwise.
            if (comp.isBold()) {
                this.styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isItalic()) {
                this.styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isUnderline()) {
                this.styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (comp.isStrike()) {
                this.styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                this.styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
        }
    }

    // Resets the text tabs and syncs the style, font, shader and colour selection with the active text.
    private void refreshTextStyleState() {
        tabFormatTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabFormatPunch.setBackgroundResource(R.drawable.border_light_box);
        formatMode = "textformat";

        tabFontTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabFontPunch.setBackgroundResource(R.drawable.border_light_box);
        fontMode = "textfont";

        tabColorTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabColorPunch.setBackgroundResource(R.drawable.border_light_box);
        colorMode = "textclr";

        tabShadowTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabShadowPunch.setBackgroundResource(R.drawable.border_light_box);
        shadowMode = "textshadow";

        tabShaderTxt.setBackgroundResource(R.drawable.border_dark_box);
        tabShaderPunch.setBackgroundResource(R.drawable.border_light_box);
        shaderMode = "textshader";

        formatText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        txtFont.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        txtColor.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        txtShadow.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        txtShader.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        punchFormat.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchFont.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchColor.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchShadow.setTextColor(ContextCompat.getColor(this, R.color.gray));
        punchShader.setTextColor(ContextCompat.getColor(this, R.color.gray));

        // --- bold, bold italic, underline, strike-through indicators
        if (activeEditText.getTypeface().getStyle() == Typeface.BOLD) {
            styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
            styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if ((activeEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) {
            styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }
        if ((activeEditText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
            styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
        }

        // Shadow seek bar follows the active text's shadow radius.
        float shadowRad = activeEditText.getShadowRadius();
        shadowColor = activeEditText.getShadowColor();
        // The seek bar holds twice the shadow radius, truncated; a radius of 2.5 gives progress 5
        // and a radius of 2.7 also gives 5.
        shadowSeekBar.setProgress((int) (shadowRad * 2));

        String fontName = "", shaderPath = "null";
        // An active field whose tag matches none of the five leaves the name empty and the shader
        // as "null", so the font list falls back to its first entry and the shader selection is
        // not changed.
        if (activeEditText.getTag().equals("text_tv")) {
            fontName = fontName1;
            shaderPath = shaderPath1;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontName = fontName2;
            shaderPath = shaderPath2;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontName = fontName3;
            shaderPath = shaderPath3;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontName = fontName4;
            shaderPath = shaderPath4;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fontName = fontName5;
            shaderPath = shaderPath5;
        }

        // Position of the font in the font list, first entry when not found.
        String[] fonts = getResources().getStringArray(R.array.font_array);
        // When no font entry equals the stored name, the first entry is selected.
        int fontPosition = 0;
        for (int i = 0; i < fonts.length; i++) {
            if (fontName.equals(fonts[i])) {
                fontPosition = i;
                break;
            }
        }
        fontAdapter.setSelectedPosition(fontPosition);

        if (!shaderPath.equals("null")) {
            // A shader path missing from DensityUtils.shaders selects position 0.
            int shaderPosition = 0;
            for (int i = 0; i < DensityUtils.shaders.length; i++) {
                if (shaderPath.equals(DensityUtils.shaders[i])) {
                    shaderPosition = i;
                    break;
                }
            }
            shaderAdapter.setSelectedPosition(shaderPosition);
        }

        // Stays -1 when the colour is not one of DensityUtils.colors, and -1 is passed to the adapter
        // as is.
        int colorPosition = -1;
        for (int i = 0; i < DensityUtils.colors.length; i++) {
            if (activeEditText.getCurrentTextColor() == DensityUtils.colors[i]) {
                colorPosition = i;
                break;
            }
        }
        colorAdapter.setSelectedPosition(colorPosition);
    }

    /**
     * Forgets the font of the active field, so the next refresh selects the first font entry.
     */
    private void clearFontName() {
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
            if (texts.get(0).isBold()) {
                styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                styleIndicators[0].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isItalic()) {
                styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                styleIndicators[1].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isUnderline()) {
                styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                styleIndicators[2].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
            if (texts.get(0).isStrike()) {
                styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                styleIndicators[3].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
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
                                stickerColor = color;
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
            // ad from "Watermark" hides the watermark, any other source adds the sticker at
            // selectedSticker.
            if (requestCode == 1018) {
                Bundle bData = data.getExtras();
                String value = bData.getString("value");
                String from = bData.getString("from");
                if (value.equals("purchase")) {
                    adsEnabled = false;
                    watermarkLayout.clearAnimation();
                    watermarkLayout.setVisibility(View.GONE);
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
                        watermarkLayout.clearAnimation();
                        watermarkLayout.setVisibility(View.GONE);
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
            highlightFooterTab(0);
            hideSiblingViews();

        } else if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            highlightFooterTab(0);
            hideSiblingViews();

        } else if (bgLayout.getVisibility() == View.VISIBLE) {
            bgLayout.setVisibility(View.GONE);
            highlightFooterTab(0);
            hideSiblingViews();

        } else if (templatePanel.getVisibility() == View.VISIBLE) {
            templatePanel.setVisibility(View.GONE);
            highlightFooterTab(0);
            hideSiblingViews();

        }else if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.setVisibility(View.GONE);
            highlightFooterTab(0);
            hideSiblingViews();
            // Leaving the bottom or sticker panel also clears the current selection.
            clearSelection();
        }else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            highlightFooterTab(0);
            hideSiblingViews();
            clearSelection();
        } else {
            showExitDialog();
        }
    }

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
            stickerPanel.setVisibility(View.GONE);
            allEditLayout.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            highlightFooterTab(0);
            clearSelection();
            // When the first text layout is visible, the sticker control button is hidden as well
            // as the panels hidden above.
            if (textLayout1.getVisibility() == View.VISIBLE){
                hideSiblingViews();
                allEditLayout.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                controlBtnSticker.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                templatePanel.setVisibility(View.GONE);
            }
            // Toggles the layer list: slides it in from the left when it is gone and out when it
            // is shown.
            if(layerListContainer.getVisibility() == View.GONE){
                showPanelButton.setVisibility(View.INVISIBLE);
                // The list is refreshed before it becomes visible, so it shows the current layers
                // as it slides in.
                layerListFragment.refreshItems(true);
                layerListContainer.setVisibility(View.VISIBLE);
                layerListContainer.animate().translationX(layerListContainer.getLeft())
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
            else {
                layerListContainer.setVisibility(View.VISIBLE);
                layerListContainer.animate().translationX(-layerListContainer.getRight())
                        .setDuration(200)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
                // The 200 ms delay matches the slide-out duration. The panel is set to GONE and
                // the toggle button returns only after the animation has finished.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        layerListContainer.setVisibility(View.GONE);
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
                    StickerView sticker = (StickerView)view;
                    if(sticker.getBorderVisbilty()){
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
            AmbilWarnaDialog mColorPicker = new AmbilWarnaDialog(this, stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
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
            // the color stored on the first item of the list tied to the view's tag.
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
                if(temp.size()>0) activeColor = temp.get(0).getColor();
            }

            AmbilWarnaDialog mColorPicker = new AmbilWarnaDialog(this, activeColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                    // A custom color matches no swatch, so the adapter selection is cleared with
                    // -1.
                    colorAdapter.setSelectedPosition(-1);
                    if (colorMode.equals("textclr")) {
                        clearShaderPath();
                        activeEditText.getPaint().setShader(null);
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
                    updateTabPreviews();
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
            // The template loader shows every box's border, so all five are hidden for the picture.
            for (RelativeLayout box : new RelativeLayout[]{textLayout1, textLayout2, textLayout3, textLayout4, textLayout5}) DensityUtils.hideBorder(box);
            highlightFooterTab(0);
            clearSelection();
            if(activeEditText!=null){
                // Drops the cursor selection and any pending composing text before the save dialog
                // opens.
                Selection.removeSelection(activeEditText.getText());
                activeEditText.clearComposingText();
            }

            if(layerListContainer.getVisibility() == View.VISIBLE) {
                layerListContainer.setVisibility(View.GONE);
                showPanelButton.setVisibility(View.VISIBLE);
            }
            if(allEditLayout.getVisibility()==View.VISIBLE)
                allEditLayout.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.INVISIBLE);
            final Dialog dialog = new Dialog(this);
            // FEATURE_NO_TITLE must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                DensityUtils.hideBorder(textLayout1);
            } else if(activeEditText.getTag().equals("text_tv1")) {
                DensityUtils.hideBorder(textLayout2);
            } else if(activeEditText.getTag().equals("text_tv2")) {
                DensityUtils.hideBorder(textLayout3);
            } else if(activeEditText.getTag().equals("text_tv3")) {
                DensityUtils.hideBorder(textLayout4);
            } else if(activeEditText.getTag().equals("text_tv4")) {
                DensityUtils.hideBorder(textLayout5);
            }
            // The text color pick always uses index 0; only the sticker pick passes a real child
            // index.
            colorTask = new ColorPickerTask("textColor", 0);
            colorTask.execute();
        }
        else if(id== R.id.img_gallery){
            highlightBackgroundSource(R.id.img2);

            Intent intent2 = new Intent();
            intent2.setType("image/*");
            intent2.setAction(Intent.ACTION_PICK);
            // Request code 1907 marks a gallery pick. Camera uses 1905 and the category screen
            // uses 1922, so the result handler must use the same numbers.
            startActivityForResult(Intent.createChooser(intent2, getResources().getString(R.string.select_picture)), 1907);
        }
        else if(id== R.id.re_template){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            showTemplatePanel();

        }
        else if(id== R.id.rel_sticker){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);
            highlightFooterTab(R.id.footer_image4);
        }
        else if(id == R.id.tabShadowtxt){
            refreshTextStyleState();
        }
        else if(id== R.id.img_camera){
            highlightBackgroundSource(R.id.img3);

            Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

                // With MediaStore.EXTRA_OUTPUT the full-size photo is written to
                // photoURI instead of being returned as a thumbnail.
                intent3.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent3, 1905);

            }
        }
        else if(id== R.id.img_cloudImg){
            highlightBackgroundSource(R.id.img1);

            // The fonts and flag are set before startCategoriesActivity so the opened screen picks
            // them up.
            AppSettings.setBodyFont("PTC75F.ttf");
            AppSettings.setTitleFont("PTC55F.ttf");
            AppSettings.setPreviewEnabled(false);
            AppSettings.startCategoriesActivity(this, this.getPackageName(), 1922);
        }
        else if(id== R.id.img_color){
            highlightBackgroundSource(R.id.img4);
            // With no background color chosen yet, the picker starts at opaque white.
            int initialColor = !backgroundColorHex.equals("") ? Color.parseColor("#"+backgroundColorHex) : Color.WHITE;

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
            showToolPanel(R.id.shadow_box);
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
            filterPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            showBackgroundPanel();
        }
        else if(id== R.id.rel_filter){
            hideSiblingViews();
            clearSelection();
            allEditLayout.setVisibility(View.GONE);
            highlightFooterTab(R.id.footer_image5);
            bgLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.VISIBLE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
        else if(id == R.id.tabcate1) {
            highlightCategoryTab(R.id.tabcate1);
            loadCategory("cate1");
        }
        else if(id == R.id.tabcate2) {
            highlightCategoryTab(R.id.tabcate2);
            loadCategory("cate2");
        }
        else if(id == R.id.tabcate3) {
            highlightCategoryTab(R.id.tabcate3);
            loadCategory("cate3");
        }
        else if(id == R.id.tabcate4) {
            highlightCategoryTab(R.id.tabcate4);
            loadCategory("cate4");
        }
        else if(id == R.id.tabcate5) {
            highlightCategoryTab(R.id.tabcate5);
            loadCategory("cate5");
        }
        else if(id == R.id.tabcate6) {
            highlightCategoryTab(R.id.tabcate6);
            loadCategory("cate6");
        }
        else if(id == R.id.tabcate7) {
            highlightCategoryTab(R.id.tabcate7);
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
                // For these items the font name is read from getFont.
                String fontName = temp.get(0).getFont();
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
            selectPunchTabs();
        }
        else if(id == R.id.tabfonttxt) {
            refreshTextStyleState();
        }
        else if(id == R.id.tabformatpunch) {
            // Before switching tabs, the shared alpha bar is loaded with the punch tab's saved
            // value. The text tab does the same with textAlpha.
            alphaSeekBar.setProgress(punchAlpha);
            selectPunchTabs();
        }
        else if(id == R.id.tabformattxt) {
            alphaSeekBar.setProgress(textAlpha);
            refreshTextStyleState();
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
                // For these items the color is read from getColor.
                int color = temp.get(0).getColor();
                int[] colors = DensityUtils.colors;
                // Unlike the font and shader tabs, an unknown color leaves the index at -1, so no
                // swatch is highlighted.
                int fi = -1;
                for(int i=0; i < colors.length; i++){
                    if(color == colors[i]){ fi = i; break; }
                }
                colorAdapter.setSelectedPosition(fi);
            }
            selectPunchTabs();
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
                // For these items the shader name is read from getShader.
                String shaderName = temp.get(0).getShader();
                String[] shaders = DensityUtils.shaders;
                // falls back to the first shader when the name is not in the list
                int fi = 0;
                for(int i=0; i < shaders.length; i++){
                    if(shaderName.equals(shaders[i])){
                        fi = i;
                        break;
                    }
                }
                shaderAdapter.setSelectedPosition(fi);
            }
            selectPunchTabs();
        }
        else if(id == R.id.tabshadertxt) {
            refreshTextStyleState();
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
                int shadowProgress = (int) (temp.get(0).getShadowRadius() * 2.0f);
                shadowSeekBar.setProgress(shadowProgress);
            }
            selectPunchTabs();
        }
        else if(id == R.id.tabtxtrel) {
            refreshTextStyleState();
        }
    }

    /**
     * Runs updateSizeHeadroom on a worker thread, with a loading indicator shown around it.
     * onPreExecute and onPostExecute run on the main thread, so centerLoadingIndicator and
     * fitActiveText may touch views; doInBackground must not. An AsyncTask instance can be executed
     * only once, so each run needs a new RenderTask.
     */
    private class RenderTask extends AsyncTask<ArrayList<ComponentInfo>, ArrayList<ComponentInfo>, String> {
        @Override
        protected String doInBackground(ArrayList<ComponentInfo>... params) {
            // Only the first list passed is used; any further arguments are ignored.
            ArrayList<ComponentInfo> activeTextArray = params[0];

            try {
                updateSizeHeadroom(activeTextArray);
                // Keeps the background phase, and with it the loading indicator, at least 500 ms
                // long. The pause is skipped if updateSizeHeadroom throws.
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
            centerLoadingIndicator();
            showLoadingIndicator();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fitActiveText();
            hideLoading();
        }
    }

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

        templateRel = (RelativeLayout) findViewById(R.id.re_template);
        textTask = new RenderTask();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Interstitial ads load only while the "isAdsDisabled" preference is false. Otherwise
        // interstitialAd stays null and watermarkLayout is hidden further down.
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
            // and the template tab as they were. The apply button also reads openFrom, so the
            // extras have to carry it.
            if (openFrom.equals("Template")) {
                templateRel.setVisibility(View.VISIBLE);
            } else if (openFrom.equals("freeStyle")) {
                backgroundType = "Color";
                backgroundColorHex = "ffb6b4b4";
                templateRel.setVisibility(View.GONE);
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
        colorPicker.setSelectedColor(stickerColor);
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
                lastTextLength = s.length();
                cursorBeforeChange = activeEditText.getSelectionStart();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Positive for an insertion, negative for a deletion. Typing 2 characters into a
                // 10-character text gives 12 - 10 = 2, and deleting 3 gives -3. Every bound
                // adjustment below adds this value.
                int charDiff = s.length() - lastTextLength;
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


                    // Each item's getStart() acts as the lower bound and getEnd() as the upper
                    // bound of its range in the text. Every comparison below relies on that
                    // pairing.
                    if (textItemsArray.size() > 0) {
                        for (int i = 0; i < textItemsArray.size(); i++) {

                            // The cursor, after the edit, falls inside or on the edge of this
                            // range.
                            if (cursorPos >= textItemsArray.get(i).getStart() && cursorPos <= textItemsArray.get(i).getEnd()) {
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
                                        updatedItem.setEnd(previousIndex);
                                        textItemsArray.set(i, updatedItem);
                                    } else {
                                        // The end stays put only when it lies at or before both
                                        // the new and the old cursor; otherwise it moves with the
                                        // edit. Example: range 0..5, one character typed at 3
                                        // gives cursor 4, so the end becomes 6.
                                        if (textItemsArray.get(i).getEnd() <= cursorPos && textItemsArray.get(i).getEnd() < cursorBeforeChange) {
                                            // No changes needed
                                        } else {
                                            ComponentInfo updatedItem = textItemsArray.get(i);
                                            int currentWidth = updatedItem.getEnd();
                                            updatedItem.setEnd(currentWidth + charDiff);
                                            textItemsArray.set(i, updatedItem);
                                        }
                                    }
                                }
                            } else {
                                // Shift span bounds that lie after the edit
                                if (textItemsArray.get(i).getStart() > cursorPos || textItemsArray.get(i).getStart() > cursorBeforeChange) {
                                    // The start moves when it lies after either the new or the old
                                    // cursor. Example: range 5..8 with two characters typed at 0
                                    // (old cursor 0, new 2) becomes 7..10. Deleting those two
                                    // again gives charDiff -2 and returns it to 5..8.
                                    ComponentInfo updatedItem = textItemsArray.get(i);
                                    int currentHeight = updatedItem.getStart();
                                    updatedItem.setStart(currentHeight + charDiff);
                                    textItemsArray.set(i, updatedItem);
                                }
                                // Same end rule as inside a range, so start and end shift together
                                // for a range that lies wholly after the edit.
                                if (textItemsArray.get(i).getEnd() <= cursorPos && textItemsArray.get(i).getEnd() < cursorBeforeChange) {
                                    // No changes needed
                                } else {
                                    ComponentInfo updatedItem = textItemsArray.get(i);
                                    int currentWidth = updatedItem.getEnd();
                                    updatedItem.setEnd(currentWidth + charDiff);
                                    textItemsArray.set(i, updatedItem);
                                }
                            }
                        }
                    }
                    // Re-baselined so a later onTextChanged measures its change against the
                    // current length.
                    lastTextLength = s.length();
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

        styleIndicators[0] = (ImageView) findViewById(R.id.bold);
        styleIndicators[1] = (ImageView) findViewById(R.id.italic);
        styleIndicators[2] = (ImageView) findViewById(R.id.underline);
        styleIndicators[3] = (ImageView) findViewById(R.id.strike);

        // styleIndicators hold the bold, italic, underline and strike indicators, in that order,
        // and the format buttons index them as 0..3. Transparent marks a style as off and
        // colorAccent marks it as on.
        styleIndicators[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        styleIndicators[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        styleIndicators[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
        styleIndicators[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));


        // Centre alignment is marked at start, matching the g2 button, which sets
        // CENTER_HORIZONTAL.
        highlightAlignIcon(R.id.g2);

        new TemplateLoadTask().execute(templateIndex);

        writeTextRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
                hideSiblingViews();
                highlightFooterTab(R.id.footer_image1);
                controlBtnSticker.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);

                templatePanel.setVisibility(View.GONE);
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
                        // In range mode the alpha is stored in punchAlpha and applied
                        // through applyColor rather than to the whole field.
                        punchAlpha = progress;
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
                        // colour from the last item's getColor() wins. With an empty list the
                        // previous channels are kept; before the first capture they are 0, which
                        // is black.
                        if (textItems.size() > 0) {
                            for (int i = 0; i < textItems.size(); i++) {
                                int color = textItems.get(i).getColor();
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
                                int color = textItems1.get(i).getColor();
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
                    thirdTextEdit.getSelectionStart();
                    thirdTextEdit.getSelectionEnd();
                    if (formatMode.equals("punchformat")) {

                        if (textItems2.size() > 0) {
                            for (int i = 0; i < textItems2.size(); i++) {
                                int color = textItems2.get(i).getColor();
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
                                int color = textItems3.get(i).getColor();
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
                                int color = textItems4.get(i).getColor();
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
                    shadowColor = Color.BLACK;
                }
                if (shadowMode.equals("textshadow")) {
                    // Radius, dx and dy all take the same value, so a larger radius also moves the
                    // shadow further down and to the right.
                    activeEditText.setShadowLayer(radius, radius, radius, shadowColor);
                } else {
                    applyShadow(radius, radius, radius, shadowColor);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                adjustShadow("");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The watermark is hidden only when ads are off. Any exception raised here is printed and
        // ignored.
        if (!adsEnabled) {
            try {
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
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

                                    if (textItems.get(i).getStart() == selectionStart && textItems.get(i).getEnd() == selectionEnd) {
                                        textItems.get(i).getSize();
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

                                    if (textItems1.get(i).getStart() == selectionStart && textItems1.get(i).getEnd() == selectionEnd) {
                                        textItems1.get(i).getSize();
                                    }
                                }
                            } else if (activeEditText.getTag().equals("text_tv2")) {

                                Float.valueOf(thirdTextEdit.getTextSize()).floatValue();
                                selectionStart = thirdTextEdit.getSelectionStart();
                                if (selectionStart < 0) {
                                    selectionStart = 0;
                                }
                                selectionEnd = thirdTextEdit.getSelectionEnd();
                                if (selectionEnd < 0) {
                                    selectionEnd = 0;
                                }

                                if (selectionStart == 0 && selectionEnd == thirdTextEdit.length()) {
                                } else {
                                    updateLayerSelection(textItems2, selectionStart, selectionEnd);
                                }
                                for (int i = 0; i < textItems2.size(); i++) {
                                    if (textItems2.get(i).getStart() == selectionStart && textItems2.get(i).getEnd() == selectionEnd) {
                                        textItems2.get(i).getSize();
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

                                    if (textItems3.get(i).getStart() == selectionStart && textItems3.get(i).getEnd() == selectionEnd) {
                                        textItems3.get(i).getSize();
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

                                    if (textItems4.get(i).getStart() == selectionStart && textItems4.get(i).getEnd() == selectionEnd) {
                                        textItems4.get(i).getSize();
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
                                DensityUtils.openTextEditor(MainActivity.this, thirdTextEdit, activeEditText);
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
                        selectedFrom = 0;
                        selectedTo = 0;

                        fitActiveText();
                    }
                }
                return false;
            }
        });

        footerIcons[0] = (ImageView) findViewById(R.id.footer_image1);
        footerIcons[1] = (ImageView) findViewById(R.id.footer_image2);
        footerIcons[2] = (ImageView) findViewById(R.id.footer_image3);
        footerIcons[3] = (ImageView) findViewById(R.id.footer_image4);
        footerIcons[4] = (ImageView) findViewById(R.id.footer_image5);

        footerLabels[0] = (TextView) findViewById(R.id._txtfoter1);
        footerLabels[1] = (TextView) findViewById(R.id._txtfoter2);
        footerLabels[2] = (TextView) findViewById(R.id._txtfoter3);
        footerLabels[3] = (TextView) findViewById(R.id._txtfoter4);
        footerLabels[4] = (TextView) findViewById(R.id._txtfoter5);

        highlightFooterTab(0);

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
                highlightAlignIcon(R.id.g1);
            }
        });
        alignIcons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                activeEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                highlightAlignIcon(R.id.g2);
            }
        });
        alignIcons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                activeEditText.setGravity(Gravity.RIGHT);
                highlightAlignIcon(R.id.g3);
            }
        });

        Button shadow = (Button) findViewById(R.id.sd_color);
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;
                // The dialog starts from the field's shadow colour in field mode, or from the
                // first range item's getShadowColor() in range mode. With an empty list it starts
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
                        activeShadowColor = activeComponent.getShadowColor();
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
                            // The last item's shadow radius, dx and dy go into
                            // applyShadow in the positions where the shadow bar passes radius,
                            // dx and dy. With an empty list nothing is applied and
                            // activeShadowColor keeps its old value.
                            ComponentInfo updatedItem = textItemsArray.get(textItemsArray.size() - 1);

                            float radius = updatedItem.getShadowRadius();
                            float dx = updatedItem.getShadowDx();
                            float dy = updatedItem.getShadowDy();
                            MainActivity.this.applyShadow(radius, dx, dy, color);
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
                    if (activeEditText.getTypeface().getStyle() == Typeface.BOLD) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        styleIndicators[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        // Bold italic: drop bold, keep italic
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        // After the reset above, getStyle() is 0, so this yields 0 | ITALIC = 2,
                        // plain italic.
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                        styleIndicators[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        // Adds bold to whatever style is set, so normal becomes 1 and italic
                        // becomes 3.
                        activeEditText.setTypeface(activeEditText.getTypeface(), Typeface.BOLD | activeEditText.getTypeface().getStyle());
                        styleIndicators[0].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    activeEditText.invalidate();
                    activeEditText.requestLayout();
                    refreshSpans();

                } else {
                    // In range mode, bold flips isBold on every item of the active field's
                    // list. Each item flips on its own, so items that differ before still differ
                    // after. The bold indicator is not changed in this mode.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isBold()) {
                                updatedItem.setBold(false);
                            } else {
                                updatedItem.setBold(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isBold()) {
                                updatedItem.setBold(false);
                            } else {
                                updatedItem.setBold(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isBold()) {
                                updatedItem.setBold(false);
                            } else {
                                updatedItem.setBold(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isBold()) {
                                updatedItem.setBold(false);
                            } else {
                                updatedItem.setBold(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isBold()) {
                                updatedItem.setBold(false);
                            } else {
                                updatedItem.setBold(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    // refreshSpans runs before updateStyleIndicators, in the same order in all four
                    // format buttons.
                    refreshSpans();
                    updateStyleIndicators();
                }
            }
        });
        italicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canEdit = true;

                updateSelection();

                if (MainActivity.this.formatMode.equals("textformat")) {
                    if (activeEditText.getTypeface().getStyle() == Typeface.ITALIC) {
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        styleIndicators[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else if (activeEditText.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                        // Bold italic: drop italic, keep bold
                        activeEditText.setTypeface(Typeface.create(activeEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        // After the reset, getStyle() is 0, so 0 | BOLD = 1, plain bold.
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.BOLD);
                        styleIndicators[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setTypeface(activeEditText.getTypeface(), activeEditText.getTypeface().getStyle() | Typeface.ITALIC);
                        styleIndicators[1].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    refreshSpans();
                } else {
                    // Range-mode italic flips isItalic on each item in the same way,
                    // without changing the indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isItalic()) {
                                updatedItem.setItalic(false);
                            } else {
                                updatedItem.setItalic(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isItalic()) {
                                updatedItem.setItalic(false);
                            } else {
                                updatedItem.setItalic(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isItalic()) {
                                updatedItem.setItalic(false);
                            } else {
                                updatedItem.setItalic(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isItalic()) {
                                updatedItem.setItalic(false);
                            } else {
                                updatedItem.setItalic(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isItalic()) {
                                updatedItem.setItalic(false);
                            } else {
                                updatedItem.setItalic(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    refreshSpans();
                    updateStyleIndicators();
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
                        styleIndicators[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        styleIndicators[2].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }

                    refreshSpans();
                } else {
                    // Range-mode underline flips isUnderline on each item, without changing the
                    // indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isUnderline()) {
                                updatedItem.setUnderline(false);
                            } else {
                                updatedItem.setUnderline(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isUnderline()) {
                                updatedItem.setUnderline(false);
                            } else {
                                updatedItem.setUnderline(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isUnderline()) {
                                updatedItem.setUnderline(false);
                            } else {
                                updatedItem.setUnderline(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isUnderline()) {
                                updatedItem.setUnderline(false);
                            } else {
                                updatedItem.setUnderline(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isUnderline()) {
                                updatedItem.setUnderline(false);
                            } else {
                                updatedItem.setUnderline(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }
                    refreshSpans();
                    updateStyleIndicators();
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
                        styleIndicators[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
                    } else {
                        activeEditText.setPaintFlags(activeEditText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        styleIndicators[3].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    }
                    refreshSpans();
                } else {
                    // Range-mode strike flips isStrike on each item, without changing the
                    // indicator.
                    if (activeEditText.getTag().equals("text_tv")) {


                        for (int i = 0; i < textItems.size(); i++) {
                            ComponentInfo updatedItem = textItems.get(i);

                            if (updatedItem.isStrike()) {
                                updatedItem.setStrike(false);
                            } else {
                                updatedItem.setStrike(true);
                            }
                            textItems.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv1")) {


                        for (int i = 0; i < textItems1.size(); i++) {
                            ComponentInfo updatedItem = textItems1.get(i);

                            if (updatedItem.isStrike()) {
                                updatedItem.setStrike(false);
                            } else {
                                updatedItem.setStrike(true);
                            }
                            textItems1.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv2")) {


                        for (int i = 0; i < textItems2.size(); i++) {
                            ComponentInfo updatedItem = textItems2.get(i);

                            if (updatedItem.isStrike()) {
                                updatedItem.setStrike(false);
                            } else {
                                updatedItem.setStrike(true);
                            }
                            textItems2.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv3")) {


                        for (int i = 0; i < textItems3.size(); i++) {
                            ComponentInfo updatedItem = textItems3.get(i);

                            if (updatedItem.isStrike()) {
                                updatedItem.setStrike(false);
                            } else {
                                updatedItem.setStrike(true);
                            }
                            textItems3.set(i, updatedItem);
                        }
                    } else if (activeEditText.getTag().equals("text_tv4")) {


                        for (int i = 0; i < textItems4.size(); i++) {
                            ComponentInfo updatedItem = textItems4.get(i);

                            if (updatedItem.isStrike()) {
                                updatedItem.setStrike(false);
                            } else {
                                updatedItem.setStrike(true);
                            }
                            textItems4.set(i, updatedItem);
                        }
                    }

                    refreshSpans();
                    updateStyleIndicators();
                }

            }
        });
        // Created last, once stickerContainer, layerListContainer and showPanelButton are bound,
        // since it receives those views.
        layerListFragment = new LayerListFragment();
        layerListFragment.bindViews(stickerContainer, layerListContainer, showPanelButton);
        showFragment(layerListFragment);
    }

    @Override
    public void onDelete(View callback) {
        controlBtnSticker.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
        // The render is requested even when no adjuster is set, so the view still redraws.
        gpuImageView.requestRender();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustSeekBar.setVisibility(View.GONE);
        // adsEnabled is only ever cleared here, never set back to true.
        if (this.prefs.getBoolean("isAdsDisabled", false)) {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
            adsEnabled = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (filterAdjuster != null)
            filterAdjuster.adjust(seekBar.getProgress());
        gpuImageView.requestRender();
    }

    @Override
    public void onTouchCallback(View callback) {
        clearSelection();
        hideSiblingViews();
        bgLayout.setVisibility(View.GONE);
        templatePanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        // Only a StickerView selection moves the footer highlight to the sticker tab.
        if (callback instanceof StickerView)
            highlightFooterTab(com.torrolin.textoverphoto.R.id.footer_image4);
        filterPanel.setVisibility(View.INVISIBLE);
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

        // The callback must be a StickerView, or this cast throws ClassCastException.
        StickerView cv = (StickerView) callback;
        // The touched sticker is the selected one (onTouchCallback cleared every border).
        cv.setBorderVisibility(true);
        TextSettings selectedItemInfo = cv.getComponentInfo();
        // Syncs the color picker and both seek bars to the touched component so later edits start
        // from its values.
        this.stickerColor = selectedItemInfo.getColor();
        hueSeekBar.setProgress(selectedItemInfo.getHue());
        alphaBar.setProgress(selectedItemInfo.getTransparency());
        colorPicker.setSelectedColor(stickerColor);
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
    private void storeFontName(String fontName) {
        ArrayList<ComponentInfo> items = null;
        if (activeEditText.getTag().equals("text_tv")) {
            fontName1 = fontName;
            items = this.textItems;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            fontName2 = fontName;
            items = this.textItems1;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            fontName3 = fontName;
            items = this.textItems2;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fontName4 = fontName;
            items = this.textItems3;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fontName5 = fontName;
            items = this.textItems4;
        }
        // While a render is running, the new font name is stored but no render starts for it.
        if (this.textTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.textTask = new RenderTask();
            this.textTask.execute(items);
        }
    }

    /**
     * A tag outside "text_tv" to "text_tv4" leaves every shader path unchanged.
     */
    private void storeShaderPath(String shaderPath) {
        if (activeEditText.getTag().equals("text_tv")) {
            this.shaderPath1 = shaderPath;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            this.shaderPath2 = shaderPath;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            this.shaderPath3 = shaderPath;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            this.shaderPath4 = shaderPath;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            this.shaderPath5 = shaderPath;
        }
    }

    /**
     * Captures the text layer and the filtered image on a worker thread, merges them, adds a
     * watermark when ads are on, and writes a PNG to a folder under DCIM. Closing the dialog then
     * opens the share screen.
     */
    private void saveImage() {
        watermarkLayout.setVisibility(View.GONE);
        final ProgressDialog pd = ProgressDialog.show(MainActivity.this, "", getString(com.torrolin.textoverphoto.R.string.plzwait), true);
        pd.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutBitmap = null;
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
                        // This fallback runs only if no bitmap has been assigned in this save.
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
                        layoutBitmap = DimenUtils.addWatermark(MainActivity.this, mergedBitmap, watermarkBitmap);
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
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value of 100 has no effect.
                        layoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        savedPath = null;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, "Exception");
                    savedPath = null;
                }
                // The dialog is dismissed whether or not saving succeeded, and that fires the
                // listener below; a failed save has no savedPath.
                pd.dismiss();
            }
        }).start();
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!prefs.getBoolean("isAdsDisabled", false) && adsEnabled) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                }
                if (savedPath == null) {
                    showErrorDialog(1);
                    return;
                }
                scanImageFile(new File(savedPath));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isChangedImage", true);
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
        // The watermark stays hidden until the dialog is dismissed.
        watermarkLayout.setVisibility(View.GONE);
        final ProgressDialog progD = ProgressDialog.show(this, "", getString(R.string.plzwait2), true);
        progD.setCancelable(false);

        Thread process = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutBitmap = null;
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
                    mergedBitmap = overlayBitmaps(gpuBitmap, layoutBitmap);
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
                // The watermark comes back only when ads are not disabled in preferences and
                // adsEnabled is set.
                if (!prefs.getBoolean("isAdsDisabled", false))
                    if (adsEnabled)
                        watermarkLayout.setVisibility(View.VISIBLE);
                // Number of the next text layer whose shapes are stored
                int shapeLayer = 1;
                int stickerCount = stickerContainer.getChildCount();
                // Only StickerView children are stored in this loop; text layers are written
                // separately below.
                for (int count = 0; count < stickerCount; count++) {
                    View v = stickerContainer.getChildAt(count);
                    if (v instanceof StickerView) {
                        TextSettings c1 = ((StickerView) v).getComponentInfo();
                        c1.setTemplateId(newTemplateId);
                        c1.setType("STICKER");
                        // Order is the child index in stickerContainer, the same index space used
                        // for the text layers' orderNum. Other children are skipped here but still
                        // occupy an index, so stickers and text layers sort together without
                        // sharing a position.
                        c1.setOrder(count);
                        dbHelper.insertTextSettings(c1);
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
                    String shaderName = String.valueOf(shaderPath1);
                    // The stored position is the layer's offset in its parent plus the edit's
                    // offset inside the layer.
                    posX1 = "" + (textLayout1.getX() + firstTextEdit.getX());
                    posY1 = "" + (textLayout1.getY() + firstTextEdit.getY());
                    // Bold and italic each test their own bit of the style, as the reopen adds
                    // them back one by one.
                    String boldCheck = ((firstTextEdit.getTypeface().getStyle() & Typeface.BOLD) != 0) ? "yes" : "no";
                    String italicCheck = ((firstTextEdit.getTypeface().getStyle() & Typeface.ITALIC) != 0) ? "yes" : "no";
                    // The underline and strike-through tests check a single bit of the paint
                    // flags, so other flags set on the paint do not affect them.
                    String underlineCheck = ((firstTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((firstTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    // The size argument packs width, height and stacking order as
                    // "width-height-order", for example "540-120-3".
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, firstTextEdit.getGravity(), posX1, posY1, rotation1, "" + firstTextEdit.getWidth() + "-" + firstTextEdit.getHeight() + "-" + orderNum, textData, textSize1, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, shaderName, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, effectType, adjustSeekBar.getProgress(), templateId, lockState1, ownerTag);
                    dbHelper.insertQuote(c);

                    // Each shape row carries the new template id and the layer index, which
                    // together tie it to its text layer.
                    for (int count4 = 0; count4 < textItems.size(); count4++) {
                        ComponentInfo c1 = textItems.get(count4);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, 1, "" + c1.getStart(), "" + c1.getEnd(), "" + c1.getSize(), "" + c1.getColor(), "" + c1.getFont(), "" + c1.getShadowDx(), "" + c1.getShadowDy(), "" + c1.getShadowRadius(), "" + c1.getShadowColor(), "" + c1.getShader(), "" + c1.isBold(), "" + c1.isItalic(), "" + c1.isUnderline(), "" + c1.isStrike(), templateId, typeTag, ownerTag);
                        dbHelper.insertSelectText(shape);
                    }
                    // Layer 1's shapes always use index 1, so the next visible layer continues
                    // from 2.
                    shapeLayer = 2;
                }

                if (textLayout2.getVisibility() == View.VISIBLE) {
                    // shapeLayer counts visible layers, so each shape row gets a 1-based index
                    // among the visible layers, not the layer's fixed number. With only layers 1
                    // and 3 visible, layer 1's shapes get 1 and layer 3's shapes get 2.
                    int nextShapeLayer = shapeLayer + 1;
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
                    String shaderName = String.valueOf(shaderPath2);
                    posX2 = "" + (textLayout2.getX() + secondTextEdit.getX());
                    posY2 = "" + (textLayout2.getY() + secondTextEdit.getY());
                    String boldCheck = ((secondTextEdit.getTypeface().getStyle() & Typeface.BOLD) != 0) ? "yes" : "no";
                    String italicCheck = ((secondTextEdit.getTypeface().getStyle() & Typeface.ITALIC) != 0) ? "yes" : "no";
                    String underlineCheck = ((secondTextEdit.getPaintFlags() & android.graphics.Paint.UNDERLINE_TEXT_FLAG) == android.graphics.Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((secondTextEdit.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) == android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate textTemplate = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, secondTextEdit.getGravity(), posX2, posY2, rotation2, "" + secondTextEdit.getWidth() + "-" + secondTextEdit.getHeight() + "-" + orderNum, textData, textSize2, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, shaderName, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, effectType, adjustSeekBar.getProgress(), templateId, lockState2, ownerTag);
                    dbHelper.insertQuote(textTemplate);

                    for (int count = 0; count < textItems1.size(); count++) {
                        ComponentInfo c1 = textItems1.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, shapeLayer, "" + c1.getStart(), "" + c1.getEnd(), "" + c1.getSize(), "" + c1.getColor(), "" + c1.getFont(), "" + c1.getShadowDx(), "" + c1.getShadowDy(), "" + c1.getShadowRadius(), "" + c1.getShadowColor(), "" + c1.getShader(), "" + c1.isBold(), "" + c1.isItalic(), "" + c1.isUnderline(), "" + c1.isStrike(), templateId, typeTag, ownerTag);
                        dbHelper.insertSelectText(shape);
                    }
                    shapeLayer = nextShapeLayer;
                }

                if (textLayout3.getVisibility() == View.VISIBLE) {
                    int nextShapeLayer = shapeLayer + 1;
                    String textData = String.valueOf(thirdTextEdit.getText());
                    float newSize1 = DensityUtils.pxToDp((int) (thirdTextEdit.getTextSize()), MainActivity.this);
                    textSize3 = String.valueOf((int) newSize1);
                    String textColor = String.valueOf(thirdTextEdit.getCurrentTextColor());
                    String fontName = fontName3.equals("") ? (fontName3 = "DroidSans.ttf") : String.valueOf(fontName3);

                    String orderNum = String.valueOf(stickerContainer.indexOfChild(textLayout3));
                    String shadowDx = String.valueOf(thirdTextEdit.getShadowDx());
                    String shadowDy = String.valueOf(thirdTextEdit.getShadowDy());
                    String glowColor = String.valueOf(thirdTextEdit.getShadowColor());
                    String glowRadius = String.valueOf(thirdTextEdit.getShadowRadius());
                    String shaderName = String.valueOf(shaderPath3);
                    posX3 = "" + (textLayout3.getX() + thirdTextEdit.getX());
                    posY3 = "" + (textLayout3.getY() + thirdTextEdit.getY());



                    String boldCheck = ((thirdTextEdit.getTypeface().getStyle() & Typeface.BOLD) != 0) ? "yes" : "no";
                    String italicCheck = ((thirdTextEdit.getTypeface().getStyle() & Typeface.ITALIC) != 0) ? "yes" : "no";
                    String underlineCheck = ((thirdTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((thirdTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, thirdTextEdit.getGravity(), posX3, posY3, rotation3, "" + thirdTextEdit.getWidth() + "-" + thirdTextEdit.getHeight() + "-" + orderNum, textData, textSize3, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, shaderName, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, effectType, adjustSeekBar.getProgress(), templateId, lockState3, ownerTag);
                    dbHelper.insertQuote(c);

                    for (int count = 0; count < textItems2.size(); count++) {
                        ComponentInfo c1 = textItems2.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, shapeLayer, "" + c1.getStart(), "" + c1.getEnd(), "" + c1.getSize(), "" + c1.getColor(), "" + c1.getFont(), "" + c1.getShadowDx(), "" + c1.getShadowDy(), "" + c1.getShadowRadius(), "" + c1.getShadowColor(), "" + c1.getShader(), "" + c1.isBold(), "" + c1.isItalic(), "" + c1.isUnderline(), "" + c1.isStrike(), templateId, typeTag, ownerTag);
                        dbHelper.insertSelectText(shape);
                    }
                    shapeLayer = nextShapeLayer;
                }

                if (textLayout4.getVisibility() == View.VISIBLE) {
                    int nextShapeLayer = shapeLayer + 1;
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
                    String shaderName = String.valueOf(shaderPath4);
                    posX4 = "" + (textLayout4.getX() + fourthTextEdit.getX());
                    posY4 = "" + (textLayout4.getY() + fourthTextEdit.getY());
                    String boldCheck = ((fourthTextEdit.getTypeface().getStyle() & Typeface.BOLD) != 0) ? "yes" : "no";
                    String italicCheck = ((fourthTextEdit.getTypeface().getStyle() & Typeface.ITALIC) != 0) ? "yes" : "no";
                    String underlineCheck = ((fourthTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((fourthTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, fourthTextEdit.getGravity(), posX4, posY4, rotation4, "" + fourthTextEdit.getWidth() + "-" + fourthTextEdit.getHeight() + "-" + orderNum, textData, textSize4, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, shaderName, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, effectType, adjustSeekBar.getProgress(), templateId, lockState4, ownerTag);
                    dbHelper.insertQuote(c);


                    for (int count = 0; count < textItems3.size(); count++) {
                        ComponentInfo c1 = textItems3.get(count);
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, shapeLayer, "" + c1.getStart(), "" + c1.getEnd(), "" + c1.getSize(), "" + c1.getColor(), "" + c1.getFont(), "" + c1.getShadowDx(), "" + c1.getShadowDy(), "" + c1.getShadowRadius(), "" + c1.getShadowColor(), "" + c1.getShader(), "" + c1.isBold(), "" + c1.isItalic(), "" + c1.isUnderline(), "" + c1.isStrike(), templateId, typeTag, ownerTag);
                        dbHelper.insertSelectText(shape);
                    }
                    shapeLayer = nextShapeLayer;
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
                    String shaderName = String.valueOf(shaderPath5);
                    posX5 = "" + (textLayout5.getX() + fifthTextEdit.getX());
                    posY5 = "" + (textLayout5.getY() + fifthTextEdit.getY());
                    String boldCheck = ((fifthTextEdit.getTypeface().getStyle() & Typeface.BOLD) != 0) ? "yes" : "no";
                    String italicCheck = ((fifthTextEdit.getTypeface().getStyle() & Typeface.ITALIC) != 0) ? "yes" : "no";
                    String underlineCheck = ((fifthTextEdit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG) ? "yes" : "no";
                    String strikeCheck = ((fifthTextEdit.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) ? "yes" : "no";
                    TextTemplate c = new TextTemplate(currentTemplate, newTemplateId, ownerType, backgroundType, backgroundColorHex, fifthTextEdit.getGravity(), posX5, posY5, rotation5, "" + fifthTextEdit.getWidth() + "-" + fifthTextEdit.getHeight() + "-" + orderNum, textData, textSize5, textColor, fontName, shadowDx, shadowDy, glowRadius, glowColor, shaderName, boldCheck, italicCheck, underlineCheck, strikeCheck, imageName, thumbPath, effectType, adjustSeekBar.getProgress(), templateId, lockState5, ownerTag);
                    dbHelper.insertQuote(c);


                    for (int count = 0; count < textItems4.size(); count++) {
                        ComponentInfo c1 = textItems4.get(count);
                        // Layer 5 is the last layer, so its index is not advanced afterwards.
                        ShapeTemplate shape = new ShapeTemplate(newTemplateId, shapeLayer, "" + c1.getStart(), "" + c1.getEnd(), "" + c1.getSize(), "" + c1.getColor(), "" + c1.getFont(), "" + c1.getShadowDx(), "" + c1.getShadowDy(), "" + c1.getShadowRadius(), "" + c1.getShadowColor(), "" + c1.getShader(), "" + c1.isBold(), "" + c1.isItalic(), "" + c1.isUnderline(), "" + c1.isStrike(), templateId, typeTag, ownerTag);
                        dbHelper.insertSelectText(shape);
                    }
                }
                Toast.makeText(MainActivity.this, getResources().getString(R.string.txt_cretTemplate), Toast.LENGTH_SHORT).show();
                // The flag records that the design changed; a picture's flag stays for the home
                // screen to read. commit writes it synchronously on the UI thread.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isChangedDesign", true);
                editor.commit();


            }
        });

    } else {
        showErrorDialog(2);
    }
}

    void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    /**
     * Acts only when the edit layout is not already showing. It hides the other panels and opens
     * the format or shadow tab based on formatMode.
     */
    private void showTextPanel() {
        if (allEditLayout.getVisibility() != View.VISIBLE) {
            allEditLayout.setVisibility(View.VISIBLE);
            updateTabPreviews();
            stickerPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);

            highlightFooterTab(R.id.footer_image1);
            if (formatMode.equals("textformat")) {
                refreshTextStyleState();
            } else {
                selectPunchTabs();
            }
        }
    }

    //HIDE SIDE PANEL
    private void hideSidePanel() {
        // Slides the panel left by its right edge over 200 ms. The handler waits the same 200 ms
        // before hiding the panel and showing the open button, so the panel is removed only after
        // the slide ends.
        if (layerListContainer.getVisibility() == View.VISIBLE) {
            layerListContainer.setVisibility(View.VISIBLE);
            layerListContainer.animate()
                    .translationX(-layerListContainer.getRight())
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            // Handler() binds to the calling thread's looper, so this must be called on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    layerListContainer.setVisibility(View.GONE);
                    showPanelButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    private void addSticker(String path) {
        stickerPanel.setVisibility(View.GONE);
        hideSiblingViews();
        hueSeekBar.setProgress(1);
        alphaBar.setProgress(255);
        // 150 dp gives 450 px at density 3 and 300 px at density 2.
        int w = DensityUtils.dpToPx(MainActivity.this, 150);
        int h = DensityUtils.dpToPx(MainActivity.this, 150);
        TextSettings stickerInfo = new TextSettings();
        // The values stored in TextSettings are offsets that centre a w by h box in canvasLayout,
        // using integer division. For example, width 1080 and w = 450 px give 540 - 225 = 315.
        stickerInfo.setX((float) (canvasLayout.getWidth() / 2 - w / 2));
        stickerInfo.setY((float) ((canvasLayout.getHeight() / 2) - h / 2));
        // Width and height are in pixels. Hue 1 and transparency 255 match the hue
        // and alpha progress just set on the seek bars.
        stickerInfo.setWidth(w);
        stickerInfo.setHeight(h);
        stickerInfo.setRotation(0);
        stickerInfo.setBgResource(path);
        stickerInfo.setType("STICKER");
        stickerInfo.setColorType("colored");
        stickerInfo.setColor(0);
        stickerInfo.setHue(1);
        stickerInfo.setTransparency(255);
        stickerInfo.setLockState("UNLOCKED");
        StickerView stickerView = new StickerView(MainActivity.this);
        stickerView.setComponentInfo(stickerInfo);

        stickerContainer.addView(stickerView);
        // Called after addView, passing the container's current size to the sticker.
        stickerView.setMainSize(stickerContainer.getWidth(), stickerContainer.getHeight());
        stickerView.setTouchCallback(this);
        stickerView.setBorderVisibility(true);
        // controlBtnSticker ends up hidden in both branches. Only the bottom panel's visibility
        // and the button's arrow image depend on controllerVisible.
        if (controllerVisible) {
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            controlBtnSticker.setBackgroundResource(R.drawable.slide_down);
        } else {
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            controlBtnSticker.setBackgroundResource(R.drawable.slide_up);
        }
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView header = (TextView) dialog.findViewById(R.id.header_text);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);

        header.setText(getResources().getString(R.string.alert));
        msg.setText(getResources().getString(R.string.exitAddquotePage));
        yes.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before finish so it does not outlive the activity's window.
                canEdit = true;
                dialog.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Reads the shadow colour of the active field, then moves shadowSeekBar by 2. SeekBar clamps
     * progress to its range, so the value stays at or above 0. Any type other than "inc" or "dec"
     * only refreshes shadowColor.
     */
    private void adjustShadow(String type) {
        if (activeEditText.getTag().equals("text_tv")) {
            firstTextEdit.getSelectionStart();
            firstTextEdit.getSelectionEnd();

            // In punchshadow mode the colour comes from the first span entry. An empty list leaves
            // shadowColor at its previous value.
            if (shadowMode.equals("punchshadow")) {
                if (textItems.size() > 0) {
                    ComponentInfo sp = textItems.get(0);
                    shadowColor = sp.getShadowColor();
                    sp.getShadowDx();
                    sp.getShadowDy();
                    sp.getShadowRadius();
                }
            } else {
                shadowColor = firstTextEdit.getShadowColor();
                firstTextEdit.getShadowDx();
                firstTextEdit.getShadowDy();
                firstTextEdit.getShadowRadius();
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            secondTextEdit.getSelectionStart();
            secondTextEdit.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems1.size() > 0) {
                    ComponentInfo sp = textItems1.get(0);
                    shadowColor = sp.getShadowColor();
                    sp.getShadowDx();
                    sp.getShadowDy();
                    sp.getShadowRadius();
                }
            } else {
                shadowColor = secondTextEdit.getShadowColor();
                secondTextEdit.getShadowDx();
                secondTextEdit.getShadowDy();
                secondTextEdit.getShadowRadius();
            }

        } else if (activeEditText.getTag().equals("text_tv2")) {
            thirdTextEdit.getSelectionStart();
            thirdTextEdit.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems2.size() > 0) {
                    ComponentInfo sp = textItems2.get(0);
                    shadowColor = sp.getShadowColor();
                    sp.getShadowDx();
                    sp.getShadowDy();
                    sp.getShadowRadius();
                }
            } else {
                shadowColor = thirdTextEdit.getShadowColor();
                thirdTextEdit.getShadowDx();
                thirdTextEdit.getShadowDy();
                thirdTextEdit.getShadowRadius();
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fourthTextEdit.getSelectionStart();
            fourthTextEdit.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems3.size() > 0) {
                    ComponentInfo sp = textItems3.get(0);
                    shadowColor = sp.getShadowColor();
                    sp.getShadowDx();
                    sp.getShadowDy();
                    sp.getShadowRadius();
                }
            } else {
                shadowColor = fourthTextEdit.getShadowColor();
                fourthTextEdit.getShadowDx();
                fourthTextEdit.getShadowDy();
                fourthTextEdit.getShadowRadius();
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            fifthTextEdit.getSelectionStart();
            fifthTextEdit.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems4.size() > 0) {
                    ComponentInfo sp = textItems4.get(0);
                    shadowColor = sp.getShadowColor();
                    sp.getShadowDx();
                    sp.getShadowDy();
                    sp.getShadowRadius();
                }
            } else {
                shadowColor = fifthTextEdit.getShadowColor();
                fifthTextEdit.getShadowDx();
                fifthTextEdit.getShadowDy();
                fifthTextEdit.getShadowRadius();
            }
        }
        if (type.equals("inc")) {
            shadowSeekBar.setProgress(shadowSeekBar.getProgress() + 2);
        } else if (type.equals("dec")) {
            shadowSeekBar.setProgress(shadowSeekBar.getProgress() - 2);

        }
    }

    /**
     * Stores fontPath, a font asset path, as the font of every entry in the active
     * field's list, then rebuilds all spans from that list. An empty path keeps the field's own
     * typeface.
     */
    public void applyFont(String fontPath) {
        SpannableString caption = new SpannableString(activeEditText.getText().toString());
        ArrayList<ComponentInfo> textInfos = null;
        // Tags map to fields in order: text_tv is firstTextEdit/textItems, text_tv1 is
        // secondTextEdit/textItems1, and so on up to text_tv4. activeEditText must be non-null
        // here.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int k = 0; k < textItems.size(); k++) {
                ComponentInfo item = textItems.get(k);
                item.setFont(fontPath);
                textItems.set(k, item);
                // textInfos is set only inside the loop. An empty list, or a tag matching none of
                // the five, leaves it null, and the else branch below clears the adapter selection
                // instead.
                textInfos = textItems;
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int k = 0; k < textItems1.size(); k++) {
                ComponentInfo item = textItems1.get(k);
                item.setFont(fontPath);
                textItems1.set(k, item);
                textInfos = textItems1;
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int k = 0; k < textItems2.size(); k++) {
                ComponentInfo item = textItems2.get(k);
                item.setFont(fontPath);
                textItems2.set(k, item);
                textInfos = textItems2;
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int k = 0; k < textItems3.size(); k++) {
                ComponentInfo item = textItems3.get(k);
                item.setFont(fontPath);
                textItems3.set(k, item);
                textInfos = textItems3;
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int k = 0; k < textItems4.size(); k++) {
                ComponentInfo item = textItems4.get(k);
                item.setFont(fontPath);
                textItems4.set(k, item);
                textInfos = textItems4;
            }
        }


        if (textInfos != null) {
            for (int i = 0; i < textInfos.size(); i++) {
                // Each entry covers characters from getStart() to getEnd().
                // Entries whose end lies past the current text length are skipped, so ranges left
                // over from longer text are not applied.
                if (textInfos.get(i).getEnd() <= activeEditText.getText().length()) {

                    try {
                        // getSize() is a size in dp, scaled by display density and truncated to
                        // whole pixels. For example, 20 at density 2.75 gives 55 px, and 15 at 1.5
                        // gives 22 px.
                        caption.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                                        (int) (textInfos.get(i).getSize() * getResources().getDisplayMetrics().density)
                                , null, null),
                                textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);

                        caption.setSpan(new ForegroundColorSpan(textInfos.get(i).getColor()),
                                textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Typeface typeface;
                        // An empty font path keeps the field's current typeface. Otherwise the
                        // font is loaded from assets, and a bad path throws into the catch below,
                        // which drops only this entry's remaining spans.
                        if (textInfos.get(i).getFont().equals("")) {
                            typeface = activeEditText.getTypeface();
                        } else {
                            typeface = Typeface.createFromAsset(getAssets(), textInfos.get(i).getFont());
                        }
                        caption.setSpan(new TypefaceSpan(typeface), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);

                        caption.setSpan(new ShadowSpan(textInfos.get(i).getShadowRadius(), textInfos.get(i).getShadowDx(), textInfos.get(i).getShadowDy(), textInfos.get(i).getShadowColor()), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);

                        BitmapShader bitmapShader = null;
                        // The shader is the string "null", not a null reference, when no
                        // shader applies. Any other value goes to JniUtils.decryptResourceJNI, and
                        // the returned bytes are decoded as a bitmap and mirrored in both
                        // directions. A ShaderSpan is added either way, with a null shader in the
                        // "null" case.
                        if (!(textInfos.get(i).getShader().equals("null"))) {
                            byte[] shaderBytes = JniUtils.decryptResourceJNI(MainActivity.this, textInfos.get(i).getShader());
                            Bitmap b = BitmapFactory.decodeByteArray(shaderBytes, 0, shaderBytes.length);
                            bitmapShader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

                        }
                        caption.setSpan(new ShaderSpan(bitmapShader), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);

                        // The four flags map to styles here: isBold gives bold,
                        // isItalic italic, isUnderline underline and isStrike strikethrough.
                        if (textInfos.get(i).isBold()) {
                            caption.setSpan(new StyleSpan(Typeface.BOLD), textInfos.get(i).getStart(),
                                    textInfos.get(i).getEnd(), 0);
                        }

                        if (textInfos.get(i).isItalic()) {
                            caption.setSpan(new StyleSpan(Typeface.ITALIC), textInfos.get(i).getStart(),
                                    textInfos.get(i).getEnd(), 0);
                        }

                        if (textInfos.get(i).isUnderline()) {
                            caption.setSpan(new UnderlineSpan(), textInfos.get(i).getStart(),
                                    textInfos.get(i).getEnd(), 0);
                        }

                        if (textInfos.get(i).isStrike()) {
                            caption.setSpan(new StrikethroughSpan(), textInfos.get(i).getStart(),
                                    textInfos.get(i).getEnd(), 0);
                        }

                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }

            // The text is copied through a SpannableStringBuilder before setText, so the spans
            // built above go into the field together with the text.
            SpannableStringBuilder finalSpan = new SpannableStringBuilder().append(caption);
            CharSequence spannedText = finalSpan.subSequence(0, finalSpan.length());
            activeEditText.setText(spannedText);

            // textTask must already hold a task before the first call. A new task starts only when
            // the previous one is not running, so a call made while one runs updates the spans but
            // starts no second render.
            if (textTask.getStatus() != AsyncTask.Status.RUNNING) {
                textTask = new RenderTask();
                textTask.execute(textInfos);
            }
        } else {
            fontAdapter.setSelectedPosition(-1);
        }


    }

    /**
     * Rebuilds the active field's spans from its list without changing lock states. activeEditText
     * must carry one of the five tags, because textInfos is used without a null check.
     */
    public void refreshSpans() {
        updateTabPreviews();
        // The caption is built from plain text, so it starts with no spans, and every span comes
        // from the list entries.
        SpannableString caption = new SpannableString(activeEditText.getText().toString());
        ArrayList<ComponentInfo> textInfos = null;
        if (activeEditText.getTag().equals("text_tv")) {
            textInfos = textItems;
        } else if (activeEditText.getTag().equals("text_tv1")) {
            textInfos = textItems1;
        } else if (activeEditText.getTag().equals("text_tv2")) {
            textInfos = textItems2;
        } else if (activeEditText.getTag().equals("text_tv3")) {
            textInfos = textItems3;
        } else if (activeEditText.getTag().equals("text_tv4")) {
            textInfos = textItems4;
        }

        // Same range rule as applyFont: an entry applies only if its end index does not pass
        // the text length.
        for (int i = 0; i < textInfos.size(); i++) {
            if (textInfos.get(i).getEnd() <= activeEditText.getText().length()) {

                try {
                    caption.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                                    (int) (textInfos.get(i).getSize() * getResources().getDisplayMetrics().density)
                            , null, null),
                            textInfos.get(i).getStart(),
                            textInfos.get(i).getEnd(), 0);

                    caption.setSpan(new ForegroundColorSpan(textInfos.get(i).getColor()),
                            textInfos.get(i).getStart(),
                            textInfos.get(i).getEnd(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Typeface typeface;
                    if (textInfos.get(i).getFont().equals("")) {
                        typeface = activeEditText.getTypeface();
                    } else {
                        typeface = Typeface.createFromAsset(getAssets(), textInfos.get(i).getFont());
                    }
                    caption.setSpan(new TypefaceSpan(typeface), textInfos.get(i).getStart(),
                            textInfos.get(i).getEnd(), 0);

                    caption.setSpan(new ShadowSpan(textInfos.get(i).getShadowRadius(), textInfos.get(i).getShadowDx(), textInfos.get(i).getShadowDy(), textInfos.get(i).getShadowColor()), textInfos.get(i).getStart(),
                            textInfos.get(i).getEnd(), 0);

                    BitmapShader bitmapShader = null;
                    if (!(textInfos.get(i).getShader().equals("null"))) {
                        byte[] shaderBytes = JniUtils.decryptResourceJNI(MainActivity.this, textInfos.get(i).getShader());
                        Bitmap b = BitmapFactory.decodeByteArray(shaderBytes, 0, shaderBytes.length);
                        bitmapShader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    }
                    caption.setSpan(new ShaderSpan(bitmapShader), textInfos.get(i).getStart(),
                            textInfos.get(i).getEnd(), 0);

                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

                    if (textInfos.get(i).isBold()) {
                        caption.setSpan(new StyleSpan(Typeface.BOLD), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);
                    } else {
                        caption.removeSpan(boldSpan);
                    }

                    if (textInfos.get(i).isItalic()) {
                        caption.setSpan(new StyleSpan(Typeface.ITALIC), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);
                    } else {
                        caption.removeSpan(italicSpan);

                    }

                    if (textInfos.get(i).isUnderline()) {
                        caption.setSpan(new UnderlineSpan(), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);
                    } else {
                        caption.removeSpan(new UnderlineSpan());
                    }

                    if (textInfos.get(i).isStrike()) {
                        caption.setSpan(new StrikethroughSpan(), textInfos.get(i).getStart(),
                                textInfos.get(i).getEnd(), 0);
                    } else {
                        caption.removeSpan(new StrikethroughSpan());
                    }

                } catch (Exception e) {
                    ErrorLogger.logError(e, "Exception");
                    e.printStackTrace();
                }
            }
        }

        SpannableStringBuilder finalSpan = new SpannableStringBuilder().append(caption);
        CharSequence spannedText = finalSpan.subSequence(0, finalSpan.length());
        activeEditText.setText(spannedText);
    }

    /**
     * Moves only stickers whose border is visible, one step each per call. Children that are not
     * StickerView are ignored, and an unknown type moves nothing.
     */
    private void moveSticker(String type) {
        int childCount = stickerContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                if (stickerView.getBorderVisbilty()) {
                    if (type.equals("incrX")) {
                        stickerView.moveRight();
                    }
                    if (type.equals("decX")) {
                        stickerView.moveLeft();
                    }
                    if (type.equals("incrY")) {
                        stickerView.moveDown();
                    }
                    if (type.equals("decY")) {
                        stickerView.moveUp();
                    }
                }
            }
        }
    }

    /**
     * Loads the saved text records for templateIndex into up to five fixed text layers, in query
     * order. The result maps each layer's stacking order to its layout. An empty query returns an
     * empty map after only the reset below.
     */
    protected HashMap<Integer, Object> loadTextLayers(String type) {
        // Clears tool and drag state and hides the old cursor before any layer is rebuilt.
        this.filterPanel.setVisibility(View.GONE);
        this.editingLocked = false;
        this.isDragging = false;
        if (this.activeEditText != null) {
            this.activeEditText.setCursorVisible(false);
        }
        List<TextTemplate> records = this.dbHelper.loadQuotesByCollumId(templateIndex);
        HashMap<Integer, Object> layerMap = new HashMap<>();
        if (records.size() != 0) {
            for (int i = 0; i < records.size(); i++) {
                this.currentTemplate = records.get(i).getTemplateId();
                // Each record overwrites the template id. The last record wins: "t12" gives 12,
                // and any other non-digit character makes parseInt throw.
                this.projectId = Integer.parseInt(this.currentTemplate.replace("t", ""));
                String text = records.get(i).getText();
                int gravity = records.get(i).getGravity();
                // Sizes are stored as float strings and truncated toward zero, so "20.7" becomes
                // 20.
                int textSize = (int) Float.parseFloat(records.get(i).getTextSize());
                int textColor = Integer.parseInt(records.get(i).getTextColor());
                String fontPath = records.get(i).getFontName();
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
                String shadowRadius = records.get(i).getShadowRadius();
                String shadowDx = records.get(i).getShadowDx();
                String shadowDy = records.get(i).getShadowDy();
                String shadowColor = records.get(i).getShadowColor();
                String shaderName = records.get(i).getShaderName();
                String posX = records.get(i).getPosX();
                String posY = records.get(i).getPosY();
                String lockState = records.get(i).getLockState();
                String rotation = records.get(i).getRotation();
                float xValue = Float.parseFloat(posX);
                float yValue = Float.parseFloat(posY);
                float rotationValue = Float.parseFloat(rotation);
                float shadowRadiusValue = Float.parseFloat(shadowRadius);
                float shadowDxValue = Float.parseFloat(shadowDx);
                float shadowDyValue = Float.parseFloat(shadowDy);
                int shadowColorValue = Integer.parseInt(shadowColor);
                // Dimensions are stored as "width-height" or "width-height-order"
                String[] split = records.get(i).getDimensions().split("-");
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

                String bold = records.get(i).getBold();
                String italic = records.get(i).getItalic();
                String underline = records.get(i).getUnderline();
                String strike = records.get(i).getStrike();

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
                    // The stored size is treated as density-independent and scaled by hand to pixels
                    // after truncation: "20.7" at density 2.0 gives 20 * 2.0 = 40 px.
                    firstTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                    firstTextEdit.setTypeface(typeface);
                    firstTextEdit.setTextColor(textColor);
                    firstTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    firstTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath1 = shaderName;
                    // Each stored gravity is reduced to its horizontal part. Any other value leaves
                    // the current gravity unchanged.
                    if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                        firstTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        firstTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == Gravity.CENTER) {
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
                    DensityUtils.showBorder(textLayout1);
                    // Keys come from the stored order or the list index. A later record with the
                    // same key replaces the layout stored here.
                    layerMap.put(order, textLayout1);
                    loadStyles(textItems, type, firstTextEdit, 1);
                    // Only the exact string "LOCKED" passes false. Any other value, null included,
                    // passes true. The layer's movable flag takes whatever setTextEditable returns.
                    if ("LOCKED".equals(lockState)) {
                        layer1Movable = setTextEditable(false, firstTextEdit);
                    } else {
                        layer1Movable = setTextEditable(true, firstTextEdit);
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
                    secondTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                    secondTextEdit.setTypeface(typeface);
                    secondTextEdit.setTextColor(textColor);
                    secondTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    secondTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath2 = shaderName;
                    if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                        secondTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        secondTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == Gravity.CENTER) {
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
                    DensityUtils.showBorder(textLayout2);
                    layerMap.put(order, textLayout2);
                    loadStyles(textItems1, type, secondTextEdit, 2);
                    if ("LOCKED".equals(lockState)) {
                        layer2Movable = setTextEditable(false, secondTextEdit);
                    } else {
                        layer2Movable = setTextEditable(true, secondTextEdit);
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
                    thirdTextEdit.setText(text);
                    thirdTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                    thirdTextEdit.setTypeface(typeface);
                    thirdTextEdit.setTextColor(textColor);
                    thirdTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    thirdTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath3 = shaderName;
                    if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                        thirdTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        thirdTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == Gravity.CENTER) {
                        thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    if (bold.equals("yes")) {
                        thirdTextEdit.setTypeface(thirdTextEdit.getTypeface(), Typeface.BOLD | thirdTextEdit.getTypeface().getStyle());
                    }
                    if (italic.equals("yes")) {
                        thirdTextEdit.setTypeface(thirdTextEdit.getTypeface(), Typeface.ITALIC | thirdTextEdit.getTypeface().getStyle());
                    }
                    if (underline.equals("yes")) {
                        thirdTextEdit.setPaintFlags(thirdTextEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    if (strike.equals("yes")) {
                        thirdTextEdit.setPaintFlags(thirdTextEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    thirdTextEdit.addTextChangedListener(textWatcher);
                    activeEditText = thirdTextEdit;
                    textLayout3.setVisibility(View.VISIBLE);
                    DensityUtils.showBorder(textLayout3);
                    layerMap.put(order, textLayout3);
                    loadStyles(this.textItems2, type, thirdTextEdit, 3);
                    if ("LOCKED".equals(lockState)) {
                        layer3Movable = setTextEditable(false, thirdTextEdit);
                    } else {
                        layer3Movable = setTextEditable(true, thirdTextEdit);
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
                    fourthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                    fourthTextEdit.setTypeface(typeface);
                    fourthTextEdit.setTextColor(textColor);
                    fourthTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    fourthTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath4 = shaderName;
                    if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                        fourthTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        fourthTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == Gravity.CENTER) {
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
                    DensityUtils.showBorder(textLayout4);
                    layerMap.put(order, textLayout4);
                    loadStyles(textItems3, type, fourthTextEdit, 4);
                    if ("LOCKED".equals(lockState)) {
                        layer4Movable = setTextEditable(false, fourthTextEdit);
                    } else {
                        layer4Movable = setTextEditable(true, fourthTextEdit);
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
                    fifthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                    fifthTextEdit.setTypeface(typeface);
                    fifthTextEdit.setTextColor(textColor);
                    fifthTextEdit.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
                    fifthTextEdit.getPaint().setShader(bitmapShader);
                    shaderPath5 = shaderName;
                    if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                        fifthTextEdit.setGravity(Gravity.LEFT);
                    } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        fifthTextEdit.setGravity(Gravity.RIGHT);
                    } else if (gravity == Gravity.CENTER) {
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
                    DensityUtils.showBorder(textLayout5);
                    layerMap.put(order, textLayout5);
                    loadStyles(textItems4, type, fifthTextEdit, 5);
                    if ("LOCKED".equals(lockState)) {
                        layer5Movable = setTextEditable(false, fifthTextEdit);
                    } else {
                        layer5Movable = setTextEditable(true, fifthTextEdit);
                    }
                } else {
                    // Records past the fifth are still fully parsed above, including the font and
                    // shader. A malformed extra record therefore still throws, and it still
                    // overwrites currentTemplate and projectId.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.more_than5).toString(), Toast.LENGTH_SHORT).show();
                }
                // This runs after every record, including the extra ones. activeEditText cannot be
                // null here, because record 0 always sets it. It ends up as the last loaded layer,
                // and lastTextLength becomes that layer's text length.
                this.canEdit = true;
                activeEditText.clearFocus();
                activeEditText.setSelectAllOnFocus(false);
                activeEditText.setTextIsSelectable(false);
                activeEditText.setCursorVisible(false);
                this.lastTextLength = activeEditText.length();
            }
        }
        return layerMap;
    }

    /**
     * Shows the active field's shader, or else the colour, on the five text tab icons. The field's
     * tag picks that layer's shader name; an unknown tag is treated like "null".
     */
    private void updateTextTabPreviews(int color) {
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
            this.shadowTxtIcon.setImageBitmap(bitmap);
            this.shaderTxtIcon.setImageBitmap(bitmap);
            this.colorTxtIcon.setImageBitmap(bitmap);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square_bk);
        // activeColor changes only on the plain-colour path.
        this.activeColor = color;
        this.formatTxtIcon.setImageBitmap(bitmap);
        this.fontTxtIcon.setImageBitmap(bitmap);
        this.shadowTxtIcon.setImageBitmap(bitmap);
        this.shaderTxtIcon.setImageBitmap(bitmap);
        this.colorTxtIcon.setImageBitmap(bitmap);
        // DARKEN keeps the darker of the icon pixel and the colour, so the square resource picks
        // up the chosen colour.
        this.formatTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.fontTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.shadowTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.shaderTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
        this.colorTxtIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
    }

    /**
     * Entries match when getStart equals from and getEnd equals to, and every match is removed.
     * A new entry is added only when nothing matched and from differs from to, so from == to never
     * adds anything.
     */
    private void updateLayerSelection(ArrayList<ComponentInfo> list, int from, int to) {
        if (list.size() > 0) {
            boolean notFound = true;
            for (int index = 0; index < list.size(); index++) {
                // Removing while looping forward shifts the later entries down by one.
                if (list.get(index).getStart() == from && list.get(index).getEnd() == to) {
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
            addPunchStyle();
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
        this.loadingIndicator.show();
    }

    /**
     * Type 1 shows a general error and type 2 the missing-quotes notice, each with OK only. Any
     * other value shows the template error with both buttons. Continue then installs a solid
     * colour background, and the other button closes the activity.
     */
    private void showErrorDialog(final int dialogType) {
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

                    stickerColor = color;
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
        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }

        // The tags "text_tv" to "text_tv4" map to layouts 1 to 5 in that order. An unknown tag
        // selects none.
        if (activeEditText.getTag().equals("text_tv")) {
            DensityUtils.showBorder(textLayout1);
        } else if (activeEditText.getTag().equals("text_tv1")) {
            DensityUtils.showBorder(textLayout2);
        } else if (activeEditText.getTag().equals("text_tv2")) {
            DensityUtils.showBorder(textLayout3);
        } else if (activeEditText.getTag().equals("text_tv3")) {
            DensityUtils.showBorder(textLayout4);
        } else if (activeEditText.getTag().equals("text_tv4")) {
            DensityUtils.showBorder(textLayout5);
        }

        if (color != 0) {
            if (colorMode.equals("textclr")) {
                clearShaderPath();
                activeEditText.getPaint().setShader(null);
                activeEditText.postInvalidate();
                activeEditText.requestLayout();
                activeEditText.setTextColor(color);
            } else {
                applyTexture("null");
                applyColor(color);
            }

            activeColor = color;
            alphaSeekBar.setProgress(255);

            updateTabPreviews();
        }
    }

    /**
     * Fills the first hidden layout of the five, always in order 1 to 5. An empty input is
     * replaced with the default string. Once all five are shown it only toasts, and the steps
     * after the chain still act on the editor that was already active.
     */
    protected void addText(String userInput) {
        filterPanel.setVisibility(View.GONE);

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
            // 20 sp-like pixels are computed by hand from density.
            firstTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * getResources().getDisplayMetrics().density);
            firstTextEdit.setTypeface(currentTypeface);
            fontName1 = "DroidSans.ttf";
            firstTextEdit.setTextColor(textColor);
            // Dark grey, with a 3 px blur and a 3 px offset on both axes.
            firstTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, Color.DKGRAY);
            firstTextEdit.getPaint().setShader(null);
            firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);

            firstTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.showBorder(textLayout1);

            activeEditText = firstTextEdit;

            textLayout1.setVisibility(View.VISIBLE);
            textLayout1.bringToFront();

            // The fit area is the box minus padding on both sides. Example: 600 - 2 * paddingX
            // wide.
            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems, sizeHeadroom1, null);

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
            secondTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * getResources().getDisplayMetrics().density);
            secondTextEdit.setTypeface(currentTypeface);
            fontName2 = "DroidSans.ttf";
            secondTextEdit.setTextColor(textColor);
            secondTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, Color.DKGRAY);
            secondTextEdit.getPaint().setShader(null);
            secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);

            secondTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.showBorder(textLayout2);
            // Only the layout just before the new one is deselected, not all earlier ones.
            DensityUtils.hideBorder(textLayout1);

            activeEditText = secondTextEdit;

            textLayout2.setVisibility(View.VISIBLE);
            textLayout2.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems1, sizeHeadroom2, null);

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

            thirdTextEdit.setText(userInput);
            thirdTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * getResources().getDisplayMetrics().density);
            thirdTextEdit.setTypeface(currentTypeface);
            fontName3 = "DroidSans.ttf";
            thirdTextEdit.setTextColor(textColor);
            thirdTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, Color.DKGRAY);
            thirdTextEdit.getPaint().setShader(null);
            thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);

            thirdTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.showBorder(textLayout3);
            DensityUtils.hideBorder(textLayout2);

            activeEditText = thirdTextEdit;

            textLayout3.setVisibility(View.VISIBLE);
            textLayout3.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems2, sizeHeadroom3, null);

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
            fourthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * getResources().getDisplayMetrics().density);
            fourthTextEdit.setTypeface(currentTypeface);
            fontName4 = "DroidSans.ttf";
            fourthTextEdit.setTextColor(textColor);
            fourthTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, Color.DKGRAY);
            fourthTextEdit.getPaint().setShader(null);
            fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);

            fourthTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.showBorder(textLayout4);
            DensityUtils.hideBorder(textLayout3);

            activeEditText = fourthTextEdit;

            textLayout4.setVisibility(View.VISIBLE);
            textLayout4.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems3, sizeHeadroom4, null);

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
            fifthTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f * getResources().getDisplayMetrics().density);
            fifthTextEdit.setTypeface(currentTypeface);
            fontName5 = "DroidSans.ttf";
            fifthTextEdit.setTextColor(textColor);
            fifthTextEdit.setShadowLayer(3.0f, 3.0f, 3.0f, Color.DKGRAY);
            fifthTextEdit.getPaint().setShader(null);
            fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);

            fifthTextEdit.addTextChangedListener(textWatcher);

            DensityUtils.showBorder(textLayout5);
            DensityUtils.hideBorder(textLayout4);

            activeEditText = fifthTextEdit;

            textLayout5.setVisibility(View.VISIBLE);
            textLayout5.bringToFront();

            fitTextSize(textViewWidth - paddingX * 2, textViewHeight - paddingY * 2, textItems4, sizeHeadroom5, null);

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
        lastTextLength = activeEditText.length();
    }

    /**
     * Hides every sticker border. The bottom panel and its control button are hidden only when the
     * panel was showing.
     */
    public void clearSelection() {
        highlightBackgroundSource(0);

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
     * tabLabels and textTabLayouts must be in the same order, matched by index. If no id matches,
     * every tab gets the light style.
     */
    public void highlightTextTab(int tabId) {
        for (int i = 0; i < tabLabels.length; i++) {
            if (tabLabels[i].getId() == tabId) {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                textTabLayouts[i].setBackgroundResource(R.drawable.border_dark);
            } else {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.gray));
                textTabLayouts[i].setBackgroundResource(R.drawable.border_light);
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
     * The side panel is hidden before the tabs are restyled. footerIcons and footerLabels are
     * parallel arrays.
     */
    public void highlightFooterTab(int tabId) {
        hideSidePanel();

        for (int i = 0; i < footerIcons.length; i++) {
            if (footerIcons[i].getId() == tabId) {
                footerIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                footerLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                footerIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
                footerLabels[i].setTextColor(ContextCompat.getColor(this, R.color.gray));
            }
        }
    }

    /**
     * Passing the string "null" means "no texture". Every ComponentInfo of the active text gets
     * assetPath as its shader, and the spans are then rebuilt from the plain text.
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
                ci.setShader(assetPath);
                textItems.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int i = 0; i < textItems1.size(); i++) {
                textItemList = textItems1;
                ComponentInfo ci = textItems1.get(i);
                ci.setShader(assetPath);
                textItems1.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int i = 0; i < textItems2.size(); i++) {
                textItemList = textItems2;
                ComponentInfo ci = textItems2.get(i);
                ci.setShader(assetPath);
                textItems2.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int i = 0; i < textItems3.size(); i++) {
                textItemList = textItems3;
                ComponentInfo ci = textItems3.get(i);
                ci.setShader(assetPath);
                textItems3.set(i, ci);
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int i = 0; i < textItems4.size(); i++) {
                textItemList = textItems4;
                ComponentInfo ci = textItems4.get(i);
                ci.setShader(assetPath);
                textItems4.set(i, ci);
            }
        }

        if (textItemList != null) {
            // Each ComponentInfo describes one styled range, from getStart() as start to
            // getEnd() as end. A range is applied only if its end is within the current text, so
            // ranges left past the end by deleted text are dropped. Example: text of length 10
            // keeps an item ending at 10 and skips one ending at 12.
            for (int i = 0; i < textItemList.size(); i++) {
                if (textItemList.get(i).getEnd() <= activeEditText.getText().length()) {
                    try {
                        // The size span uses getSize() scaled by screen density. Example: 20 at
                        // density 3.0 gives a 60 px span.
                        spannableString.setSpan(
                                new TextAppearanceSpan(null, Typeface.NORMAL,
                                        (int) (textItemList.get(i).getSize() * getResources().getDisplayMetrics().density),
                                        null, null),
                                textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);

                        // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge of the range does not
                        // take this colour.
                        spannableString.setSpan(
                                new ForegroundColorSpan(textItemList.get(i).getColor()),
                                textItemList.get(i).getStart(), textItemList.get(i).getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Typeface spannableTypeface;
                        // An empty font keeps the editor's current typeface. Any other value
                        // is loaded from assets as a font file.
                        if (textItemList.get(i).getFont().equals("")) {
                            spannableTypeface = activeEditText.getTypeface();
                        } else {
                            spannableTypeface = Typeface.createFromAsset(getAssets(), textItemList.get(i).getFont());
                        }

                        spannableString.setSpan(new com.torrolin.textoverphoto.utils.TypefaceSpan(spannableTypeface),
                                textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);

                        spannableString.setSpan(new ShadowSpan(
                                        textItemList.get(i).getShadowRadius(),
                                        textItemList.get(i).getShadowDx(),
                                        textItemList.get(i).getShadowDy(),
                                        textItemList.get(i).getShadowColor()),
                                textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);

                        BitmapShader lockShader = null;
                        if (!textItemList.get(i).getShader().equals("null")) {
                            // Each item's shader is either the string "null" for no shader or
                            // an asset key. The key's bytes come back from JniUtils, are decoded
                            // to a bitmap and tiled with MIRROR on both axes. A ShaderSpan is
                            // still added when the shader stays null.
                            byte[] encryptedData = JniUtils.decryptResourceJNI(MainActivity.this, textItemList.get(i).getShader());
                            Bitmap shaderBitmap = BitmapFactory.decodeByteArray(encryptedData, 0, encryptedData.length);
                            lockShader = new BitmapShader(shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }

                        spannableString.setSpan(new com.torrolin.textoverphoto.utils.ShaderSpan(lockShader),
                                textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);

                        // The boolean flags map to plain styles: isBold to bold,
                        // isItalic to italic, isUnderline to underline and isStrike to
                        // strikethrough.
                        if (textItemList.get(i).isBold()) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                                    textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);
                        }

                        if (textItemList.get(i).isItalic()) {
                            spannableString.setSpan(new StyleSpan(Typeface.ITALIC),
                                    textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);
                        }

                        if (textItemList.get(i).isUnderline()) {
                            spannableString.setSpan(new UnderlineSpan(),
                                    textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);
                        }

                        if (textItemList.get(i).isStrike()) {
                            spannableString.setSpan(new StrikethroughSpan(),
                                    textItemList.get(i).getStart(), textItemList.get(i).getEnd(), 0);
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
     * selectedFrom and selectedTo end up holding the selection start and end. The default is the
     * whole text, from 0 to length.
     */
    protected void updateSelection() {
        selectedFrom = 0;
        selectedTo = activeEditText.getText().length();
        activeEditText.setCursorVisible(false);

        if (activeEditText.isFocused()) {
            // Selection start is greater than end after a backward drag, and both are -1 with no
            // selection. Min/max and the clamp to 0 normalise this. Example: a drag from 8 back to
            // 3 gives 3..8.
            int selectionStart = activeEditText.getSelectionStart();
            int selectionEnd = activeEditText.getSelectionEnd();
            selectedFrom = Math.max(0, Math.min(selectionStart, selectionEnd));
            selectedTo = Math.max(0, Math.max(selectionStart, selectionEnd));
        }

        // Only part of the text is selected
        if (selectedFrom != 0 || selectedTo != activeEditText.length()) {
            addSelectionStyle();
        }
    }

    public void highlightAlignIcon(int tabId) {
        for (int i = 0; i < alignIcons.length; i++) {
            if (alignIcons[i].getId() == tabId) {
                alignIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                alignIcons[i].setColorFilter(ContextCompat.getColor(this, R.color.transparent_color));
            }
        }
    }

    // Sets the colour on every styled word range of the active text box and rebuilds its spans
    public void applyColor(int color) {
        SpannableString spannableString = new SpannableString(activeEditText.getText().toString());
        ArrayList<ComponentInfo> items = null;
        // The tag picks the item list: "text_tv" uses items, "text_tv1" uses textItems1, and
        // so on up to "text_tv4" with textItems4. For the first two tags an empty list leaves
        // items null and skips the rebuild. In every case the text is rebuilt from its plain
        // string, so an empty list removes all spans.
        if (activeEditText.getTag().equals("text_tv")) {
            if (this.textItems.size() > 0) {
                items = this.textItems;
                for (int i = 0; i < items.size(); i++) {
                    ComponentInfo item = items.get(i);
                    // The colour is stored in the item's color field, which is the value the
                    // ForegroundColorSpan below reads.
                    item.setColor(color);
                    items.set(i, item);
                }
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            if (this.textItems1.size() > 0) {
                items = this.textItems1;
                for (int i = 0; i < items.size(); i++) {
                    ComponentInfo item = items.get(i);
                    item.setColor(color);
                    items.set(i, item);
                }
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            items = this.textItems2;
            for (int i = 0; i < items.size(); i++) {
                ComponentInfo item = items.get(i);
                item.setColor(color);
                items.set(i, item);
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            items = this.textItems3;
            for (int i = 0; i < items.size(); i++) {
                ComponentInfo item = items.get(i);
                item.setColor(color);
                items.set(i, item);
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            items = this.textItems4;
            for (int i = 0; i < items.size(); i++) {
                ComponentInfo item = items.get(i);
                item.setColor(color);
                items.set(i, item);
            }
        }
        if (items != null) {

            for (int i = 0; i < items.size(); i++) {

                // getStart() and getEnd() hold the start and end character offsets of the
                // range. Ranges that end past the current text length are skipped, so setSpan does
                // not throw after the text has become shorter.
                if (items.get(i).getEnd() <= activeEditText.getText().length()) {

                    // Each range is styled inside its own try. A bad asset path or an image that
                    // fails to decode stops only the remaining spans of that range. Spans already
                    // set, and all other ranges, are kept.
                    try {
                        // The stored size is multiplied by screen density and truncated, e.g. 14 ×
                        // 2.75 = 38.5, which becomes 38 px.
                        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (items.get(i).getSize() * this.getResources().getDisplayMetrics().density), null, null), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        spannableString.setSpan(new ForegroundColorSpan(items.get(i).getColor()), items.get(i).getStart(), items.get(i).getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Typeface font = null;
                        // An empty asset path keeps the box's current typeface for this range.
                        if (items.get(i).getFont().equals("")) {
                            font = activeEditText.getTypeface();
                        } else {
                            font = Typeface.createFromAsset(getAssets(), items.get(i).getFont());
                        }
                        spannableString.setSpan(new TypefaceSpan(font), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        // ShadowSpan receives the item's shadow radius, dx, dy and colour, in that
                        // order.
                        spannableString.setSpan(new ShadowSpan(items.get(i).getShadowRadius(), items.get(i).getShadowDx(), items.get(i).getShadowDy(), items.get(i).getShadowColor()), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        BitmapShader shaderImage = null;
                        // The literal string "null", not a null reference, marks a range without
                        // an image fill. Any other value is passed to JniUtils, decoded, and tiled
                        // with MIRROR in both directions.
                        if (!items.get(i).getShader().equals("null")) {
                            byte[] decryptImage = JniUtils.decryptResourceJNI(this, items.get(i).getShader());
                            Bitmap replaceBitmap = BitmapFactory.decodeByteArray(decryptImage, 0, decryptImage.length);
                            shaderImage = new BitmapShader(replaceBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        }
                        // ShaderSpan is set on every range, with a null shader when no image was
                        // loaded.
                        spannableString.setSpan(new ShaderSpan(shaderImage), items.get(i).getStart(), items.get(i).getEnd(), 0);

                        // The flags map to styles as follows: bold gives bold, italic
                        // gives italic, underline gives underline, and strike gives strikethrough.
                        if (items.get(i).isBold()) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        }
                        if (items.get(i).isItalic()) {
                            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        }
                        if (items.get(i).isUnderline()) {
                            spannableString.setSpan(new UnderlineSpan(), items.get(i).getStart(), items.get(i).getEnd(), 0);
                        }
                        if (items.get(i).isStrike()) {
                            spannableString.setSpan(new StrikethroughSpan(), items.get(i).getStart(), items.get(i).getEnd(), 0);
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

    public void highlightCategoryTab(int id) {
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
        // discards the cached bitmap. A layout the cache can't hold gives no cached bitmap.
        Bitmap cache = canvasLayout.getDrawingCache();
        layoutBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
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
     * equals cat, and appends it to items. The list is not cleared first, so calling this twice
     * with the same list duplicates ranges. Numbers are parsed without a catch, so a malformed
     * value throws NumberFormatException.
     */
    private void loadStyles(ArrayList<ComponentInfo> items, String tag, EditText contentEditText, int cat) {
        List<ShapeTemplate> textInfoList = dbHelper.loadTextsByCollumId(templateIndex);
        for (int i = 0; i < textInfoList.size(); i++) {
            if (textInfoList.get(i).getCategory() == cat) {
                ComponentInfo item = new ComponentInfo();
                item.setStart(Integer.parseInt(textInfoList.get(i).getHeight()));
                item.setEnd(Integer.parseInt(textInfoList.get(i).getWidth()));
                Resources res = getResources();
                // With tag "default", the stored size is truncated and added to the box's current
                // text size in pixels before pxToDp, e.g. "4.7" and 40 px give pxToDp(44).
                // Otherwise the stored value is only truncated.
                if (tag.equals("default")) {
                    float textSize = contentEditText.getTextSize();
                    int hue = (int) DensityUtils.pxToDp((int) Float.parseFloat(textInfoList.get(i).getHue())
                            + (int) textSize, this);
                    item.setSize(hue);
                } else {
                    item.setSize((int) Float.parseFloat(textInfoList.get(i).getHue()));
                }
                item.setColor(Integer.parseInt(textInfoList.get(i).getOpacity()));
                item.setShader(textInfoList.get(i).getLockState());
                item.setShadowDx(Float.parseFloat(textInfoList.get(i).getX()));
                item.setShadowDy(Float.parseFloat(textInfoList.get(i).getY()));
                item.setShadowRadius(Float.parseFloat(textInfoList.get(i).getRotation()));
                item.setShadowColor(Integer.parseInt(textInfoList.get(i).getStcColor()));
                item.setFont(textInfoList.get(i).getBgResource());
                item.setBold(Boolean.valueOf(textInfoList.get(i).isTouchable()));
                item.setItalic(Boolean.valueOf(textInfoList.get(i).isBorderVisible()));
                item.setUnderline(Boolean.valueOf(textInfoList.get(i).isHidden()));
                item.setStrike(Boolean.valueOf(textInfoList.get(i).isUnlocked()));
                items.add(item);
            }
        }
        refreshSpans();
    }

    /**
     * Applies the first stored row of template templateIndex to the first visible text box only,
     * checked from textLayout1 to textLayout5. The other boxes stay untouched, and an empty result
     * throws.
     */
    protected void applyTemplate() {
        filterPanel.setVisibility(View.GONE);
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
        String size = textInfoList.get(0).getDimensions();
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
            // Box 1 keeps its x in posX1 and its y in boxY1.
            boxY1 = y;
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
            // The stored alignment is a raw Gravity value. Only the horizontal part is applied, and
            // any other value keeps the current gravity.
            if (textAlign == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == (Gravity.TOP | Gravity.LEFT)) {
                firstTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == (Gravity.TOP | Gravity.RIGHT)) {
                firstTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == Gravity.CENTER) {
                firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Boxes pair with lists and headrooms as follows: textLayout1 with textItems and
            // sizeHeadroom1, textLayout2 with textItems1 and sizeHeadroom2, and so on up to
            // textLayout5 with textItems4 and sizeHeadroom5.
            activeEditText = firstTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems, String.valueOf(firstTextEdit.getText()));
            fitTextSize(width, height, textItems, sizeHeadroom1, null);
            textLayout1.postInvalidate();
            textLayout1.requestLayout();

        } else if (textLayout2.getVisibility() == View.VISIBLE) {
            posX2 = x;
            // Box 2 keeps its y in boxY2.
            boxY2 = y;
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
            if (textAlign == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == (Gravity.TOP | Gravity.LEFT)) {
                secondTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == (Gravity.TOP | Gravity.RIGHT)) {
                secondTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == Gravity.CENTER) {
                secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = secondTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems1, String.valueOf(secondTextEdit.getText()));
            fitTextSize(width, height, textItems1, sizeHeadroom2, null);
            textLayout2.postInvalidate();
            textLayout2.requestLayout();

        } else if (textLayout3.getVisibility() == View.VISIBLE) {
            // Box 3 keeps its x in boxX3 and its y in posY3.
            boxX3 = x;
            posY3 = y;
            fontName3 = fontName;
            rotation3 = rotation;
            String size1Text = String.valueOf(width);
            String size2Text = String.valueOf(height);
            String textAdd3 = String.valueOf(thirdTextEdit.getText());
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
            thirdTextEdit.setText(textAdd3);
            thirdTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.getResources().getDisplayMetrics().density);
            thirdTextEdit.setTypeface(myFont);
            thirdTextEdit.setTextColor(textColor);
            thirdTextEdit.setShadowLayer(shadowRadius, dxf, dyf, shadowColor);
            thirdTextEdit.getPaint().setShader(shaderImage);
            if (textAlign == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == (Gravity.TOP | Gravity.LEFT)) {
                thirdTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == (Gravity.TOP | Gravity.RIGHT)) {
                thirdTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == Gravity.CENTER) {
                thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = thirdTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems2, String.valueOf(thirdTextEdit.getText()));
            fitTextSize(width, height, textItems2, sizeHeadroom3, null);
            textLayout3.postInvalidate();
            textLayout3.requestLayout();

        } else if (textLayout4.getVisibility() == View.VISIBLE) {
            posX4 = x;
            // Box 4 keeps its y in boxY4.
            boxY4 = y;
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
            if (textAlign == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == (Gravity.TOP | Gravity.LEFT)) {
                fourthTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == (Gravity.TOP | Gravity.RIGHT)) {
                fourthTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == Gravity.CENTER) {
                fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = fourthTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems3, String.valueOf(fourthTextEdit.getText()));
            fitTextSize(width, height, textItems3, sizeHeadroom4, null);
            textLayout4.postInvalidate();
            textLayout4.requestLayout();

        } else if (textLayout5.getVisibility() == View.VISIBLE) {
            posX5 = x;
            // Box 5 keeps its y in boxY5.
            boxY5 = y;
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
            if (textAlign == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (textAlign == (Gravity.TOP | Gravity.LEFT)) {
                fifthTextEdit.setGravity(Gravity.LEFT);
            } else if (textAlign == (Gravity.TOP | Gravity.RIGHT)) {
                fifthTextEdit.setGravity(Gravity.RIGHT);
            } else if (textAlign == Gravity.CENTER) {
                fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            activeEditText = fifthTextEdit;
            watchKeyboard(activeEditText);
            updateItemsText(textItems4, String.valueOf(fifthTextEdit.getText()));
            fitTextSize(width, height, textItems4, sizeHeadroom5, null);
            textLayout5.postInvalidate();
            textLayout5.requestLayout();

        }

    }

    protected void addTextBox() {
        filterPanel.setVisibility(View.GONE);
        editingLocked = false;
        isDragging = false;
        if (activeEditText != null) {
            activeEditText.setCursorVisible(false);
        }

        // The default is a 200 dp square centered horizontally. The positioned branches replace it
        // with the template size.
        layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(MainActivity.this, 200), DensityUtils.dpToPx(MainActivity.this, 200));
        layoutParams.width = DensityUtils.dpToPx(MainActivity.this, 200);
        layoutParams.height = DensityUtils.dpToPx(MainActivity.this, 200);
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
            int shadowColorValue = Integer.parseInt(shadowColor);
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
                firstTextEdit.setShadowLayer(radius, dx, dy, shadowColorValue);
                firstTextEdit.getPaint().setShader(shader);

                // Stored gravity values are android.view.Gravity bit combinations. Only the
                // horizontal part is applied. Any other value leaves the field's existing gravity
                // in place.
                if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                    firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    firstTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                    firstTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == Gravity.CENTER) {
                    firstTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                firstTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showBorder(textLayout1);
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
                fitTextSize(width, height, textItems, sizeHeadroom1, null);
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
                secondTextEdit.setShadowLayer(radius, dx, dy, shadowColorValue);
                secondTextEdit.getPaint().setShader(shader);

                if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                    secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    secondTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                    secondTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == Gravity.CENTER) {
                    secondTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                secondTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showBorder(textLayout2);
                // Only the controls of the previous slot in order are hidden. This relies on
                // layers being filled one after another.
                DensityUtils.hideBorder(textLayout1);
                activeEditText = secondTextEdit;

                textLayout2.setVisibility(View.VISIBLE);
                textLayout2.bringToFront();

                textItems1.clear();
                fillItemsFromDb(textItems1, false);
                fitTextSize(width, height, textItems1, sizeHeadroom2, null);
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

                thirdTextEdit.setText(defaultText);
                thirdTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
                thirdTextEdit.setTypeface(typeFace);
                thirdTextEdit.setTextColor(color);
                thirdTextEdit.setShadowLayer(radius, dx, dy, shadowColorValue);
                thirdTextEdit.getPaint().setShader(shader);

                if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                    thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    thirdTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                    thirdTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == Gravity.CENTER) {
                    thirdTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                thirdTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showBorder(textLayout3);
                DensityUtils.hideBorder(textLayout2);
                activeEditText = thirdTextEdit;

                textLayout3.setVisibility(View.VISIBLE);
                textLayout3.bringToFront();

                textItems2.clear();
                fillItemsFromDb(textItems2, false);
                fitTextSize(width, height, textItems2, sizeHeadroom3, null);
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
                fourthTextEdit.setShadowLayer(radius, dx, dy, shadowColorValue);
                fourthTextEdit.getPaint().setShader(shader);

                if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                    fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    fourthTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                    fourthTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == Gravity.CENTER) {
                    fourthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                fourthTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showBorder(textLayout4);
                DensityUtils.hideBorder(textLayout3);
                activeEditText = fourthTextEdit;

                textLayout4.setVisibility(View.VISIBLE);
                textLayout4.bringToFront();

                textItems3.clear();
                fillItemsFromDb(textItems3, false);
                fitTextSize(width, height, textItems3, sizeHeadroom4, null);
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
                fifthTextEdit.setShadowLayer(radius, dx, dy, shadowColorValue);
                fifthTextEdit.getPaint().setShader(shader);

                if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                    fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    fifthTextEdit.setGravity(Gravity.LEFT);
                } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                    fifthTextEdit.setGravity(Gravity.RIGHT);
                } else if (gravity == Gravity.CENTER) {
                    fifthTextEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                fifthTextEdit.addTextChangedListener(textWatcher);
                DensityUtils.showBorder(textLayout5);
                DensityUtils.hideBorder(textLayout4);
                activeEditText = fifthTextEdit;

                textLayout5.setVisibility(View.VISIBLE);
                textLayout5.bringToFront();

                textItems4.clear();
                fillItemsFromDb(textItems4, false);
                fitTextSize(width, height, textItems4, sizeHeadroom5, null);
                textLayout5.postInvalidate();
                textLayout5.requestLayout();

            } else {
                Toast.makeText(getApplicationContext(), "You cant add more than 5 text", Toast.LENGTH_SHORT).show();
            }

            // This runs after every branch, including the limit toast, so it acts on whichever
            // field was last active. lastTextLength ends at the text length, which is the position
            // after the last character.
            canEdit = true;
            activeEditText.clearFocus();
            activeEditText.setSelectAllOnFocus(false);
            activeEditText.setTextIsSelectable(false);
            activeEditText.setCursorVisible(false);
            lastTextLength = activeEditText.length();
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
                float textSize = firstTextEdit.getTextSize();
                item.setSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                float textSize = secondTextEdit.getTextSize();
                item.setSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                float textSize = thirdTextEdit.getTextSize();
                item.setSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                float textSize = fourthTextEdit.getTextSize();
                item.setSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                float textSize = fifthTextEdit.getTextSize();
                item.setSize(((int) DensityUtils.pxToDp((int) Float.parseFloat(dbItems.get(i).getTextSize()) + (int) textSize, MainActivity.this)));
            }

            item.setColor(Integer.parseInt(dbItems.get(i).getColor()));
            item.setFont(dbItems.get(i).getFontName());
            item.setShadowRadius(Float.parseFloat(dbItems.get(i).getShadowRadius()));
            item.setShadowDx(Float.parseFloat(dbItems.get(i).getShadowDx()));
            item.setShadowDy(Float.parseFloat(dbItems.get(i).getShadowDy()));
            item.setShadowColor(Integer.parseInt(dbItems.get(i).getShadowColor()));
            item.setShader(dbItems.get(i).getShaderName());
            // Boolean.valueOf is true only for "true" in any case. Any other value, including
            // null, gives false.
            item.setBold(Boolean.valueOf(dbItems.get(i).getBold()));
            item.setItalic(Boolean.valueOf(dbItems.get(i).getItalic()));
            item.setStrike(Boolean.valueOf(dbItems.get(i).getStrikethrough()));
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
                        float textSize = firstTextEdit.getTextSize();
                        // The item size here is the field's pixel size plus this layer's
                        // headroom, not a stored size. With headroom 5 and a 40 px field, 45 goes
                        // to pxToDp.
                        item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom1 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv1")) {
                        float textSize = secondTextEdit.getTextSize();
                        item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom2 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv2")) {
                        float textSize = thirdTextEdit.getTextSize();
                        item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom3 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv3")) {
                        float textSize = fourthTextEdit.getTextSize();
                        item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom4 + (int) textSize, MainActivity.this)));
                    } else if (activeEditText.getTag().equals("text_tv4")) {
                        float textSize = fifthTextEdit.getTextSize();
                        item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom5 + (int) textSize, MainActivity.this)));
                    }

                    // Every item takes its style from the first stored record, whatever its index.
                    item.setColor(Integer.parseInt(dbItems.get(0).getColor()));
                    item.setFont(dbItems.get(0).getFontName());
                    item.setShadowRadius(Float.parseFloat(dbItems.get(0).getShadowRadius()));
                    item.setShadowDx(Float.parseFloat(dbItems.get(0).getShadowDx()));
                    item.setShadowDy(Float.parseFloat(dbItems.get(0).getShadowDy()));
                    item.setShadowColor(Integer.parseInt(dbItems.get(0).getShadowColor()));
                    item.setShader(dbItems.get(0).getShaderName());
                    item.setBold(Boolean.valueOf(dbItems.get(0).getBold()));
                    item.setItalic(Boolean.valueOf(dbItems.get(0).getItalic()));
                    item.setStrike(Boolean.valueOf(dbItems.get(0).getStrikethrough()));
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
    private void appendItem(ArrayList<ComponentInfo> items, int start, int end) {
        ComponentInfo item = new ComponentInfo();

        item.setStart(start);
        item.setEnd(end);
        // Style is copied from the last item, so the list must not be empty or get throws
        // IndexOutOfBoundsException.
        item.setSize(items.get(items.size() - 1).getSize());
        item.setColor(items.get(items.size() - 1).getColor());
        item.setFont(items.get(items.size() - 1).getFont());
        item.setShadowRadius(items.get(items.size() - 1).getShadowRadius());
        item.setShadowDx(items.get(items.size() - 1).getShadowDx());
        item.setShadowDy(items.get(items.size() - 1).getShadowDy());
        item.setShadowColor(items.get(items.size() - 1).getShadowColor());
        item.setShader(items.get(items.size() - 1).getShader());
        item.setBold(items.get(items.size() - 1).isBold());
        item.setItalic(items.get(items.size() - 1).isItalic());
        item.setStrike(items.get(items.size() - 1).isStrike());
        item.setUnderline(items.get(items.size() - 1).isUnderline());

        items.add(item);
        refreshSpans();
    }

    /**
     * Appends a new item with the given range, styled from the first stored
     * record for the given id.
     */
    private void addItemFromDb(ArrayList<ComponentInfo> items, int start, int end, int dbIndex) {
        // Records are looked up by the dbIndex argument, not by projectId. At least one record
        // must exist, since the first is read below.
        List<ShapeTemplate> dbItems = dbHelper.loadTextsByCollumId(dbIndex);
        ComponentInfo item = new ComponentInfo();

        item.setStart(start);
        item.setEnd(end);

        if (activeEditText.getTag().equals("text_tv")) {
            float textSize = firstTextEdit.getTextSize();
            item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom1 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv1")) {
            float textSize = secondTextEdit.getTextSize();
            item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom2 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv2")) {
            float textSize = thirdTextEdit.getTextSize();
            item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom3 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv3")) {
            float textSize = fourthTextEdit.getTextSize();
            item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom4 + (int) textSize, MainActivity.this)));
        } else if (activeEditText.getTag().equals("text_tv4")) {
            float textSize = fifthTextEdit.getTextSize();
            item.setSize(((int) DensityUtils.pxToDp(sizeHeadroom5 + (int) textSize, MainActivity.this)));
        }

        item.setColor(Integer.parseInt(dbItems.get(0).getColor()));
        item.setFont(dbItems.get(0).getFontName());
        item.setShadowRadius(Float.parseFloat(dbItems.get(0).getShadowRadius()));
        item.setShadowDx(Float.parseFloat(dbItems.get(0).getShadowDx()));
        item.setShadowDy(Float.parseFloat(dbItems.get(0).getShadowDy()));
        item.setShadowColor(Integer.parseInt(dbItems.get(0).getShadowColor()));
        item.setShader(dbItems.get(0).getShaderName());
        item.setBold(Boolean.valueOf(dbItems.get(0).getBold()));
        item.setItalic(Boolean.valueOf(dbItems.get(0).getItalic()));
        item.setStrike(Boolean.valueOf(dbItems.get(0).getStrikethrough()));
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
        float halfWidth = container.getWidth() / 2;
        float halfHeight = container.getHeight() / 2;
        // Example: container x 100, width 300, canvas x 20 and indicator width 60 give a centerX
        // of 100 + 150 + 20 - 30 = 240.
        float centerXVal = containerLeft + halfWidth + canvasLayout.getX();
        float topVal = containerTop + halfHeight + canvasLayout.getY();
        float indicatorWidth = loadingIndicator.getWidth();
        float indicatorHeight = loadingIndicator.getHeight();

        centerY = topVal - indicatorHeight / 2;
        centerX = centerXVal - indicatorWidth / 2;
    }

	/**
	 * Writes the given shadow radius, offsets and colour into every ComponentInfo of the list
	 * picked by the active EditText's tag, then rebuilds all spans from plain text. With an unknown
	 * tag, no list changes and the text is reset without spans.
	 */
	public void applyShadow(float radius, float dx,
			float dy, int color) {

		ArrayList<ComponentInfo> selectedTextItems = null;
		SpannableString spannableTextString = new SpannableString(
				activeEditText.getText().toString());

		if (activeEditText.getTag().equals("text_tv")) {
			selectedTextItems = textItems;
			for (int i = 0; i < textItems.size(); i++) {
				ComponentInfo mInfo = textItems.get(i);
				mInfo.setShadowRadius(radius);
				mInfo.setShadowDx(dx);
				mInfo.setShadowDy(dy);
				mInfo.setShadowColor(color);
				textItems.set(i, mInfo);
			}
		} else if (activeEditText.getTag().equals("text_tv1")) {
			selectedTextItems = textItems1;
			for (int i = 0; i < textItems1.size(); i++) {
				ComponentInfo mInfo = textItems1.get(i);
				mInfo.setShadowRadius(radius);
				mInfo.setShadowDx(dx);
				mInfo.setShadowDy(dy);
				mInfo.setShadowColor(color);
				textItems1.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv2")) {
			selectedTextItems = textItems2;
			for (int i = 0; i < textItems2.size(); i++) {
				ComponentInfo mInfo = textItems2.get(i);
				mInfo.setShadowRadius(radius);
				mInfo.setShadowDx(dx);
				mInfo.setShadowDy(dy);
				mInfo.setShadowColor(color);
				textItems2.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv3")) {
			selectedTextItems = textItems3;
			for (int i = 0; i < textItems3.size(); i++) {
				ComponentInfo mInfo = textItems3.get(i);
				mInfo.setShadowRadius(radius);
				mInfo.setShadowDx(dx);
				mInfo.setShadowDy(dy);
				mInfo.setShadowColor(color);
				textItems3.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv4")) {
			selectedTextItems = textItems4;
			for (int i = 0; i < textItems4.size(); i++) {
				ComponentInfo mInfo = textItems4.get(i);
				mInfo.setShadowRadius(radius);
				mInfo.setShadowDx(dx);
				mInfo.setShadowDy(dy);
				mInfo.setShadowColor(color);
				textItems4.set(i, mInfo);
			}
		}

		if (selectedTextItems != null)
			for (int i = 0; i < selectedTextItems.size(); i++) {
				// getStart() and getEnd() are the span's start and end indices. Entries whose
				// end is past the current text length are skipped, because setSpan rejects them.
				if (selectedTextItems.get(i).getEnd() <= activeEditText
						.getText().length()) {
					// A failure in one entry, such as a missing asset or a failed decode, is
					// logged. Only that entry's remaining spans are lost, and earlier spans stay.
					try {
						spannableTextString
								.setSpan(
										new TextAppearanceSpan(
												null,
												0,
												((int) ((selectedTextItems
														.get(i).getSize()) 
														* getResources().getDisplayMetrics().density)),
												null, null), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getEnd(), 0);


						spannableTextString.setSpan(new ForegroundColorSpan(
								selectedTextItems.get(i).getColor()),
								selectedTextItems.get(i).getStart(), selectedTextItems
										.get(i).getEnd(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						Typeface typeface;
						// An empty font keeps the EditText's current typeface. Otherwise the
						// asset is loaded again for every entry.
						if (selectedTextItems.get(i).getFont().equals("")) {
							typeface = activeEditText.getTypeface();
						} else
							typeface = Typeface.createFromAsset(getAssets(),
									selectedTextItems.get(i).getFont());
						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.TypefaceSpan(
												typeface), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getEnd(), 0);

						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.ShadowSpan(
												selectedTextItems.get(i).getShadowRadius(),
												selectedTextItems.get(i).getShadowDx(),
												selectedTextItems.get(i).getShadowDy(),
												selectedTextItems.get(i).getShadowColor()),
										selectedTextItems.get(i).getStart(),
										selectedTextItems.get(i).getEnd(),
										0);

						BitmapShader shader = null;

						// The literal string "null" means no bitmap. A ShaderSpan is still set,
						// with a null shader.
						if (!selectedTextItems.get(i).getShader()
								.equals("null")) {
							byte[] bArray = JniUtils.decryptResourceJNI(
									this, selectedTextItems.get(i)
											.getShader());
							Bitmap mBitmap = BitmapFactory.decodeByteArray(
									bArray, 0, bArray.length);
							// MIRROR tiling repeats the decoded bitmap mirrored, so glyphs larger
							// than the bitmap are still filled.
							shader = new BitmapShader(mBitmap,
									Shader.TileMode.MIRROR,
									Shader.TileMode.MIRROR);
						}
						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.ShaderSpan(
												shader), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getEnd(), 0);

						// Flag to style mapping: isBold gives bold, isItalic italic,
						// isUnderline underline and isStrike strikethrough.
						if (selectedTextItems.get(i).isBold())
							spannableTextString.setSpan(
									new StyleSpan(Typeface.BOLD),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getEnd(), 0);

						if (selectedTextItems.get(i).isItalic())
							spannableTextString.setSpan(
									new StyleSpan(Typeface.ITALIC),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getEnd(), 0);

						if (selectedTextItems.get(i).isUnderline())
							spannableTextString.setSpan(new UnderlineSpan(),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getEnd(), 0);

						if (selectedTextItems.get(i).isStrike())
							spannableTextString.setSpan(
									new StrikethroughSpan(),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getEnd(), 0);

					} catch (Exception e) {
						ErrorLogger.logError(e, "Exception");
						e.printStackTrace();
					}
				}
			}

		SpannableStringBuilder sb = new SpannableStringBuilder()
				.append(spannableTextString);

		final CharSequence sentenceToSpan = sb.subSequence(
				0, sb.length());

		activeEditText.setText(sentenceToSpan);

	}

	/**
	 * Merges stored stickers with the given map by draw order. On a duplicate order key, the entry
	 * from layerMap wins, because putAll runs after the stored entries.
	 */
	private void loadStickers(int elementId,
			HashMap<Integer, Object> layerMap) {

		DatabaseHelper databaseHelper = DatabaseHelper
				.newInstance(getApplicationContext());

		ArrayList<TextSettings> dbComponentList = databaseHelper
				.loadComponents(elementId, "STICKER");
		databaseHelper.close();
		HashMap<Integer, Object> drawableObjects = new HashMap<Integer, Object>();
		if (dbComponentList.size() > 0) {
			for (TextSettings mInfo : dbComponentList)
				drawableObjects.put(mInfo.getOrder(), mInfo);
			drawableObjects.putAll(layerMap);
		} else
			drawableObjects.putAll(layerMap);

		List<Integer> drawOrder = new ArrayList<Integer>(
				drawableObjects.keySet());
		// Ascending order: lower orders are added or raised first, so higher orders end up on top.
		Collections.sort(drawOrder);
		int sz = drawOrder.size();
		for (int j = 0; j < sz; j++) {

			Object obj = drawableObjects.get(drawOrder.get(j));
			if (obj instanceof TextSettings) {

				StickerView onScreenSticker = new StickerView(this);
				stickerContainer.addView(onScreenSticker);
				// Uses the container's current size, which is 0 before the first layout pass.
				onScreenSticker.setMainSize(stickerContainer.getWidth(),
						stickerContainer.getHeight());
				onScreenSticker.setComponentInfo(((TextSettings) obj));
				onScreenSticker.setTouchCallback(this);
				onScreenSticker.setBorderVisibility(false);

			} else if (obj instanceof RelativeLayout) {
				// Layouts are already children of the container. Raising them in order places them
				// above every sticker added before them. getChildAt returns null for index -1,
				// which skips layouts not in the container.
				RelativeLayout shapeLay = (RelativeLayout) obj;
				int index = stickerContainer.indexOfChild(shapeLay);
				if (shapeLay.getVisibility() == View.VISIBLE
						&& stickerContainer.getChildAt(index) != null)
					stickerContainer.getChildAt(index).bringToFront();
			}

		}

	}

	private GPUImageFilter applyGpuFilter(GPUImageFilter filter,
			int seekProgress) {

		try {
			// The filter is replaced only when none is active or the class differs. Passing the
			// same class again keeps the current instance, and seekProgress is ignored.
			if (activeFilter == null
					|| (filter != null && !activeFilter.getClass().equals(
							filter.getClass()))) {
				activeFilter = filter;
				gpuImageView.setFilter(this.activeFilter);

				gpuImageView.setVisibility(View.VISIBLE);

				filterAdjuster = new EffectHelper.FilterAdjuster(
						this.activeFilter);

				if (filterAdjuster.canAdjust())
					adjustSeekBar.setVisibility(View.VISIBLE);
				else
					adjustSeekBar.setVisibility(View.GONE);
				// The progress is applied only to adjustable filters. Otherwise the seek bar stays
				// hidden.
				if (filterAdjuster.canAdjust()) {
					filterAdjuster.adjust(seekProgress);
					adjustSeekBar.setProgress(seekProgress);

					gpuImageView.setVisibility(View.VISIBLE);
					gpuImageView.requestRender();
				}
			}

		} catch (Exception e) {
			ErrorLogger.logError(e, "Exception");
			e.printStackTrace();
		}
		return activeFilter;
	}

	/**
	 * The result takes bmp2's size and config. bmp1 is drawn first, so bmp2 covers it. A narrower
	 * bmp1 is centred with integer division: widths 601 and 1000 give x = 199. A wider bmp1 is
	 * drawn at 0 and clipped.
	 */
	public Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(),
				bmp2.getHeight(), bmp2.getConfig());

		float xPos = 0;

		if (bmp1.getWidth() < bmp2.getWidth())
			xPos = (bmp2.getWidth() - bmp1.getWidth()) / 2;
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, xPos, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}

	/**
	 * Scales the bitmap to the screen width and keeps the aspect ratio. For example, 1000x1500 on
	 * a 720 px screen becomes 720x1080.
	 */
	private void setBackgroundBitmap(Bitmap bitmap,
			boolean setDefault) {
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float aspect = height / width;
		// Scale to the screen width, keeping the aspect ratio
		if (width > screenWidth || width < screenWidth) {
			width = screenWidth;
			height = width * aspect;

		}

		// width/height is passed to the GPU view, so it lays out with the bitmap's shape.
		float ratio = width / height;
		baseBitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
				(int) height, false);
		canvasLayout.getLayoutParams().width = (int) width;
		canvasLayout.getLayoutParams().height = (int) height;

		// The static field shares the scaled bitmap, not the source bitmap.
		currentBitmap=baseBitmap;
		gpuImageView.setRatio(ratio);
		gpuImageView.setImage(baseBitmap);
		filterAdapter.setFilterSource(backgroundType);
		// Only a default background clears the chosen filter. A user image keeps it.
		if (setDefault) {
			effectType = "";
			filterAdapter.findFilterPosition("");
			gpuImageView.setVisibility(View.VISIBLE);
			resetFilterControls();
			refreshCanvas();
		}

	}

	/**
	 * Puts the filter back to none, as the first entry of the filter list does.
	 */
	private void resetFilterControls() {
		activeFilter = null;
		adjustSeekBar.setProgress(0);
		adjustSeekBar.setVisibility(View.GONE);
		gpuImageView.setFilter(new GPUImageFilter());
	}

	private void refreshCanvas() {
		gpuImageView.requestRender();
	}

	/**
	 * Adds a MediaStore row that points at the file path, so the gallery lists the saved image.
	 */
	private void scanImageFile(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * Editing closes only on a shown-to-hidden change. keyboardShown stops closeTextEditing from
	 * running on every layout pass while the keyboard is hidden.
	 */
	public void watchKeyboard(final EditText editText) {

		editText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (isKeyboardVisible(editText.getRootView())) {
							activeEditText.setCursorVisible(true);
							keyboardShown = true;
						} else if (keyboardShown) {
							editText.setShowSoftInputOnFocus(false);
							closeTextEditing();
							keyboardShown = false;
						}

					}

				});

	}

	/**
	 * A gap of more than 128 dp between the root bottom and the visible frame counts as a
	 * keyboard. At density 3 that is 384 px, so a smaller gap such as a navigation bar does not
	 * count.
	 */
	private boolean isKeyboardVisible(View rootView) {
		final int
				SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * metrics.density;
	}

	/**
	 * Returns the bitmap of the last in-range entry whose shader is not "null". Earlier
	 * decodes are overwritten. Returns null if there is none.
	 */
	private Bitmap decodeMaskBitmap(TextView textView,
			ArrayList<ComponentInfo> items) {

		Bitmap maskBitmap = null;
		if (items.size() > 0) {

			for (int i = 0; i < items.size(); i++) {

				if (items.get(i).getEnd() <= textView.getText().length()) {
					if (!items.get(i).getShader().equals("null")) {
						byte[] bArray = JniUtils.decryptResourceJNI(
								this, items.get(i).getShader());
						maskBitmap = BitmapFactory.decodeByteArray(bArray, 0,
								bArray.length);
					}
				}
			}

		}
		return maskBitmap;
	}

	/**
	 * Does nothing while width or height is 0, as before layout.
	 */
	private void fitTextSize(int width, int height,
			ArrayList<ComponentInfo> items, int headroom, Bitmap bitmap) {
		if (width > 0 && height > 0) {
			RectF rectF = new RectF(0, 0, width, height);
			int gravity = activeEditText.getGravity();
			TextPaint textPaint = activeEditText.getPaint();

			SpannableString spannableTextString = new SpannableString(
					activeEditText.getText().toString());
			int defaultSize = items.size() > 0 ? items.get(0).getSize()
					: (int) activeEditText.getTextSize();
			SpannableStringBuilder sb = DensityUtils.buildSpannable(this, activeEditText, items,
					defaultSize, spannableTextString, true, bitmap);

			// headroom is taken off the fitted size and added back when sizes are stored. For example,
			// a fitted 60 px with headroom = 10 sets the text to 50 px and stores the size from 60 px.
			int fittedSize = DensityUtils.calculateFittingSize(this, activeEditText,
					items, 5, 1000, sb, rectF, textPaint, gravity,
					spannableTextString) - headroom;
			activeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);

			// Reads back the size the EditText actually took, in px, since setTextSize may not
			// keep the int exactly.
			fittedSize = (int) activeEditText.getTextSize();
			int fullSize = fittedSize + headroom;

			float fullSizeDp = DensityUtils.pxToDp(fullSize, this);

			if (activeEditText.getTag().equals("text_tv")) {

				for (int i = 0; i < textItems.size(); i++)
					textItems.get(i).setSize((int) fullSizeDp);
				refreshSpans();

			}

			if (activeEditText.getTag().equals("text_tv1")) {

				for (int i = 0; i < this.textItems1.size(); i++)
					this.textItems1.get(i).setSize((int) fullSizeDp);
				refreshSpans();
			}

			if (activeEditText.getTag().equals("text_tv2")) {
				for (int i = 0; i < textItems2.size(); i++)
					textItems2.get(i).setSize((int) fullSizeDp);
				refreshSpans();
			}

			if (activeEditText.getTag().equals("text_tv3")) {

				for (int i = 0; i < textItems3.size(); i++)
					textItems3.get(i).setSize((int) fullSizeDp);
				refreshSpans();
			}

			if (activeEditText.getTag().equals("text_tv4")) {

				for (int i = 0; i < textItems4.size(); i++)
					textItems4.get(i).setSize((int) fullSizeDp);
				refreshSpans();
			}

		}

	}

	/**
	 * Needs a non-empty list, because the first entry decides. A mask bitmap goes into all five
	 * previews and leaves activeColor unchanged. Otherwise the square is tinted with DARKEN, which
	 * keeps the darker value per channel, and activeColor is updated.
	 */
	private void updatePunchTabPreviews(int color,
			ArrayList<ComponentInfo> items) {
		if (!items.get(0).getShader().equals("null")) {
			byte[] bArray = JniUtils.decryptResourceJNI(this,
					items.get(0).getShader());
			Bitmap secMask = BitmapFactory.decodeByteArray(bArray, 0,
					bArray.length);
			formatPunchIcon.setImageBitmap(secMask);
			fontPunchIcon.setImageBitmap(secMask);
			shadowPunchIcon.setImageBitmap(secMask);
			shaderPunchIcon.setImageBitmap(secMask);
			colorPunchIcon.setImageBitmap(secMask);
		} else {
			activeColor = color;
			Bitmap primary = BitmapFactory.decodeResource(getResources(),
					com.torrolin.textoverphoto.R.drawable.square_bk);
			formatPunchIcon.setImageBitmap(primary);
			fontPunchIcon.setImageBitmap(primary);
			shadowPunchIcon.setImageBitmap(primary);
			shaderPunchIcon.setImageBitmap(primary);
			colorPunchIcon.setImageBitmap(primary);
			formatPunchIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
			fontPunchIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
			shadowPunchIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
			shaderPunchIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
			colorPunchIcon.setColorFilter(color, PorterDuff.Mode.DARKEN);
		}

	}

	/**
	 * Stores the headroom above the current px size. A result of 0 or below falls back to 5, the
	 * same as the field defaults. The tag "text_tv" maps to sizeHeadroom1, and so on in order.
	 */
	public void updateSizeHeadroom(ArrayList<ComponentInfo> items) {
		if (items.size() > 0) {
			int defaultSize = (int) activeEditText.getTextSize();
			int size = (int) (items.get(0).getSize() * getResources()
					.getDisplayMetrics().density);
			sizeHeadroom = DensityUtils.calculateSizeLimit(this, activeEditText, defaultSize,
					size, items);
			sizeHeadroom = sizeHeadroom - defaultSize;
			if (sizeHeadroom <= 0)
				sizeHeadroom = 5;
			if (activeEditText.getTag().equals("text_tv"))
				sizeHeadroom1 = sizeHeadroom;
			else if (activeEditText.getTag().equals("text_tv1"))
				sizeHeadroom2 = sizeHeadroom;
			else if (activeEditText.getTag().equals("text_tv2"))
				sizeHeadroom3 = sizeHeadroom;
			else if (activeEditText.getTag().equals("text_tv3"))
				sizeHeadroom4 = sizeHeadroom;
			else if (activeEditText.getTag().equals("text_tv4"))
				sizeHeadroom5 = sizeHeadroom;
		}

	}

	private void showFragment(Fragment fragment) {

		try {
			FragmentManager mFragManager = getFragmentManager();
			mFragManager
					.beginTransaction()
					.replace(com.torrolin.textoverphoto.R.id.lay_container, fragment, "fragment")
					.commitAllowingStateLoss();
		} catch (Exception e) {
			ErrorLogger.logError(e, "Exception");
			e.printStackTrace();
		}
	}

	/**
	 * true makes the EditText editable and active and marks it "UNLOCKED". false disables it. The
	 * return value always equals the argument.
	 */
	public boolean setTextEditable(boolean editable, EditText editText) {

		if (editable) {

			if (editText.getTag().equals("text_tv"))
				lockState1 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv1"))
				lockState2 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv2"))
				lockState3 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv3"))
				lockState4 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv4"))
				lockState5 = "UNLOCKED";

			editText.setClickable(true);
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setEnabled(true);
			editText.setTextIsSelectable(false);

			editText.setCursorVisible(false);
			editText.setOnTouchListener(textTouchListener);
			canEdit = true;
			editingLocked = false;
			isDragging = false;
			activeEditText = editText;
			watchKeyboard(activeEditText);

			activeEditText.setSelectAllOnFocus(false);
			activeEditText.setTextIsSelectable(false);
			activeEditText.setCursorVisible(false);

			return true;

		} else {
			if (editText.getTag().equals("text_tv"))
				lockState1 = "LOCKED";
			else if (editText.getTag().equals("text_tv1"))
				lockState2 = "LOCKED";
			else if (editText.getTag().equals("text_tv2"))
				lockState3 = "LOCKED";
			else if (editText.getTag().equals("text_tv3"))
				lockState4 = "LOCKED";
			else if (editText.getTag().equals("text_tv4"))
				lockState5 = "LOCKED";

			editText.setClickable(false);
			editText.setEnabled(false);
			editText.setOnTouchListener(null);
			canEdit = false;
			return false;
		}

	}

	private void loadImageAsync(final String uri, final boolean replaceFile) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(com.torrolin.textoverphoto.R.string.plzwait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// This load's own result; loadedBitmap keeps the picture shown until this one loads.
		final Bitmap[] loaded = new Bitmap[1];
		Thread imgLoaderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Loads on a worker thread so the UI is not blocked. The dialog cannot be
					// cancelled, so it must be dismissed on every path.
					loaded[0] = com.torrolin.textoverphoto.utils.ResourceLoader
							.loadBitmap(uri, MainActivity.this);
					// removeFile gets only the part of uri before the first ':'.
					if (replaceFile)
						com.torrolin.textoverphoto.utils.ResourceLoader.removeFile(uri.split(":")[0],
								MainActivity.this);

				} catch (Exception | Error e) {
					try {

						ErrorLogger.logError(e, "Exception");
						e.printStackTrace();

					} catch (Exception | Error ex) {
						ErrorLogger.logError(ex, "Exception");
						ex.printStackTrace();
					}
				}
				progressDialog.dismiss();
			}
		});
		imgLoaderThread.start();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// The dismiss listener runs on the dialog's thread, so the view updates happen
				// there and not on the worker thread.
				if (loaded[0] != null) {
					loadedBitmap = loaded[0];
					userImageFlag = "yes";
					backgroundType = "UserImage";
					setBackgroundBitmap(loadedBitmap, false);
				} else
					showErrorDialog(1);

			}
		});
	}

	public void highlightBackgroundSource(int id) {
		// Only the source icon whose id matches gets the accent color. An id that matches none greys
		// all four. All four array slots must be filled before this is called.
		for (int i = 0; i < this.backgroundSourceIcons.length; i++) {
			if (this.backgroundSourceIcons[i].getId() == id) {
				this.backgroundSourceIcons[i].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
				this.backgroundSourceLabels[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
			} else {
				this.backgroundSourceIcons[i].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
				this.backgroundSourceLabels[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onTouchMoveCallback(View onTouchView) {

	}

	private class TemplateLoadTask extends AsyncTask<Integer, Integer, String> {

		ProgressDialog dialog;
		float aspect;
		int filterIndex = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.plzwait1), true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Integer... params) {

			try {
				if (openFrom.equals("freeStyle")) {
					baseBitmap = Bitmap.createBitmap(200, 200,
							Bitmap.Config.ARGB_8888);
					// parseColor needs a valid hex after the "#" and throws otherwise; the catch
					// below logs it.
					baseBitmap.eraseColor(Color.parseColor("#" + backgroundColorHex));
				} else {
					List<TextTemplate> quoteList = dbHelper
							.loadQuotesByCollumId(templateIndex);
					Iterator<TextTemplate> itBt = quoteList.iterator();

					// only the first stored row describes the background
					if (itBt.hasNext()) {
						TextTemplate p = itBt.next();
						backgroundType = p.getBackgroundType();
						backgroundColorHex = p.getBackgroundColor();
						currentTemplate = p.getResourceName();
						imageName = p.getImageName();
						effectType = p.getEffectType();
						filterIndex = p.getFilterIndex();

						if (backgroundType.equals("Background")) {
							userImageFlag = "no";
							// decodeByteArray returns null for bytes that are not an image, so
							// onPostExecute then sees a null baseBitmap.
							byte[] encodeByte = JniUtils.decryptResourceJNI(MainActivity.this, currentTemplate);
							baseBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
						} else if (backgroundType.equals("Color")) {
							userImageFlag = "no";
							baseBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
							baseBitmap.eraseColor(Color.parseColor("#" + backgroundColorHex));
						} else if (backgroundType.equals("UserImage")) {
							userImageFlag = "yes";
							baseBitmap = ImageUtils.decodeUserImage(MainActivity.this, imageName, screenWidth);
							// loadedBitmap keeps the decoded user image before it is scaled to the
							// screen width.
							loadedBitmap = baseBitmap;
						}
					}
				}

				float w1 = baseBitmap.getWidth();
				float h = baseBitmap.getHeight();
				// Height over width. Both branches set the width to screenWidth and keep this
				// ratio, so a 200x200 color bitmap on a 1080-wide screen becomes 1080x1080.
				float aspectRatio = h / w1;

				if (w1 > screenWidth) {
					w1 = screenWidth;
					h = w1 * aspectRatio;
				} else if (w1 < screenWidth) {
					w1 = screenWidth;
					h = w1 * aspectRatio;
				}

				// This is the inverse of the ratio above (width over height), and it is what
				// setRatio receives.
				aspect = w1 / h;

				baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) w1,
						(int) h, false);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorLogger.logError(e, "Exception");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dialog.dismiss();
			if (baseBitmap != null) {

				currentBitmap = baseBitmap;
				canvasLayout.getLayoutParams().height = baseBitmap.getHeight();
				canvasLayout.getLayoutParams().width = baseBitmap.getWidth();

				gpuImageView.setRatio(aspect);
				gpuImageView.setImage(baseBitmap);
				gpuImageView.setVisibility(View.VISIBLE);

				// An empty effectType means no filter. Any other value must name a FilterType
				// constant, or valueOf throws on the UI thread.
				if (!effectType.equals("")) {
					applyGpuFilter(EffectHelper.createFilter(getApplicationContext(),
							EffectHelper.FilterType.valueOf(effectType)), filterIndex);
					filterAdapter.findFilterPosition(effectType);
				}
				loadEditorContent();
				updateWatermark();
			} else {
				// Only a failed user image shows an error; other null backgrounds leave the canvas
				// unchanged.
				if (backgroundType.equals("UserImage"))
					showErrorDialog(3);
			}
		}
	}

	private class ColorPickerTask extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		String way = "textColor";
		int visiPosition = 0;

		/**
		 * The constructor runs on the calling thread, so the watermark is already hidden when
		 * captureBitmap runs. onPostExecute shows it again only when ads are not disabled in prefs
		 * and adsEnabled is set.
		 */
		ColorPickerTask(String way, int visiPosition) {
			this.way = way;
			this.visiPosition = visiPosition;
			watermarkLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.plzwait), true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {

			captureBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dialog.dismiss();
			if (!prefs.getBoolean("isAdsDisabled", false)) {
				if (adsEnabled) {
					watermarkLayout.setVisibility(View.VISIBLE);
				}
			}
			// The picker opens only when compositeBitmap is non-null after the capture.
			if (compositeBitmap != null) {
				Intent intent = new Intent(MainActivity.this, PickColorImageActivity.class);
				intent.putExtra("way", this.way);
				intent.putExtra("visiPosition", visiPosition);
				intent.putExtra("color", activeColor);
				// Request code 1923 identifies the color picker result; 1921 identifies the crop
				// result.
				startActivityForResult(intent, 1923);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_img)
						, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ImageDownloadTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;
		File mediaFile = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.plzwait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			try {
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// The fixed file name means each download replaces the previous one in DCIM.
				mediaFile = new File(dir, "Background" + ".jpeg");
				if (mediaFile.exists()) {
					mediaFile.delete();
				}
				mediaFile.createNewFile();

				try (InputStream is = new URL(url).openStream();
						OutputStream os = new FileOutputStream(mediaFile)) {
					byte[] b = new byte[1024];
					int length;
					// The loop copies 1024-byte chunks until read returns -1 at the end of the stream.
					while ((length = is.read(b)) != -1) {
						os.write(b, 0, length);
					}
					os.flush();
				}

				return true;
			} catch (Exception e) {
				ErrorLogger.logError(e, "Exception");
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// mediaFile is assigned before the download begins, so result alone marks success.
			if (result && mediaFile != null) {
				Intent intent = new Intent(MainActivity.this, CropActivity.class);
				intent.putExtra("imagePath", mediaFile.getPath());
				intent.putExtra("isDeleted", true);
				startActivityForResult(intent, 1921);
			} else {
				showErrorDialog(1);
			}
		}
	}
}
