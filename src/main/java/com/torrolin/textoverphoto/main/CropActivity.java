/*
 * Lets the user pick a rectangle of a picture and saves that part as a PNG. onCreate loads the
 * bitmap and hands it to the nested CropView, which fits it into the view and moves or resizes a
 * view-space frame from touch events. saveCrop asks the view for the frame in bitmap pixels,
 * copies that region, writes it and finishes with the path. Both share one bitmap, and getCropRect
 * needs onSizeChanged to have laid the picture out first.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen (request 1921). It shows the picture at imagePath with a frame over it; the
 * user drags the frame's corners to resize it, or its inside to move it. Done writes the framed
 * part over the source when isDeleted (a temporary download, which the editor removes once
 * loaded), else to a new file, and returns its path as imagePath, with isDeleted passed back
 * unchanged.
 * Back returns RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    private CropView cropView;
    private Bitmap bitmap;
    /**
     * Read once from the intent; it decides whether saveCrop overwrites the source path or writes
     * a new cache file, and it is sent back unchanged.
     */
    private boolean isDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        String imagePath = getIntent().getStringExtra("imagePath");
        isDeleted = getIntent().getBooleanExtra("isDeleted", false);
        // A missing path or a picture that cannot be loaded ends the screen before any view is
        // built; the return keeps the listeners from being set up around a null cropView.
        bitmap = imagePath == null ? null : ResourceLoader.loadBitmap(imagePath, this);
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.error_img), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);

        findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Rect part = cropView.getCropRect();
        // getCropRect keeps width and height at least 1, which createBitmap requires.
        Bitmap cropped = Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
        // The source path is read again from the intent; a new file carries a millisecond
        // timestamp in its name, so crops made at different times get different names.
        File file = isDeleted ? new File(getIntent().getStringExtra("imagePath"))
                : new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On a write error the screen stays open and no result is set, so Done can be tapped
            // again.
            ErrorLogger.logError(e, "Exception");
            Toast.makeText(this, getString(R.string.error_txt), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("imagePath", file.getAbsolutePath());
        data.putExtra("isDeleted", isDeleted);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The picture fitted into the view, and the frame over it in view coordinates. The frame
     * starts around the whole picture and always stays on it.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final RectF image = new RectF();
        private final RectF frame = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Touch radius of a corner, 24 dp in pixels; it also sets the border stroke (grab / 8) and
         * the corner squares (2 * grab / 3 wide).
         */
        private final float grab;
        private final float minSide;
        /**
         * What the current touch moves: 0 nothing, 1 top-left, 2 top-right, 3 bottom-left,
         * 4 bottom-right corner, 5 the whole frame.
         */
        private int dragging;
        /**
         * Position of the previous event, updated on every event including DOWN, so the first MOVE
         * is measured from the touch-down point.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            grab = 24 * context.getResources().getDisplayMetrics().density;
            minSide = 2 * grab;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the whole picture and centres it: a 2000 x 1000 bitmap in a 1000 x 1500 view
            // gets scale min(0.5, 1.5) = 0.5, so image becomes (0, 500, 1000, 1000).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // Each size change resets the frame to the whole picture, dropping any crop in
            // progress.
            frame.set(image);
        }

        /**
         * The framed part in the picture's own pixels.
         */
        Rect getCropRect() {
            // Inverts the fit: with scale 0.5 and image.left 0, a frame edge at view x 250 becomes
            // bitmap x 500; the result is clamped to the bitmap and kept at least 1 pixel wide and
            // high.
            float scale = image.width() / bitmap.getWidth();
            int left = Math.round((frame.left - image.left) / scale);
            int top = Math.round((frame.top - image.top) / scale);
            int right = Math.round((frame.right - image.left) / scale);
            int bottom = Math.round((frame.bottom - image.top) / scale);
            return new Rect(Math.max(0, left), Math.max(0, top),
                    Math.max(left + 1, Math.min(bitmap.getWidth(), right)),
                    Math.max(top + 1, Math.min(bitmap.getHeight(), bottom)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            paint.setStyle(Paint.Style.FILL);
            // Dims the picture outside the frame with four bands: top and bottom span the full
            // width, left and right only the frame's height, so no area is dimmed twice.
            paint.setColor(0x99000000);
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(grab / 8);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
            paint.setStyle(Paint.Style.FILL);
            float h = grab / 3;
            for (float[] c : new float[][]{{frame.left, frame.top}, {frame.right, frame.top},
                    {frame.left, frame.bottom}, {frame.right, frame.bottom}}) {
                canvas.drawRect(c[0] - h, c[1] - h, c[0] + h, c[1] + h, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested before the inside, so a touch near a corner resizes
                    // rather than moves; when two corners are in reach on a small frame, the
                    // earlier test wins, top-left first.
                    dragging = near(x, frame.left) && near(y, frame.top) ? 1
                            : near(x, frame.right) && near(y, frame.top) ? 2
                            : near(x, frame.left) && near(y, frame.bottom) ? 3
                            : near(x, frame.right) && near(y, frame.bottom) ? 4
                            : frame.contains(x, y) ? 5 : 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    drag(x - lastX, y - lastY);
                    invalidate();
                    break;
                default:
                    dragging = 0;
            }
            lastX = x;
            lastY = y;
            // Consuming every event, including a DOWN outside the frame, keeps the following MOVE
            // events coming to this view.
            return true;
        }

        private boolean near(float a, float b) {
            return Math.abs(a - b) <= grab;
        }

        private void drag(float dx, float dy) {
            if (dragging == 5) {
                // Clamps the move so the frame stays on the picture: with frame.left 10 px right
                // of image.left, a drag of dx -30 is cut to -10.
                dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
                dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
                frame.offset(dx, dy);
                return;
            }
            // Minimum side, capped at the picture's displayed size so a picture smaller than
            // minSide on screen can still be framed.
            float side = Math.min(minSide, Math.min(image.width(), image.height()));
            if (dragging == 1 || dragging == 3) {
                // Each edge is clamped to the picture and kept side away from the opposite edge;
                // dragging 0 matches no branch and changes nothing.
                frame.left = Math.max(image.left, Math.min(frame.right - side, frame.left + dx));
            }
            if (dragging == 2 || dragging == 4) {
                frame.right = Math.min(image.right, Math.max(frame.left + side, frame.right + dx));
            }
            if (dragging == 1 || dragging == 2) {
                frame.top = Math.max(image.top, Math.min(frame.bottom - side, frame.top + dy));
            }
            if (dragging == 3 || dragging == 4) {
                frame.bottom = Math.min(image.bottom, Math.max(frame.top + side, frame.bottom + dy));
            }
        }
    }
}
