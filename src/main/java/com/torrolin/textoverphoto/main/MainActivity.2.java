package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.ColorAdapter;
import app.adapter.FilterAdapter;
import app.adapter.FontAdapter;
import app.adapter.ImageSelectAdapter;
import app.adapter.ShaderAdapter;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.AutoResizeTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import uz.shift.colorpicker.LineColorPicker;

public class MainActivity extends Activity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {
    RelativeLayout tabTxtRel, tabPunchRel, controllsStkrRel, rotateRel,
            tabShadowTxt, tabShadowPunch, tabShaderTxt, tabShaderPunch, tabFontTxt,
            tabFontPunch, tabFormatTxt, tabFormatPunch, clrOpacityRel;
    RelativeLayout[] sizeTabLayouts = new RelativeLayout[5];
    TextView[] tabLabels = new TextView[5];
    LinearLayout[] tabBoxes = new LinearLayout[5];
    ImageView[] colorSwatchIcons = new ImageView[4];
    TextView[] colorSwatchTxts = new TextView[4];
    Typeface currentTypeface;
    RelativeLayout mainRel, clrStkrRel;
    SeekBar hueSeekBar, alphaSeekBar;
    RelativeLayout textLayout1;
    LinearLayout bgLayout;
    RelativeLayout footerRel;
    LinearLayout effectPanel, toolPanel, stickerContainer, formatAllTypeLayout, colorPanel;
    RelativeLayout canvasLayout, controllsRel, backgroundRel, stickerRel, filterRel, allEditLayout;
    RelativeLayout sizePanel, writeTextRel;
    FrameLayout frameLayout;
    ImageButton doneButton;
    GPUImageView gpuImageView;
    RelativeLayout rl1, rl2, rl3, rl4, rl5, fontPanel, shadowPanel, shaderPanel;
    RelativeLayout bottomPanel;
    Button showPanelButton;
    EditText firstTextEdit, secondTextEdit, textEdit3, fourthTextEdit, fifthTextEdit;
    EditText activeEditText = null;
    LinearLayout imgGallery, imgCloudImg, imgCamera, imgColor;
    ImageView rotateIcon, colorToolIcon, scaleIcon,
            rotateIcon1, deleteIcon1, scaleIcon1,
            rotateIcon2, deleteIcon2, scaleIcon2,
            rotateIcon3, alignToolIcon, scaleIcon3,
            rotateIcon4, previewImage, scaleIcon4;
    TextView infoText1, punchShadow, footerText, punchShader, statusText;
    Button duplicateButton;
    TextView editTxt, editTxt1, editTxt2, editTxt3, editTxt4;
    RecyclerView recyclerviewTemplate, stickerList, fontRecycler, colorRecycler, shaderRecycler, effectRecycler;
    SeekBar adjustSeekBar, alphaBar, shadowSeekBar;
    Button controlBtnSticker;
    ArrayList<ComponentInfo> textItems2;
    String imagePath, fontPath, colorPath, filePath, textFieldText, currentText;
    AutoResizeTextView watermarkText;
    boolean templateApplied;
    private String[] templateNames;
    String openFrom;
    private File tempFile = null;
    String defaultX = "0.0f";
    String textSize2 = "20";
    String letterSpacing = "0.0f";
    String rotation1 = "0";
    String defaultShadowOffset = "0.0f";
    String sizeValue2 = "20";
    String opacity = "0.0f";
    String shaderPath1 = "null",
            shaderPath2 = "null",
            shaderPath3 = "null",
            shaderPath4 = "null",
            shaderPath5 = "null",
            effectType = "",
            backgroundType = "Background",
            currentTemplate = "t1";
    private String userImageFlag = "no";
    int templateIndex = 1;
    int color = -1, paddingY, paddingX;
    int font2 = 0;
    boolean canEdit = true;
    String colorMode = "textclr", shaderMode = "textshader", fontMode = "textfont";
    float dpMargin;
    private LineColorPicker colorPicker;
    public boolean layer1Movable = true, layer2Movable = true, layer3Movable = true,
            layer4Movable = true, layer5Movable = true;
    boolean controllerVisible = true;
    ImageView boldIcon, italicIcon, underlineIcon, strikeIcon, leftArrow, right, topArrow, downArrow,
            formatTxtIcon, colorPreview1, fontTxtIcon, colorPreview2, previewImage3, colorPreview3,
            previewImage4, colorPreview4, colorTxtIcon, colorPreview5;
    TextView formatText, punchFormat, txtFont, punchFont, txtPunch, clrOpacityTxt, controlsTxt;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    ShaderAdapter shaderAdapter;
    ImageSelectAdapter templateAdapter;
    FilterAdapter filterAdapter;
    GPUImageFilter activeFilter;
    AVLoadingIndicatorView loadingIndicator;
    RenderTask textTask;
    RelativeLayout adLayout;
    ImageView watermarkImage;
    int defaultSize = 20;

