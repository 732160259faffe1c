/*
 * Picks the largest text size, in whole-pixel steps down from the size set at construction, at
 * which the wrapped text fits the height and its longest word fits the width. It refits on every
 * size or text change.
 */
package com.torrolin.textoverphoto.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size it was given, until the text fits its bounds.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_SIZE = 6f;
    private float maxSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once, in pixels; a later setTextSize from outside does not change this starting
        // size.
        maxSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth(), getHeight());
    }

    private void fit(int w, int h) {
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Also covers calls before layout, when width and height are 0, and any made before the
        // constructor has set maxSize.
        if (width <= 0 || height <= 0 || maxSize <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float size = maxSize;
        // Example: from 40 it tries 40, 39 and so on down to 7; if none fits, size ends at 6
        // without being tested.
        while (size > MIN_SIZE) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            // Word width is checked too, because a word wider than the line is broken inside it
            // and would pass the height test alone.
            if (layout.getHeight() <= height && paint.measureText(longestWord(text)) <= width) {
                break;
            }
            size -= 1f;
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private static String longestWord(CharSequence text) {
        String longest = "";
        for (String word : text.toString().split("\\s+")) {
            if (word.length() > longest.length()) {
                longest = word;
            }
        }
        return longest;
    }
}
