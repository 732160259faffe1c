package com.torrolin.textoverphoto.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

/** Test helper: lays a grid out and hands back the view of one of its cells. */
final class Grids {
  private Grids() {}

  static View cell(RecyclerView list, int position, int viewId) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 4000);
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The centre pixel of the picture Glide put into the cell's image view. */
  static int loadedPixel(RecyclerView list, int position) throws InterruptedException {
    ImageView image = (ImageView) cell(list, position, com.torrolin.textoverphoto.R.id.imageView);
    for (int i = 0; i < 400 && shadowOf(image.getDrawable()).getCreatedFromResId()
        == com.torrolin.textoverphoto.R.drawable.no_image; i++) {
      idle();
      Thread.sleep(5);
    }
    Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }
}
