// Stand-in for the maker's in-house "more apps" strip (its service, which lists the developer's
// apps, can't be had here): a header over a list that stays empty.
package com.quareto.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {
    public TextView headerText;
    private int textColor;
    private Typeface typeface;
    private int typefaceStyle;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerText = new TextView(context);
        addView(headerText);
    }

    /** Lists the apps of developerName; the service is not reachable, so none come. */
    public void loadApps(String developerName) {
        loadApps(getContext().getPackageName(), developerName);
    }

    /** Lists the apps of developerName other than packageName; none come without the service. */
    public void loadApps(String packageName, String developerName) {
    }

    /** Colour of the apps' names in the list. */
    public void settextcolor(int color) {
        textColor = color;
    }

    /** Typeface of the apps' names in the list. */
    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
    }
}
