/*
 * A text view whose three constructors each load a typeface from the app's assets and apply it.
 * The asset path comes from AppSettings.getTitleFont(), so every instance, whether built in code
 * or inflated from XML, shows that font.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);

        // Replaces any typeface set during the call to super just above.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getTitleFont());
        setTypeface(customFont);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getTitleFont());
        setTypeface(customFont);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface customFont = Typeface.createFromAsset(context.getAssets(),AppSettings.getTitleFont());
        setTypeface(customFont);
    }
}
