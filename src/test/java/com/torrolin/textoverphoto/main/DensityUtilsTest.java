/*
 * Tests static helpers of DensityUtils and EffectHelper against an EditText in a Robolectric
 * context. It covers word boundaries around a tap index, the text size fitted to a rectangle, the
 * size limit taken from styled ranges, and the match between the filter-name list and
 * EffectHelper's filter types and adjusters.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DensityUtilsTest {

    @Test
    public void wordBoundsAroundATap() {
        String text = "hello big world";
        // Index 7 is the i of "big" (the space is 5, b is 6); the word starts at 6 and ends at 9,
        // the following space, so the end is exclusive.
        assertEquals(6, DensityUtils.findWordStart(text, 7));
        assertEquals(9, DensityUtils.findWordEnd(text, 7));
        assertEquals(0, DensityUtils.findWordStart(text, 0));
        // An index equal to the text length, 15, returns the length.
        assertEquals(15, DensityUtils.findWordEnd(text, 15));
        // a tap on the space before "big" ends the word "hello" there, so no new word is picked
        assertEquals(DensityUtils.findWordEnd(text, 5), 5);
    }

    @Test
    public void fittingShrinksLongerTextAndNeverBreaksAWord() {
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        RectF rect = new RectF(0, 0, 300, 200);
        // Both texts use the same 300x200 box, so the longer text must come out smaller.
        int shortSize = fit(box, "Hi", rect);
        int longSize = fit(box, "Hi there, a much longer line of text", rect);
        assertTrue(shortSize > longSize);
        assertTrue(shortSize <= 200);
        // one long word must fit on one line: its width at the fitted size is within the box
        int wordSize = fit(box, "Extraordinarily", rect);
        box.getPaint().setTextSize(wordSize);
        assertTrue(box.getPaint().measureText("Extraordinarily") <= 300);
        // Two sizes larger, the word must overflow the 300 width unless that size is already above
        // the 200 height. So the fitted size is within 2 of the largest size that fits.
        box.getPaint().setTextSize(wordSize + 2);
        assertTrue(box.getPaint().measureText("Extraordinarily") > 300
                || wordSize + 2 > 200);
    }

    private int fit(EditText box, String text, RectF rect) {
        // Starts from an empty range list, builds the spannable from it, then asks for a size
        // between 5 and 1000 for the rectangle, using the box's paint and gravity.
        ArrayList<ComponentInfo> ranges = new ArrayList<>();
        SpannableString s = new SpannableString(text);
        SpannableStringBuilder sb = DensityUtils.buildSpannable(box.getContext(), box, ranges, 20, s, true, null);
        return DensityUtils.calculateFittingSize(box.getContext(), box, ranges, 5, 1000, sb, rect,
                box.getPaint(), box.getGravity(), s);
    }

    @Test
    public void sizeLimitCountsOnlyRangesInsideTheText() {
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        box.setText("abcdef");
        float density = box.getResources().getDisplayMetrics().density;
        ArrayList<ComponentInfo> ranges = new ArrayList<>();
        ranges.add(range(0, 3, 40));
        // The limit is the 40 dp range converted to pixels; at density 2 that would be 80.
        assertEquals((int) (40 * density), DensityUtils.calculateSizeLimit(box.getContext(), box, 10, 10, ranges));
        ranges.add(range(2, 9, 90));
        // The added range ends at 9, past the six characters, so its 90 dp does not raise the
        // limit.
        assertEquals((int) (40 * density), DensityUtils.calculateSizeLimit(box.getContext(), box, 10, 10, ranges));
    }

    private static ComponentInfo range(int start, int end, int sizeDp) {
        ComponentInfo c = new ComponentInfo();
        c.setStart(start);
        c.setEnd(end);
        c.setSize(sizeDp);
        return c;
    }

    @Test
    public void everyFilterNameIsAFilterTypeAndAdjustersReachTheFilter() {
        // Starts at 1 because the first name is not a filter type; valueOf throws if any later
        // name is not one.
        for (int i = 1; i < DensityUtils.filters.length; i++) {
            EffectHelper.FilterType type = EffectHelper.FilterType.valueOf(DensityUtils.filters[i]);
            assertTrue(EffectHelper.createFilter(RuntimeEnvironment.getApplication(), type) != null);
        }
        // With this count check, the names after the first equal the number of filter types.
        assertEquals(DensityUtils.filters.length - 1, EffectHelper.FilterType.values().length);

        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) EffectHelper.createFilter(
                RuntimeEnvironment.getApplication(), EffectHelper.FilterType.EMBOSS);
        EffectHelper.FilterAdjuster adjuster = new EffectHelper.FilterAdjuster(emboss);
        assertTrue(adjuster.canAdjust());
        adjuster.adjust(25);
        // Adjusting to 25 leaves the emboss intensity at 1.0.
        assertEquals(1.0f, emboss.getIntensity(), 0.001f);
        // A grayscale filter has no strength setting, so its adjuster reports that it cannot
        // adjust.
        assertFalse(new EffectHelper.FilterAdjuster(new GPUImageGrayscaleFilter()).canAdjust());
    }
}
