/*
 * A text view whose three constructors each load a typeface from the app's assets and apply it.
 * The asset path comes from AppSettings.getBodyFont(), so every instance, whether built in code or
 * inflated from XML, shows that font.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomHeaderTextView extends TextView {

    public CustomHeaderTextView(Context context) {
        super(context);

        // Replaces any typeface set by the attributes passed to super just above.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getBodyFont());
        setTypeface(customFont);
    }

    public CustomHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getBodyFont());
        setTypeface(customFont);
    }

    public CustomHeaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getBodyFont());
        setTypeface(customFont);
    }
}
