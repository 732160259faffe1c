package com.torrolin.textoverphoto.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.AutoResizeTextView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    String fontName, currentFont;
    RelativeLayout textLayout1, textLayout2, textLayout3, textLayout4, textLayout5;
    Button controlBtnSticker;
    RelativeLayout bottomPanel;
    RelativeLayout allEditLayout;
    EditText textView1, textView2, textView3, textView4, textView5;
    float dpMargin;
    int paddingY;
    float initialX, initialY;
    ArrayList<ComponentInfo> textItems1, textItems2, textItems3, textItems4, textItems5;
    String text, textHeight1;
    TextView statusText;
    TextView labelText;
    String textSpace, shadowRadius;
    RelativeLayout watermarkLayout;
    Bitmap baseBitmap;
    private AnimatorSet slideInAnimator;
    private AnimatorSet slideOutAnimator;
    String currentText, textHeight2;
    LinearLayout bgLayout;
    LinearLayout alignPanel;
    LinearLayout effectPanel;
    Bitmap sourceBitmap;
    ImageView watermarkImage;
    AutoResizeTextView watermarkText;
    String currentLabel, textHeight3;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout stickerContainer;
    LinearLayout toolPanel;
    private File tempFile = null;
    /**
     * Each box keeps its state as strings. The X and Y pairs are posX1/defaultX,
     * posX2/letterSpacing, defaultShadowOffset/posY3, posX4/outlineWidth and posX5/opacity, for
     * text_tv through text_tv4 in that order.
     */
    String posX1 = "0.0f", defaultX = "0.0f", rotation1 = "0", textSize1 = "20";
    String posX2 = "0.0f", letterSpacing = "0.0f", rotation2 = "0", textSize2 = "20";
    String defaultShadowOffset = "0.0f", posY3 = "0.0f", rotation3 = "0", textSize3 = "20";
    String posX4 = "0.0f", outlineWidth = "0.0f", rotation4 = "0";
    String posX5 = "0.0f", opacity = "0.0f", rotation5 = "0", textSize5 = "20";
    String fontName1 = "";
    /**
     * The shader paths hold the string "null", not a null reference. clearSelectedTextAlign resets
     * them to this same string.
     */
    String shaderPath1 = "null", shaderPath2 = "null", shaderPath3 = "null",
            shaderPath4 = "null", shaderPath5 = "null";
    String savedText = "";
    EditText activeEditText = null;
    /**
     * This holds the last raw touch X and starts at -1 before any touch. aspectRatio holds the
     * matching Y.
     */
    float activeLetterSpacing = -1.0f;
    float aspectRatio = -1.0f;
    int currentIndex = 0;
    boolean isDragging = false;
    boolean canEdit = true;
    /**
     * These are the per-box limits passed to fitTextSize.
     */
    int itemLimit1 = 5, itemLimit2 = 5, itemLimit3 = 5, itemLimit4 = 5, itemLimit5 = 5;
    ImageView[] cornerHandles = new ImageView[4];
    boolean adsEnabled = true;
    /**
     * These angles are in degrees; atan2 results are converted below.
     */
    double initialAngle = 0.0, mAngle = 0.0, mAngleD = 0.0;
    float centerX = 0.0f, centerY = 0.0f;
    double mRotationAngle = 0.0;
    Bitmap textBitmap1 = null;

    /**
     * Touch handling for the move, scale and rotate handles of the text boxes
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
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
                        activeLetterSpacing = event.getRawX();
                        aspectRatio = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (allEditLayout.getVisibility() == View.VISIBLE) {
                            allEditLayout.setVisibility(View.GONE);
                        }
                        // calculate the touch difference
                        float diffX = event.getRawX() - activeLetterSpacing;
                        float diffY = event.getRawY() - aspectRatio;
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
                            defaultX = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            posX2 = "" + (((View) view.getParent()).getX() + x);
                            letterSpacing = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            defaultShadowOffset = "" + (((View) view.getParent()).getX() + x);
                            posY3 = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            posX4 = "" + (((View) view.getParent()).getX() + x);
                            outlineWidth = "" + (((View) view.getParent()).getY() + y);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
                            posX5 = "" + (((View) view.getParent()).getX() + x);
                            opacity = "" + (((View) view.getParent()).getY() + y);
                        }
                        activeLetterSpacing = event.getRawX();
                        aspectRatio = event.getRawY();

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
                        activeLetterSpacing = event.getRawX();
                        aspectRatio = event.getRawY();
                        // Scaling keeps the box's top-left corner where it was when the touch went
                        // down. Only the width and height change.
                        initialX = ((View) view.getParent()).getX();
                        initialY = ((View) view.getParent()).getY();
                        //create text bitmap
                        if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv")) {
                            // The text bitmap is built once at touch-down and reused by every
                            // resize step of this gesture.
                            textBitmap1 = decodeMaskBitmap(activeEditText, textItems1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            textBitmap1 = decodeMaskBitmap(activeEditText, textItems2);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            textBitmap1 = decodeMaskBitmap(activeEditText, textItems3);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            textBitmap1 = decodeMaskBitmap(activeEditText, textItems4);
                        } else {
                            textBitmap1 = decodeMaskBitmap(activeEditText, textItems5);
                        }
                        if (allEditLayout.getVisibility() == View.VISIBLE) {
                            allEditLayout.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = event.getRawX() - activeLetterSpacing;
                        float diffY = event.getRawY() - aspectRatio;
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
                        activeLetterSpacing = event.getRawX();
                        aspectRatio = event.getRawY();
                        // ignore sizes below the minimum
                        if (newLeft < paddingY) {
                            return true;
                        }
                        if (newTop < dpMargin) {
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
                            text = "" + newLeft;
                            textHeight1 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems1, itemLimit1, textBitmap1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv1")) {
                            textSpace = "" + newLeft;
                            shadowRadius = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems2, itemLimit2, textBitmap1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv2")) {
                            currentText = "" + newLeft;
                            textHeight2 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems3, itemLimit3, textBitmap1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv3")) {
                            currentLabel = "" + newLeft;
                            textHeight3 = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems4, itemLimit4, textBitmap1);
                        } else if (((RelativeLayout) view.getParent()).getChildAt(0).getTag().equals("text_tv4")) {
                            fontName = "" + newLeft;
                            currentFont = "" + newTop;
                            fitTextSize(newLeft, newTop, textItems5, itemLimit5, textBitmap1);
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
    boolean isBusy = false;

    /**
     * This resets only the active box's shader path to the string "null"; the other boxes keep
     * theirs.
     */
    private void clearSelectedTextAlign() {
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
            sourceBitmap = com.torrolin.textoverphoto.utils.ResourceLoader.scaleBitmap(this, baseBitmap.getWidth(), 1.0f);
            watermarkImage.setImageBitmap(sourceBitmap);
            watermarkLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            watermarkLayout.setLayoutParams(mainLayoutParams);
            // The watermark sits at the bottom-right corner of the base bitmap, inset by the
            // margin. For example, a 1080 px bitmap with a 300 px watermark and a 20 px margin
            // puts it at x = 760.
            watermarkLayout.setX(baseBitmap.getWidth() - sourceBitmap.getWidth() -
                    getResources().getDimension(R.dimen.watermark_margin));
            watermarkLayout.setY(baseBitmap.getHeight() - sourceBitmap.getHeight() -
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
     * This shows the background panel and hides the align and effect panels.
     */
    private void showFooterPanel3() {
        highlightColorTab(R.id.footer_image3);
        alignPanel.setVisibility(View.GONE);
        effectPanel.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        highlightTool(0);
    }

    private void showFooterPanel2() {
        alignPanel.setVisibility(View.GONE);
        highlightColorTab(R.id.footer_image2);
        bgLayout.setVisibility(View.GONE);
        effectPanel.setVisibility(View.VISIBLE);
    }

    private void updateTextColor() {
        applyBackground(activeEditText.getCurrentTextColor());
        //use first component of appropriate list
        ArrayList<ComponentInfo> activeList;
        if (activeEditText.getTag().equals("text_tv"))
            activeList = textItems1;
        else if (activeEditText.getTag().equals("text_tv1"))
            activeList = textItems2;
        else if (activeEditText.getTag().equals("text_tv2"))
            activeList = textItems3;
        else if (activeEditText.getTag().equals("text_tv3"))
            activeList = textItems4;
        else if (activeEditText.getTag().equals("text_tv4"))
            activeList = textItems5;
        else
            activeList = null;

        // An empty or unknown list is skipped. Otherwise the first item's value is applied to the
        // whole list.
        if (activeList != null && activeList.size() > 0) {
            updateItemsText(activeList.get(0).getValue(), activeList);
        }
    }

    /**
     * This refits the active box at its current size. No prepared bitmap is passed here, unlike
     * the resize gesture.
     */
    private void updateTextLayout() {
        //fit the text of the active box into its current size
        if (activeEditText.getTag().equals("text_tv"))
            fitTextSize(textView1.getWidth(), textView1.getHeight(), textItems1, itemLimit1, null);
        else if (activeEditText.getTag().equals("text_tv1"))
            fitTextSize(textView2.getWidth(), textView2.getHeight(), textItems2, itemLimit2, null);
        else if (activeEditText.getTag().equals("text_tv2"))
            fitTextSize(textView3.getWidth(), textView3.getHeight(), textItems3, itemLimit3, null);
        else if (activeEditText.getTag().equals("text_tv3"))
            fitTextSize(textView4.getWidth(), textView4.getHeight(), textItems4, itemLimit4, null);
        else if (activeEditText.getTag().equals("text_tv4"))
            fitTextSize(textView5.getWidth(), textView5.getHeight(), textItems5, itemLimit5, null);
    }

    private void resetTextBox() {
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
        effectPanel.setVisibility(View.GONE);
        alignPanel.setVisibility(View.GONE);
        highlightColorTab(0);
        controlBtnSticker.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        toolPanel.setVisibility(View.INVISIBLE);
        isDragging = false;
        // A box left empty gets the default text back, so it keeps something visible to grab.
        if (activeEditText != null) {
            //restore the default text of an emptied box
            if (activeEditText.getTag().equals("text_tv")) {
                if (activeEditText.getText().toString().equals(""))
                    textView1.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv1")) {
                if (activeEditText.getText().toString().equals(""))
                    textView2.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv2")) {
                if (activeEditText.getText().toString().equals(""))
                    textView3.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv3")) {
                if (activeEditText.getText().toString().equals(""))
                    textView4.setText(getResources().getString(R.string.default_txt));
            } else if (activeEditText.getTag().equals("text_tv4")) {
                if (activeEditText.getText().toString().equals(""))
                    textView5.setText(getResources().getString(R.string.default_txt));
            }
            // Selections and borders are removed from every visible box, not only from the active
            // one.
            if (textLayout1.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(textView1.getText());
                DensityUtils.hideBorder(textLayout1);
            }
            if (textLayout2.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(textView2.getText());
                DensityUtils.hideBorder(textLayout2);
            }
            if (textLayout3.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(textView3.getText());
                DensityUtils.hideBorder(textLayout3);
            }
            if (textLayout4.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(textView4.getText());
                DensityUtils.hideBorder(textLayout4);
            }
            if (textLayout5.getVisibility() == View.VISIBLE) {
                Selection.removeSelection(textView5.getText());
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
            updateTextLayout();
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
}
