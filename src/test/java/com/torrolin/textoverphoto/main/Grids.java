package com.torrolin.textoverphoto.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
}
