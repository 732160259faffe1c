package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import app.adapter.FontAdapter;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.ShaderSpan;
import com.torrolin.textoverphoto.utils.ShadowSpan;
import com.torrolin.textoverphoto.utils.TypefaceSpan;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

    RenderTask textTask;
    FrameLayout frameLayout;
    String filePath;
    AVLoadingIndicatorView loadingIndicator;
    Button showPanelButton;
    FontAdapter fontAdapter;
    SeekBar hueSeekBar;
    SeekBar alphaBar;
    SeekBar shadowSeekBar;
    int shadowColor;
    Button controlBtnSticker;
    RelativeLayout bottomPanel;
    RelativeLayout allEditLayout;
    EditText firstTextEdit;
    EditText secondTextEdit;
    EditText textEdit3;
    EditText fourthTextEdit;
    EditText fifthTextEdit;
    ArrayList<TextSpanInfo> textItems;
    ArrayList<TextSpanInfo> textItems1;
    ArrayList<TextSpanInfo> textItems2;
    String imagePath;
    ArrayList<TextSpanInfo> textItems3;
    ArrayList<TextSpanInfo> textItems4;
    String currentText;
    RelativeLayout canvasLayout;
    ImageView previewImage;
    Typeface currentTypeface;
    ImageView alignToolIcon;
    String currentLabel;
    LinearLayout bgLayout;
    LinearLayout alignPanel;
    LinearLayout effectPanel;
    String currentFont;
    RelativeLayout stickerContainer;
    LinearLayout toolPanel;
    String defaultX = "0.0f";
    String textSize2 = "20";
    String rotation2 = "0";
    String defaultShadowOffset = "0.0f";
    String defaultSpacing = "20";
    String emptyString = "";
    EditText activeEditText = null;
    int currentIndex = 0;
    boolean canEdit = true;
    String shadowMode = "textshadow";
    String formatMode = "textformat";
    boolean controllerVisible = true;

    /**
     * Runs updateFontSize off the UI thread between two UI-thread steps: onPreExecute resets the
     * text box and shows the loading indicator, onPostExecute re-lays out the text and hides the
     * indicator. The result is always null.
     */
    private class RenderTask extends AsyncTask<ArrayList<TextSpanInfo>, ArrayList<TextSpanInfo>, String> {

        @Override
        protected String doInBackground(ArrayList<TextSpanInfo>... componentInfo) {
            ArrayList<TextSpanInfo> datainfo = componentInfo[0];
            try {
                updateFontSize(datainfo);
                // Holds the background step for an extra 500 ms, so the indicator stays up at
                // least that long. An exception from updateFontSize or the sleep is logged and
                // swallowed, and onPostExecute still runs.
                Thread.sleep(500);
            } catch (Exception e) {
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

    void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.a();
    }

    /**
     * Acts only when the edit layout is not already showing. It hides the other panels and opens
     * the format or shadow tab based on formatMode.
     */
    private void showTextPanel() {
        if (allEditLayout.getVisibility() != View.VISIBLE) {
            allEditLayout.setVisibility(View.VISIBLE);
            updateTextColor();
            alignPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            controlBtnSticker.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);

            highlightColorTab(R.id.footer_image1);
            if (formatMode.equals("textformat")) {
                showTextFormatOptions();
            } else {
                showTextShadowOptions();
            }
        }
    }


    //HIDE SIDE PANEL
    private void hideSidePanel() {
        // Slides the panel left by its right edge over 200 ms. The handler waits the same 200 ms
        // before hiding the panel and showing the open button, so the panel is removed only after
        // the slide ends.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.animate()
                    .translationX(-frameLayout.getRight())
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            // Handler() binds to the calling thread's looper, so this must be called on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    frameLayout.setVisibility(View.GONE);
                    showPanelButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    private void addSticker(String path) {
        alignPanel.setVisibility(View.GONE);
        hideSiblingViews();
        hueSeekBar.setProgress(1);
        alphaBar.setProgress(255);
        // 150 dp gives 450 px at density 3 and 300 px at density 2.
        int w = DensityUtils.dpToPx(MainActivity.this, 150);
        int h = DensityUtils.dpToPx(MainActivity.this, 150);
        ComponentInfo stickerInfo = new ComponentInfo();
        // The values stored in ComponentInfo are offsets that centre a w by h box in canvasLayout,
        // using integer division. For example, width 1080 and w = 450 px give 540 - 225 = 315.
        stickerInfo.setTextSize((float) (canvasLayout.getWidth() / 2 - w / 2));
        stickerInfo.setLetterSpacing((float) ((canvasLayout.getHeight() / 2) - h / 2));
        // Width and height in pixels go into the colour setters. posY 1 and posX 255 match the hue
        // and alpha progress just set on the seek bars.
        stickerInfo.setTextColor(w);
        stickerInfo.setBackgroundColor(h);
        stickerInfo.setRotation(0);
        stickerInfo.setFontFamily(path);
        stickerInfo.setCaption("STICKER");
        stickerInfo.setText("colored");
        stickerInfo.setMaxWidth(0);
        stickerInfo.setPosY(1);
        stickerInfo.setPosX(255);
        stickerInfo.setTypefacePath("UNLOCKED");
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
                    TextSpanInfo sp = textItems.get(0);
                    shadowColor = sp.getStcColor();
                    sp.getX();
                    sp.getY();
                    sp.getRotation();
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
                    TextSpanInfo sp = textItems1.get(0);
                    shadowColor = sp.getStcColor();
                    sp.getX();
                    sp.getY();
                    sp.getRotation();
                }
            } else {
                shadowColor = secondTextEdit.getShadowColor();
                secondTextEdit.getShadowDx();
                secondTextEdit.getShadowDy();
                secondTextEdit.getShadowRadius();
            }

        } else if (activeEditText.getTag().equals("text_tv2")) {
            textEdit3.getSelectionStart();
            textEdit3.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems2.size() > 0) {
                    TextSpanInfo sp = textItems2.get(0);
                    shadowColor = sp.getStcColor();
                    sp.getX();
                    sp.getY();
                    sp.getRotation();
                }
            } else {
                shadowColor = textEdit3.getShadowColor();
                textEdit3.getShadowDx();
                textEdit3.getShadowDy();
                textEdit3.getShadowRadius();
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            fourthTextEdit.getSelectionStart();
            fourthTextEdit.getSelectionEnd();
            if (shadowMode.equals("punchshadow")) {
                if (textItems3.size() > 0) {
                    TextSpanInfo sp = textItems3.get(0);
                    shadowColor = sp.getStcColor();
                    sp.getX();
                    sp.getY();
                    sp.getRotation();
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
                    TextSpanInfo sp = textItems4.get(0);
                    shadowColor = sp.getStcColor();
                    sp.getX();
                    sp.getY();
                    sp.getRotation();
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
     * Stores stylePath as the lock state of every entry in the active field's list, then rebuilds
     * all spans from that list. The lock state is later compared with the literal text "null", so
     * passing "null" means no shader.
     */
    public void applyTextSpans(String stylePath) {
        SpannableString caption1 = new SpannableString(activeEditText.getText().toString());
        ArrayList<TextSpanInfo> textInfos = null;
        // Tags map to fields in order: text_tv is firstTextEdit/textItems, text_tv1 is
        // secondTextEdit/textItems1, and so on up to text_tv4. activeEditText must be non-null
        // here.
        if (activeEditText.getTag().equals("text_tv")) {
            for (int k = 0; k < textItems.size(); k++) {
                TextSpanInfo manageStrings = textItems.get(k);
                manageStrings.setLockState(stylePath);
                textItems.set(k, manageStrings);
                // textInfos is set only inside the loop. An empty list, or a tag matching none of
                // the five, leaves it null, and the else branch below clears the adapter selection
                // instead.
                textInfos = textItems;
            }
        } else if (activeEditText.getTag().equals("text_tv1")) {
            for (int k = 0; k < textItems1.size(); k++) {
                TextSpanInfo manageStrings = textItems1.get(k);
                manageStrings.setLockState(stylePath);
                textItems1.set(k, manageStrings);
                textInfos = textItems1;
            }
        } else if (activeEditText.getTag().equals("text_tv2")) {
            for (int k = 0; k < textItems2.size(); k++) {
                TextSpanInfo manageStrings = textItems2.get(k);
                manageStrings.setLockState(stylePath);
                textItems2.set(k, manageStrings);
                textInfos = textItems2;
            }
        } else if (activeEditText.getTag().equals("text_tv3")) {
            for (int k = 0; k < textItems3.size(); k++) {
                TextSpanInfo manageStrings = textItems3.get(k);
                manageStrings.setLockState(stylePath);
                textItems3.set(k, manageStrings);
                textInfos = textItems3;
            }
        } else if (activeEditText.getTag().equals("text_tv4")) {
            for (int k = 0; k < textItems4.size(); k++) {
                TextSpanInfo manageStrings = textItems4.get(k);
                manageStrings.setLockState(stylePath);
                textItems4.set(k, manageStrings);
                textInfos = textItems4;
            }
        }


        if (textInfos != null) {
            for (int i = 0; i < textInfos.size(); i++) {
                // Each entry covers characters from getHeight() (start) to getWidth() (end).
                // Entries whose end lies past the current text length are skipped, so ranges left
                // over from longer text are not applied.
                if (textInfos.get(i).getWidth() <= activeEditText.getText().length()) {

                    try {
                        // getHue() is a size in dp, scaled by display density and truncated to
                        // whole pixels. For example, 20 at density 2.75 gives 55 px, and 15 at 1.5
                        // gives 22 px.
                        caption1.setSpan(new TextAppearanceSpan(null, 0,
                                        (int) (textInfos.get(i).getHue() * getResources().getDisplayMetrics().density)
                                , null, null),
                                textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);

                        caption1.setSpan(new ForegroundColorSpan(textInfos.get(i).getOpacity()),
                                textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Typeface fontPath;
                        // An empty font path keeps the field's current typeface. Otherwise the
                        // font is loaded from assets, and a bad path throws into the catch below,
                        // which drops only this entry's remaining spans.
                        if (textInfos.get(i).getBgResource().equals("")) {
                            fontPath = activeEditText.getTypeface();
                        } else {
                            fontPath = Typeface.createFromAsset(getAssets(), textInfos.get(i).getBgResource());
                        }
                        caption1.setSpan(new TypefaceSpan(fontPath), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);

                        caption1.setSpan(new ShadowSpan(textInfos.get(i).getRotation(), textInfos.get(i).getX(), textInfos.get(i).getY(), textInfos.get(i).getStcColor()), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);

                        BitmapShader bitmapShader = null;
                        // The lock state is the string "null", not a null reference, when no
                        // shader applies. Any other value goes to JniUtils.decryptResourceJNI, and
                        // the returned bytes are decoded as a bitmap and mirrored in both
                        // directions. A ShaderSpan is added either way, with a null shader in the
                        // "null" case.
                        if (!(textInfos.get(i).getLockState().equals("null"))) {
                            byte[] decryptePath = JniUtils.decryptResourceJNI(MainActivity.this, textInfos.get(i).getLockState());
                            Bitmap b = BitmapFactory.decodeByteArray(decryptePath, 0, decryptePath.length);
                            bitmapShader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

                        }
                        caption1.setSpan(new ShaderSpan(bitmapShader), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);

                        // The four flags map to styles here: isTouchable gives bold,
                        // isBorderVisible italic, isHidden underline and isUnlocked strikethrough.
                        if (textInfos.get(i).isTouchable()) {
                            caption1.setSpan(new StyleSpan(Typeface.BOLD), textInfos.get(i).getHeight(),
                                    textInfos.get(i).getWidth(), 0);
                        }

                        if (textInfos.get(i).isBorderVisible()) {
                            caption1.setSpan(new StyleSpan(Typeface.ITALIC), textInfos.get(i).getHeight(),
                                    textInfos.get(i).getWidth(), 0);
                        }

                        if (textInfos.get(i).isHidden()) {
                            caption1.setSpan(new UnderlineSpan(), textInfos.get(i).getHeight(),
                                    textInfos.get(i).getWidth(), 0);
                        }

                        if (textInfos.get(i).isUnlocked()) {
                            caption1.setSpan(new StrikethroughSpan(), textInfos.get(i).getHeight(),
                                    textInfos.get(i).getWidth(), 0);
                        }

                    } catch (Exception e) {
                        ErrorLogger.logError(e, "Exception");
                        e.printStackTrace();
                    }
                }
            }

            // The text is copied through a SpannableStringBuilder before setText, so the spans
            // built above go into the field together with the text.
            SpannableStringBuilder finalSpan = new SpannableStringBuilder().append(caption1);
            CharSequence namessss = finalSpan.subSequence(0, finalSpan.length());
            activeEditText.setText(namessss);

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
        updateTextColor();
        // The caption is built from plain text, so it starts with no spans, and every span comes
        // from the list entries.
        SpannableString caption1 = new SpannableString(activeEditText.getText().toString());
        ArrayList<TextSpanInfo> textInfos = null;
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

        // Same range rule as applyTextSpans: an entry applies only if its end index does not pass
        // the text length.
        for (int i = 0; i < textInfos.size(); i++) {
            if (textInfos.get(i).getWidth() <= activeEditText.getText().length()) {

                try {
                    caption1.setSpan(new TextAppearanceSpan(null, 0,
                                    (int) (textInfos.get(i).getHue() * getResources().getDisplayMetrics().density)
                            , null, null),
                            textInfos.get(i).getHeight(),
                            textInfos.get(i).getWidth(), 0);

                    caption1.setSpan(new ForegroundColorSpan(textInfos.get(i).getOpacity()),
                            textInfos.get(i).getHeight(),
                            textInfos.get(i).getWidth(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Typeface fontPath;
                    if (textInfos.get(i).getBgResource().equals("")) {
                        fontPath = activeEditText.getTypeface();
                    } else {
                        fontPath = Typeface.createFromAsset(getAssets(), textInfos.get(i).getBgResource());
                    }
                    caption1.setSpan(new TypefaceSpan(fontPath), textInfos.get(i).getHeight(),
                            textInfos.get(i).getWidth(), 0);

                    caption1.setSpan(new ShadowSpan(textInfos.get(i).getRotation(), textInfos.get(i).getX(), textInfos.get(i).getY(), textInfos.get(i).getStcColor()), textInfos.get(i).getHeight(),
                            textInfos.get(i).getWidth(), 0);

                    BitmapShader bitmapShader = null;
                    if (!(textInfos.get(i).getLockState().equals("null"))) {
                        byte[] decryptePath = JniUtils.decryptResourceJNI(MainActivity.this, textInfos.get(i).getLockState());
                        Bitmap b = BitmapFactory.decodeByteArray(decryptePath, 0, decryptePath.length);
                        bitmapShader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    }
                    caption1.setSpan(new ShaderSpan(bitmapShader), textInfos.get(i).getHeight(),
                            textInfos.get(i).getWidth(), 0);

                    StyleSpan b = new StyleSpan(Typeface.BOLD);
                    StyleSpan i_s = new StyleSpan(Typeface.ITALIC);

                    if (textInfos.get(i).isTouchable()) {
                        caption1.setSpan(new StyleSpan(Typeface.BOLD), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);
                    } else {
                        caption1.removeSpan(b);
                    }

                    if (textInfos.get(i).isBorderVisible()) {
                        caption1.setSpan(new StyleSpan(Typeface.ITALIC), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);
                    } else {
                        caption1.removeSpan(i_s);

                    }

                    if (textInfos.get(i).isHidden()) {
                        caption1.setSpan(new UnderlineSpan(), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);
                    } else {
                        caption1.removeSpan(new UnderlineSpan());
                    }

                    if (textInfos.get(i).isUnlocked()) {
                        caption1.setSpan(new StrikethroughSpan(), textInfos.get(i).getHeight(),
                                textInfos.get(i).getWidth(), 0);
                    } else {
                        caption1.removeSpan(new StrikethroughSpan());
                    }

                } catch (Exception e) {
                    ErrorLogger.logError(e, "Exception");
                    e.printStackTrace();
                }
            }
        }

        SpannableStringBuilder finalSpan = new SpannableStringBuilder().append(caption1);
        CharSequence namessss = finalSpan.subSequence(0, finalSpan.length());
        activeEditText.setText(namessss);
    }


    /**
     * Moves only stickers whose border is visible, one step each per call. Children that are not
     * StickerView are ignored, and an unknown type moves nothing.
     */
    private void moveSticker(String type) {
        int childCount = stickerContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = (View) stickerContainer.getChildAt(i);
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
}
