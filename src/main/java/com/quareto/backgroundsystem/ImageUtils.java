/*
 * Supplies the pixel math and bitmap building used to size thumbnails and the full-image
 * placeholder. createTiledBitmap rasterises a drawable through drawableToBitmap and repeats it
 * across a bitmap of the requested size.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ImageUtils {
    public static int dpToPx(Context context, int dp)
    {
        // Scales by the physical horizontal dpi over the 160 dpi baseline, so a screen with 320
        // xdpi turns 2 dp into 4 px.
        return  Math.round(dp*(context.getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int getScreenWidth()
    {
        // Reads system-wide display metrics, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    // Fits the given width/height ratio inside the limits
    public static int[] computeFittedSize(float ratio, int limitWidth, int limitHeight)
    {
        float limitFitWidth,limitFitHeight;
        limitFitWidth=limitWidth;
        limitFitHeight=limitHeight;
        // The ratio is width over height. On 1080x1920, ratio 1 gives a height of 1080, which
        // fits, so the result is 1080x1080. Ratio 0.5 gives a height of 2160, which is too tall,
        // so the second branch takes a width of 1920*0.5 = 960 and returns 960x1920.
        float limitHeightByWidth=limitFitWidth/ratio;
        float limitWidthByHeight=limitFitHeight*ratio;
        int[] dimensions={limitWidth,limitHeight};
        // limitFitWidth equals limitWidth, so only the height test decides this branch.
        if (limitFitWidth<=limitWidth && limitHeightByWidth<=limitFitHeight)
        {
            dimensions[0]=limitWidth;
            dimensions[1]=(int)limitHeightByWidth;
        }
        else if (limitWidthByHeight<=limitFitWidth && limitFitHeight<=limitHeight)
        {
            dimensions[0]=(int)limitWidthByHeight;
            dimensions[1]=limitHeight;
        }
        // If neither branch matches, as with a NaN ratio, the full limits come back unchanged. A
        // ratio of 0 yields width 0, which createBitmap rejects.
        return dimensions;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId)
    {
        Drawable drawable=context.getResources().getDrawable(drawableId);
        Canvas canvas = new Canvas();
        // Width and Height of image
        int width, height;
        // Intrinsic size of the drawable
        width = drawable.getIntrinsicWidth();
        // A drawable with no intrinsic size reports -1 here, and createBitmap then throws
        // IllegalArgumentException.
        height = drawable.getIntrinsicHeight();

        // Prepare bitmap reference
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Set bitmap in the canvas
        canvas.setBitmap(bitmap);
        // Set the drawable size
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Draw the bitmap on the canvas
        drawable.draw(canvas);
        return bitmap;
	}

    public static Bitmap createTiledBitmap(Context context, int drawableId, int width, int height)
    {
        Rect rect=new Rect(0,0,width,height);
        Paint paint=new Paint();
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inScaled=false;
        Bitmap tile=drawableToBitmap(context,drawableId);

        // REPEAT on both axes repeats the tile from the origin to fill whatever rectangle the
        // paint draws.
        paint.setShader(new BitmapShader(tile,Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        Bitmap retval= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retval);
        canvas.drawRect(rect, paint);
        return retval;
    }
}