    private void initViews() {
        adLayout = findViewById(R.id.watermark_rel);
        watermarkImage = findViewById(R.id.watermark_image);
        watermarkText = findViewById(R.id.watermark_text);
        paddingY = (int) getResources().getDimension(R.dimen.btn_size_with_margin);
        paddingX = (int) getResources().getDimension(R.dimen.margin5dp);
        // Convert DP to Pixels.
        dpMargin = DensityUtils.dpToPx(getApplication(), defaultSize + 80);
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

        effectPanel = findViewById(R.id.template_layout);
        canvasLayout = findViewById(R.id.complete_img);
        sizePanel = findViewById(R.id.top_option);
        doneButton = findViewById(R.id.done_add_quotes);
        gpuImageView = findViewById(R.id.gpuimage);
        // The filtered image view starts hidden. Choosing the no-filter entry makes it visible.
        gpuImageView.setVisibility(View.GONE);
        formatAllTypeLayout = findViewById(R.id.format_alltype);
        frameLayout = findViewById(R.id.lay_container);
        showPanelButton = findViewById(R.id.btn_layControls);
        RelativeLayout hueLayout = findViewById(R.id.lay_hue);
        colorPicker = findViewById(R.id.picker1);
        leftArrow = findViewById(R.id.left);
        topArrow = findViewById(R.id.top);
        right = findViewById(R.id.right);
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
        colorSwatchIcons[0] = (ImageView) findViewById(R.id.img1);
        colorSwatchIcons[1] = (ImageView) findViewById(R.id.img2);
        colorSwatchIcons[2] = (ImageView) findViewById(R.id.img3);
        colorSwatchIcons[3] = (ImageView) findViewById(R.id.img4);
        colorSwatchTxts[0] = (TextView) findViewById(R.id.txt_pixa);
        colorSwatchTxts[1] = (TextView) findViewById(R.id.txt_gallery);
        colorSwatchTxts[2] = (TextView) findViewById(R.id.txt_camera);
        colorSwatchTxts[3] = (TextView) findViewById(R.id.txt_color);
        // This is called after both swatch arrays are filled; index 0 starts highlighted.
        highlightTool(0);

        showPanelButton.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.aviView);
        loadingIndicator.setVisibility(View.INVISIBLE);
        bottomPanel = findViewById(R.id.controller_sticker);
        controlBtnSticker = findViewById(R.id.control_btn_stkr);
        controlsTxt = findViewById(R.id.controls_txt);
        clrOpacityTxt = findViewById(R.id.clr_opacity_txt);
        tabTxtRel = findViewById(R.id.tabtxtrel);
        tabPunchRel = findViewById(R.id.tabpunchrel);
        tabShadowPunch = findViewById(R.id.tabshadowpunch);
        tabShadowTxt = findViewById(R.id.tabShadowtxt);
        tabShaderPunch = findViewById(R.id.tabshaderpunch);
        tabShaderTxt = findViewById(R.id.tabshadertxt);
        tabFontPunch = findViewById(R.id.tabfontpunch);
        tabFontTxt = findViewById(R.id.tabfonttxt);
        tabFormatTxt = findViewById(R.id.tabformattxt);
        tabFormatPunch = findViewById(R.id.tabformatpunch);
        tabTxtRel.setOnClickListener(this);
        tabPunchRel.setOnClickListener(this);
        tabShadowPunch.setOnClickListener(this);
        tabShadowTxt.setOnClickListener(this);
        tabShaderPunch.setOnClickListener(this);
        tabShaderTxt.setOnClickListener(this);
        tabFontPunch.setOnClickListener(this);
        tabFontTxt.setOnClickListener(this);
        tabFormatTxt.setOnClickListener(this);
        tabFormatPunch.setOnClickListener(this);
        formatTxtIcon = findViewById(R.id.img_format_txt);
        colorPreview1 = findViewById(R.id.img_format_punch);
        fontTxtIcon = findViewById(R.id.img_font_txt);
        colorPreview2 = findViewById(R.id.img_font_punch);
        previewImage3 = findViewById(R.id.img_shadow_txt);
        colorPreview3 = findViewById(R.id.img_shadow_punch);
        previewImage4 = findViewById(R.id.img_shader_txt);
        colorPreview4 = findViewById(R.id.img_shader_punch);
        colorTxtIcon = findViewById(R.id.img_color_txt);
        colorPreview5 = findViewById(R.id.img_color_punch);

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
        infoText1 = findViewById(R.id.txt_shadow);
        punchShadow = findViewById(R.id.punch_shadow);
        footerText = findViewById(R.id.txt_shader);
        punchShader = findViewById(R.id.punch_shader);
        statusText = findViewById(R.id.txt_clr);
        txtPunch = findViewById(R.id.txt_punch);

        doneButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        textLayout1 = findViewById(R.id.fortext);
        stickerContainer = findViewById(R.id.sticker_pager);
        recyclerviewTemplate = findViewById(R.id.recyclerview_template);
        writeTextRel = findViewById(R.id.rel_write_text);
        backgroundRel = findViewById(R.id.rel_background);
        stickerRel = findViewById(R.id.rel_sticker);
        filterRel = findViewById(R.id.rel_filter);
        allEditLayout = findViewById(R.id.alledit_ll);
        toolPanel = findViewById(R.id.scroll_of_all_effects);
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
                    // applyTextSpans is applied instead.
                    if (fontMode.equals("textfont")) {
                        // fonts entries are asset paths. createFromAsset throws if the file is
                        // missing.
                        Typeface tf = Typeface.createFromAsset(getAssets(), DensityUtils.fonts[pos]);
                        activeEditText.setTypeface(tf, Typeface.NORMAL);
                        updateText(DensityUtils.fonts[pos]);
                    } else {
                        applyTextSpans(DensityUtils.fonts[pos]);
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
                int trendingColor = DensityUtils.colors[pos];
                canEdit = true;
                updateSelection();
                // Picking a colour resets opacity to fully opaque, 255.
                alphaSeekBar.setProgress(255);
                if (colorMode.equals("textclr")) {
                    clearSelectedTextAlign();
                    // A paint shader overrides the text colour's RGB, so any texture is cleared
                    // first or the new colour would not show.
                    activeEditText.getPaint().setShader(null);
                    activeEditText.postInvalidate();
                    activeEditText.requestLayout();
                    activeEditText.setTextColor(trendingColor);
                    // color keeps the last picked colour in both colour modes.
                    color = trendingColor;
                } else {
                    // "null" is the no-texture value, the same one the shaderPath fields hold. In
                    // the other colour mode the texture is reset before the colour is applied.
                    applyTexture("null");
                    applyColor(trendingColor);
                    color = trendingColor;
                }
                updateTextColor();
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
                        storeText(encryptShader);
                    } else {
                        applyTexture(encryptShader);
                    }
                }
                // This runs for both the clear and the apply branch.
                updateTextColor();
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
                    gpuImageView.b();
                    gpuImageView.setVisibility(View.VISIBLE);
                } else {
                    effectType = DensityUtils.filters[pos];
                    // Each filters entry must equal a FilterType constant name, or valueOf throws
                    // IllegalArgumentException.
                    applyFilter(FilterTools.createFilterForType(getApplicationContext(), FilterTools.FilterType.valueOf(effectType)), 50);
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
            public void onImageSelected(int pos) {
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
        sizeTabLayouts[0] = (RelativeLayout) findViewById(R.id.la_size);
        sizeTabLayouts[1] = (RelativeLayout) findViewById(R.id.la_fonts);
        sizeTabLayouts[2] = (RelativeLayout) findViewById(R.id.la_color);
        sizeTabLayouts[3] = (RelativeLayout) findViewById(R.id.la_shadow);
        sizeTabLayouts[4] = (RelativeLayout) findViewById(R.id.la_shader);
        tabLabels[0] = (TextView) findViewById(R.id.for_txt);
        tabLabels[1] = (TextView) findViewById(R.id.font_txt);
        tabLabels[2] = (TextView) findViewById(R.id.co_txt);
        tabLabels[3] = (TextView) findViewById(R.id.shw_txt);
        tabLabels[4] = (TextView) findViewById(R.id.shdr_txt);
        // This is called after all five tabLabels are assigned.
        highlightTextTab(R.id.for_txt);
        // DroidSans.ttf from the assets is the starting typeface.
        currentTypeface = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
        rotateRel.setOnClickListener(this);
        backgroundRel.setOnClickListener(this);
        stickerRel.setOnClickListener(this);
        filterRel.setOnClickListener(this);
        rl1 = findViewById(R.id.rl);
        firstTextEdit = findViewById(R.id.text);
        // These tags, text_tv through text_tv4, are what the shader listener compares to choose a
        // shaderPath slot.
        firstTextEdit.setTag("text_tv");
        // Each text starts locked, and the returned flag becomes that layer's movable state.
        layer1Movable = setTextLocked(true, firstTextEdit);
        rotateIcon = findViewById(R.id.rotate);
        // One shared touchListener serves all rotate and scale handles. The rotate_iv and scale_iv
        // tags are what tell the two kinds apart.
        rotateIcon.setTag("rotate_iv");
        rotateIcon.setOnTouchListener(touchListener);
        colorToolIcon = findViewById(R.id.delete);
        // All five delete-position icons share doneClickListener, and all five edit labels share
        // clearTextListener.
        colorToolIcon.setOnClickListener(doneClickListener);
        editTxt = findViewById(R.id.edit);
        editTxt.setOnClickListener(clearTextListener);
        scaleIcon = findViewById(R.id.scale);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(touchListener);

        rl2 = findViewById(R.id.rl1);
        secondTextEdit = findViewById(R.id.text1);
        secondTextEdit.setTag("text_tv1");
        layer2Movable = setTextLocked(true, secondTextEdit);
        rotateIcon1 = findViewById(R.id.rotate1);
        rotateIcon1.setTag("rotate_iv");
        rotateIcon1.setOnTouchListener(touchListener);
        deleteIcon1 = findViewById(R.id.delete1);
        deleteIcon1.setOnClickListener(doneClickListener);
        editTxt1 = findViewById(R.id.edit1);
        editTxt1.setOnClickListener(clearTextListener);
        scaleIcon1 = findViewById(R.id.scale1);
        scaleIcon1.setTag("scale_iv");
        scaleIcon1.setOnTouchListener(touchListener);

        rl3 = findViewById(R.id.rl2);
        textEdit3 = findViewById(R.id.text2);
        textEdit3.setTag("text_tv2");
        layer3Movable = setTextLocked(true, textEdit3);
        rotateIcon2 = findViewById(R.id.rotate2);
        rotateIcon2.setTag("rotate_iv");
        rotateIcon2.setOnTouchListener(touchListener);
        deleteIcon2 = findViewById(R.id.delete2);
        deleteIcon2.setOnClickListener(doneClickListener);
        editTxt2 = findViewById(R.id.edit2);
        editTxt2.setOnClickListener(clearTextListener);
        scaleIcon2 = findViewById(R.id.scale2);
        scaleIcon2.setTag("scale_iv");
        scaleIcon2.setOnTouchListener(touchListener);

        rl4 = findViewById(R.id.rl3);
        fourthTextEdit = findViewById(R.id.text3);
        fourthTextEdit.setTag("text_tv3");
        layer4Movable = setTextLocked(true, fourthTextEdit);
        rotateIcon3 = findViewById(R.id.rotate3);
        rotateIcon3.setTag("rotate_iv");
        rotateIcon3.setOnTouchListener(touchListener);
        alignToolIcon = findViewById(R.id.delete3);
        alignToolIcon.setOnClickListener(doneClickListener);
        editTxt3 = findViewById(R.id.edit3);
        editTxt3.setOnClickListener(clearTextListener);
        scaleIcon3 = findViewById(R.id.scale3);
        scaleIcon3.setTag("scale_iv");
        scaleIcon3.setOnTouchListener(touchListener);

        rl5 = findViewById(R.id.rl4);
        fifthTextEdit = findViewById(R.id.text4);
        fifthTextEdit.setTag("text_tv4");
        layer5Movable = setTextLocked(true, fifthTextEdit);
        rotateIcon4 = findViewById(R.id.rotate4);
        rotateIcon4.setTag("rotate_iv");
        rotateIcon4.setOnTouchListener(touchListener);
        previewImage = findViewById(R.id.delete4);
        previewImage.setOnClickListener(doneClickListener);
        editTxt4 = findViewById(R.id.edit4);
        editTxt4.setOnClickListener(clearTextListener);
        scaleIcon4 = findViewById(R.id.scale4);
        scaleIcon4.setTag("scale_iv");
        scaleIcon4.setOnTouchListener(touchListener);

        // Holding an arrow repeats the nudge. moveSticker takes one of four keys: decX, incrX,
        // decY or incrY.
        leftArrow.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveSticker("decX");
                    }
                }));

        right.setOnTouchListener(new com.torrolin.textoverphoto.utils.RepeatListener(200, 100,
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
                int count2 = textLayout1.getChildCount();
                // count2 is read before the loop, so copies added during the loop are never
                // visited. Reading the count live would meet each new copy, whose border is
                // visible, and duplicate it again without end.
                for (int j = 0; j < count2; j++) {
                    View stickerView2 = textLayout1.getChildAt(j);
                    if (stickerView2 instanceof StickerView) {
                        StickerView stickerView2new = (StickerView) stickerView2;
                        if (stickerView2new.getBorderVisbilty() == true) {
                            // Every sticker with a visible border is copied. The border then moves
                            // from the original to the copy, so the copy becomes the selected one.
                            StickerView view = new StickerView(MainActivity.this);
                            view.setComponentInfo(stickerView2new.getComponentInfo());
                            textLayout1.addView(view);
                            stickerView2new.setBorderVisibility(false);
                            // The size is set after addView, using the container's current width
                            // and height.
                            view.setMainSize(
                                    textLayout1.getWidth(), textLayout1.getHeight());
                            view.setTouchCallback(MainActivity.this);
                            view.setBorderVisibility(true);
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
}
