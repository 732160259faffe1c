/*
 * Lets the user sample a colour by touching the composite picture, then hands the sampled colour
 * back with the two routing values it received. The touch listener keeps color and the swatch in
 * step, and Done copies that field, so the result holds the last in-bounds touch, or the incoming
 * colour if none landed on the picture.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torrolin.textoverphoto.R;

/**
 * The eyedropper (request 1923). It shows MainActivity.compositeBitmap; the colour of the pixel
 * last touched becomes the colour, shown in the swatch. Done returns way, visiPosition and color;
 * Back returns RESULT_CANCELED.
 */
public class PickColorImageActivity extends Activity {

    private String way;
    private int visiPosition;
    private int color;
    private View swatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap bitmap = MainActivity.compositeBitmap;
        // Without the shared bitmap there is nothing to sample; finishing before setContentView
        // leaves the result as RESULT_CANCELED.
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pick_color);
        way = getIntent().getStringExtra("way");
        visiPosition = getIntent().getIntExtra("visiPosition", 0);
        // Missing extras default to 0, which as a colour is fully transparent black.
        color = getIntent().getIntExtra("color", 0);
        swatch = findViewById(R.id.pick_swatch);
        swatch.setBackgroundColor(color);

        final ImageView picture = findViewById(R.id.pick_image);
        picture.setImageBitmap(bitmap);
        picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch goes back through the fit-centre matrix to the bitmap's own pixels.
                Matrix inverse = new Matrix();
                picture.getImageMatrix().invert(inverse);
                float[] point = {event.getX() - picture.getPaddingLeft(), event.getY() - picture.getPaddingTop()};
                inverse.mapPoints(point);
                // Casting truncates toward zero, so a point just left of or above the picture,
                // such as -0.4, still maps to column or row 0.
                int x = (int) point[0], y = (int) point[1];
                // Keeps getPixel inside the bitmap; touches on the empty bands around a
                // fit-centred picture are ignored.
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    color = bitmap.getPixel(x, y);
                    swatch.setBackgroundColor(color);
                }
                // Returning true keeps the later events of the same gesture coming, so dragging
                // updates the colour continuously.
                return true;
            }
        });
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("way", way);
                data.putExtra("visiPosition", visiPosition);
                data.putExtra("color", color);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
