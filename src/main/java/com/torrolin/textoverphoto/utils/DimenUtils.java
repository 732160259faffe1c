package com.torrolin.textoverphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torrolin.textoverphoto.R;

public class DimenUtils {

    /**
     * A copy of image with the watermark drawn in its bottom-right corner, inset by
     * R.dimen.watermark_margin, where the editor shows it on screen.
     */
    public static Bitmap addWatermark(Context context, Bitmap image, Bitmap watermark) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        float margin = context.getResources().getDimension(R.dimen.watermark_margin);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth() - margin,
                result.getHeight() - watermark.getHeight() - margin, null);
        return result;
    }
}
