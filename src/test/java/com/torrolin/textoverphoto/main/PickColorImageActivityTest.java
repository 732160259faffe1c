/*
 * Checks that the colour picker returns the colour of the touched pixel of
 * MainActivity.compositeBitmap, and that it echoes the extras it was started with. The test writes
 * a 100x50 picture, red on the left half and blue on the right, into that static field before
 * building the activity. It touches a point in the blue half, presses done and reads the result
 * intent.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrolin.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickColorImageActivityTest {

    @Test
    public void theTouchedPixelsColourComesBackWithTheOtherExtras() {
        // the captured editor: left half red, right half blue
        Bitmap composite = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        composite.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                composite.setPixel(x, y, Color.BLUE);
            }
        }
        // The activity reads its picture from this static field, so it is set before the activity
        // is built.
        MainActivity.compositeBitmap = composite;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickColorImageActivity.class)
                .putExtra("way", "stckrColor").putExtra("visiPosition", 3).putExtra("color", Color.WHITE);
        PickColorImageActivity activity = Robolectric.buildActivity(PickColorImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View picture = activity.findViewById(R.id.pick_image);
        // The touch offset assumes the picture is drawn centred and scaled by the smaller of the
        // two ratios. Then 25 bitmap pixels right of the view centre is bitmap x 75, inside the
        // blue half.
        float scale = Math.min(picture.getWidth() / 100f, picture.getHeight() / 50f);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                picture.getWidth() / 2f + 25 * scale, picture.getHeight() / 2f, 0));
        activity.findViewById(R.id.pick_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("stckrColor", result.getStringExtra("way"));
        assertEquals(3, result.getIntExtra("visiPosition", -1));
        assertEquals(Color.BLUE, result.getIntExtra("color", 0));
    }
}
