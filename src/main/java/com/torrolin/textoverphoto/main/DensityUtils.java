package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torrolin.textoverphoto.utils.ShaderSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Editor helpers: dp/px conversion, the border and handles of a text box, the keyboard, word
 * bounds, the text entry dialog, saving bitmaps, fitting text into a box, and the editor's data
 * (fonts, colours, shaders, filters, templates).
 */
public class DensityUtils {

    /** Asset paths of the fonts offered in the font list. */
    public static String[] fonts = {"DroidSans.ttf", "PTC55F.ttf", "PTC75F.ttf", "fonts/font4.ttf",
            "fonts/font5.ttf", "fonts/font6.ttf", "fonts/font7.ttf", "fonts/font8.ttf"};

    /** Palette of the colour list. */
    public static int[] colors = {Color.WHITE, Color.BLACK, 0xFFB6B4B4, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548};

    /** Colours of the line colour picker, as Color.parseColor reads them. */
    public static String[] colorCodes = {"#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800",
            "#795548"};

    /**
     * Position 0 is the "no shader" entry, a drawable name; the others are keys of shader art for
     * JniUtils.decryptResourceJNI.
     */
    public static String[] shaders = {"no_shader", "shader1", "shader2", "shader3", "shader4",
            "shader5", "shader6", "shader7", "shader8"};

    /** Names of the GPU filters, each a constant of EffectHelper.FilterType; 0 is "no filter". */
    public static String[] filters = {"NONE", "CONTRAST", "GRAYSCALE", "SHARPEN", "SEPIA",
            "SOBEL_EDGE_DETECTION", "EMBOSS", "POSTERIZE", "GAMMA", "BRIGHTNESS", "INVERT", "HUE",
            "PIXELATION", "SATURATION", "EXPOSURE", "VIGNETTE", "SKETCH", "SWIRL", "HAZE",
            "KUWAHARA", "MONOCHROME"};

    /** Keys of the template art, in the order of R.array.template_array; "tN" is template N. */
    public static String[] templates = {"t1", "t2", "t3", "t4", "t5", "t6"};

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(int px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Typeface of the app's own buttons and labels. */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "PTC75F.ttf");
    }

    /** Shows the border and handles of a text box: every child after the text (child 0). */
    public static void showBorder(RelativeLayout box) {
        for (int i = 1; i < box.getChildCount(); i++) {
            box.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /** Hides the border and handles of a text box; INVISIBLE keeps the box's size. */
    public static void hideBorder(RelativeLayout box) {
        for (int i = 1; i < box.getChildCount(); i++) {
            box.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Start of the word around position: the index after the nearest whitespace before it. */
    public static int findWordStart(String text, int position) {
        int start = Math.max(0, Math.min(position, text.length()));
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    /** End of the word around position: the index of the first whitespace from it on. */
    public static int findWordEnd(String text, int position) {
        int end = Math.max(0, Math.min(position, text.length()));
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * A dialog to type the text of a box: it starts with target's text in active's typeface, and
     * OK writes the typed text into target.
     */
    public static void openTextEditor(Activity activity, final EditText target, EditText active) {
        final EditText input = new EditText(activity);
        input.setText(target.getText().toString());
        input.setTypeface(active.getTypeface());
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Writes the bitmap as a PNG into the app's files folder and returns its path, or "" when it
     * could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String prefix) {
        File file = new File(context.getFilesDir(), prefix + "Image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text with each range at its size, or at
     * defaultSize when the range has none, and the mask bitmap as a shader over the ranges.
     * Ranges past the end of the text are left out.
     */
    public static SpannableStringBuilder buildSpannable(Context context, EditText editText,
            ArrayList<ComponentInfo> ranges, int defaultSize, SpannableString text, boolean dip,
            Bitmap mask) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text.toString());
        for (ComponentInfo range : ranges) {
            if (range.getEnd() <= sb.length() && range.getStart() < range.getEnd()) {
                int size = range.getSize() > 0 ? range.getSize() : defaultSize;
                sb.setSpan(new AbsoluteSizeSpan(size, dip), range.getStart(), range.getEnd(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (mask != null) {
                    sb.setSpan(new ShaderSpan(new BitmapShader(mask, Shader.TileMode.MIRROR,
                            Shader.TileMode.MIRROR)), range.getStart(), range.getEnd(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    /**
     * The largest text size in px, from min to max, at which the text (its ranges at the same
     * size) fits the rectangle: its lines no wider and all of them no higher than the rectangle.
     * Returns min when none fits.
     */
    public static int calculateFittingSize(Context context, EditText editText,
            ArrayList<ComponentInfo> ranges, int min, int max, SpannableStringBuilder sb,
            RectF rect, TextPaint paint, int gravity, SpannableString text) {
        int low = min;
        int high = max;
        int best = min;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (fits(sb, ranges, mid, rect, paint, gravity)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    private static boolean fits(SpannableStringBuilder sb, ArrayList<ComponentInfo> ranges,
            int size, RectF rect, TextPaint paint, int gravity) {
        SpannableStringBuilder sized = new SpannableStringBuilder(sb);
        for (AbsoluteSizeSpan span : sized.getSpans(0, sized.length(), AbsoluteSizeSpan.class)) {
            sized.removeSpan(span);
        }
        for (ComponentInfo range : ranges) {
            if (range.getEnd() <= sized.length() && range.getStart() < range.getEnd()) {
                sized.setSpan(new AbsoluteSizeSpan(size), range.getStart(), range.getEnd(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextPaint measure = new TextPaint(paint);
        measure.setTextSize(size);
        int width = (int) rect.width();
        Layout.Alignment alignment;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(sized, 0, sized.length(), measure, width)
                .setAlignment(alignment).setIncludePad(true).build();
        if (layout.getHeight() > rect.height()) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > rect.width()) {
                return false;
            }
            // a word broken inside itself over two lines does not fit either
            int end = layout.getLineEnd(i);
            if (i < layout.getLineCount() - 1 && end > 0 && end < sized.length()
                    && !Character.isWhitespace(sized.charAt(end - 1))
                    && !Character.isWhitespace(sized.charAt(end))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The largest size in px among defaultPx, rangePx and the sizes (in dp) of the ranges
     * that lie in the text: the headroom of a box is this minus its own size.
     */
    public static int calculateSizeLimit(Context context, EditText editText, int defaultPx,
            int rangePx, ArrayList<ComponentInfo> ranges) {
        float density = context.getResources().getDisplayMetrics().density;
        int limit = Math.max(defaultPx, rangePx);
        for (ComponentInfo range : ranges) {
            if (range.getEnd() <= editText.getText().length()) {
                limit = Math.max(limit, (int) (range.getSize() * density));
            }
        }
        return limit;
    }
}
