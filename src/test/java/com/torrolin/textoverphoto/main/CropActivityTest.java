/*
 * Drives the crop screen with a real bitmap. A half-red, half-blue PNG is written to the app's
 * files directory and passed by path. The test then either drags the crop frame's top-left corner
 * to the picture's middle and presses Done, or presses Back. Done must return RESULT_OK with a
 * picture path and the isDeleted flag it was given. Back must return RESULT_CANCELED, leave the
 * source untouched and leave the cache directory empty. Native graphics mode lets the pixels be
 * read back.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torrolin.textoverphoto.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** A 100x50 picture: left half red, right half blue. */
    private File picture() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                bmp.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActivityController<CropActivity> open(File source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("imagePath", source.getAbsolutePath())
                .putExtra("isDeleted", true);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        // Idling runs any tasks queued on the main looper during setup, so their effects are in
        // place before the test reads the frame's size.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void draggingTheLeftCornerToTheMiddleKeepsTheRightHalf() throws Exception {
        File source = picture();
        CropActivity activity = open(source).get();
        View frame = ((FrameLayout) activity.findViewById(R.id.crop_area)).getChildAt(0);
        // The picture is fitted into the frame and centred. For example, a 400x400 frame gives
        // scale min(4, 8) = 4, an image 400x200, left 0 and top 100; that left/top point is the
        // picture's top-left corner in view coordinates.
        float scale = Math.min(frame.getWidth() / 100f, frame.getHeight() / 50f);
        float left = (frame.getWidth() - 100 * scale) / 2, top = (frame.getHeight() - 50 * scale) / 2;

        touch(frame, MotionEvent.ACTION_DOWN, left, top);
        // Moving right by 50 picture pixels times the scale puts the crop's left edge at column
        // 50, the red/blue border.
        touch(frame, MotionEvent.ACTION_MOVE, left + 50 * scale, top);
        touch(frame, MotionEvent.ACTION_UP, left + 50 * scale, top);
        activity.findViewById(R.id.crop_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("isDeleted", false));
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
        // The width may be off by one after view coordinates are mapped back to picture pixels;
        // the full height of 50 is kept.
        assertTrue(Math.abs(cropped.getWidth() - 50) <= 1);
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, 49));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsCanceledAndWritesNothing() throws Exception {
        File source = picture();
        long size = source.length();
        CropActivity activity = open(source).get();
        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
        // The source keeps its length and the cache directory has no entries, so Back wrote no
        // file.
        assertEquals(size, source.length());
        assertEquals(0, activity.getCacheDir().list().length);
    }
}
