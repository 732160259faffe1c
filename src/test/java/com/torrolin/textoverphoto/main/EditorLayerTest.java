/*
 * Robolectric tests of the editor's layer panel. Each test opens a freeStyle editor, adds a text
 * box and stickers, opens the panel, and compares the panel's rows (rows) with the canvas's shown
 * children, topmost first (stack). The helpers then act on the panel: drag simulates a finger
 * restacking a row, lockRow taps a row's lock icon, and moves tells whether a sticker still
 * follows a drag. The second test binds a row to a hidden text layer and checks that its preview
 * image keeps nothing of the layer it showed before.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import com.woxthebox.draglistview.DragListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class EditorLayerTest {
  /** The layers the panel lists, top row first. */
  private static List<View> rows(MainActivity a) {
    // Each adapter item is a Pair whose second value is the layer's view, so this list holds the
    // layers in the panel's row order.
    List<View> views = new ArrayList<>();
    for (Object p : ((DragListView) a.findViewById(R.id.drag_list_view)).getAdapter().getItemList()) {
      views.add(((Pair<Long, View>) p).second);
    }
    return views;
  }

  /** The canvas's shown layers, topmost first. */
  private static List<View> stack(MainActivity a) {
    ViewGroup canvas = EditorStickerTest.canvas(a);
    List<View> views = new ArrayList<>();
    // Walks the children from the last index down, because the last child is drawn on top; index 0
    // of the result is therefore the topmost layer. Only VISIBLE children count, so GONE or
    // INVISIBLE layers are left out.
    for (int i = canvas.getChildCount() - 1; i >= 0; i--) {
      if (canvas.getChildAt(i).getVisibility() == View.VISIBLE) views.add(canvas.getChildAt(i));
    }
    return views;
  }

  // One DOWN at fromY, ten MOVEs each a tenth of the way with event times 20 ms apart, then an UP
  // at toY. For fromY 100 and toY 5 the first MOVE is at 90.5 and the last at 5. The final 500 ms
  // idle gives the list time to settle before the test reads it.
  private static void drag(DragListView list, float x, float fromY, float toY) {
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
    for (int i = 1; i <= 10; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x,
          fromY + (toY - fromY) * i / 10, 0));
      Editors.idle(20);
    }
    list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, toY, 0));
    Editors.idle(500);
  }

  // findViewHolderForAdapterPosition returns null for a position that is not laid out, so the row
  // must be on screen or this throws a NullPointerException.
  private static void lockRow(MainActivity a, int position) {
    RecyclerView rv = ((DragListView) a.findViewById(R.id.drag_list_view)).getRecyclerView();
    rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_lock).performClick();
  }

  /** Whether a drag on the sticker moves it. */
  private static boolean moves(StickerView s) {
    float x = s.getTranslationX();
    // Drags 10 px to the right; a locked sticker keeps its translationX, so this returns false.
    EditorStickerTest.touch(s, 50, 50, 60, 50, 60, 50);
    return s.getTranslationX() != x;
  }

  @Test
  public void thePanelListsTheLayersRestacksLocksAndCloses() {
    MainActivity a = Editors.open("freeStyle", -1).get();
    // Adds the text box first, so it starts as the bottom layer, under the two stickers tapped
    // next.
    a.findViewById(R.id.rel_write_text).performClick();
    Editors.idle(50);
    EditorStickerTest.tapSticker(a, 0);
    EditorStickerTest.tapSticker(a, 1);
    a.findViewById(R.id.btn_layControls).performClick();
    Editors.idle(300);
    View panel = a.findViewById(R.id.lay_container);
    assertEquals(View.VISIBLE, panel.getVisibility());
    // A translationX of 0 means the panel has slid fully into place.
    assertEquals(0, panel.getTranslationX(), 0);
    List<View> layers = stack(a);
    // One text box and two stickers.
    assertEquals(3, layers.size());
    assertEquals(layers, rows(a));

    // the text box, bottom row, dragged to the top row comes to the top of the canvas
    DragListView list = a.findViewById(R.id.drag_list_view);
    RecyclerView rv = list.getRecyclerView();
    // The third row on screen is the bottom row; the drag starts at its middle, shifted by
    // rv.getTop() into the list's coordinates, and ends 5 px below the list's top edge.
    View bottom = rv.getChildAt(2);
    drag(list, 20, rv.getTop() + bottom.getTop() + bottom.getHeight() / 2f, rv.getTop() + 5);
    View text = layers.get(2);
    assertSame(text, stack(a).get(0));
    assertEquals(stack(a), rows(a));

    // After the restack the rows are the text box, then the sticker tapped last, then the first
    // sticker, so row 1 is the sticker tapped at position 1.
    StickerView sticker = (StickerView) rows(a).get(1);
    EditText field = (EditText) ((ViewGroup) text).getChildAt(0);
    // The lock toggles: a second tap on the same row unlocks it again. Locking the text box's row
    // disables its EditText.
    lockRow(a, 1);
    assertFalse(moves(sticker));
    lockRow(a, 0);
    assertFalse(field.isEnabled());
    lockRow(a, 1);
    assertTrue(moves(sticker));
    lockRow(a, 0);
    assertTrue(field.isEnabled());

    // Select-all toggles the lock on every row at once, including the sticker in row 2.
    View all = a.findViewById(R.id.img_selectAll);
    all.performClick();
    assertFalse(field.isEnabled());
    assertFalse(moves(sticker));
    assertFalse(((StickerView) rows(a).get(2)).unlocked);
    all.performClick();
    assertTrue(field.isEnabled());
    assertTrue(moves(sticker));

    a.findViewById(R.id.lay_frame).performClick();
    Editors.idle(300);
    assertEquals(View.GONE, panel.getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(R.id.btn_layControls).getVisibility());
  }

  @Test
  public void aRowBoundToAHiddenTextLayerKeepsNoPreviewOfAnother() {
    // Here the panel holds two rows: the sticker in row 0 and the text box in row 1.
    MainActivity a = Editors.open("freeStyle", -1).get();
    a.findViewById(R.id.rel_write_text).performClick();
    Editors.idle(50);
    EditorStickerTest.tapSticker(a, 0);
    a.findViewById(R.id.btn_layControls).performClick();
    Editors.idle(300);
    DragListView list = a.findViewById(R.id.drag_list_view);
    LayerListAdapter adapter = (LayerListAdapter) list.getAdapter();
    // the sticker's row (0) is bound again to the text box (1), now hidden
    LayerListAdapter.ItemViewHolder row = (LayerListAdapter.ItemViewHolder)
        list.getRecyclerView().findViewHolderForAdapterPosition(0);
    ImageView preview = row.itemView.findViewById(R.id.image1);
    assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
    rows(a).get(1).setVisibility(View.GONE);
    // Binding row 1's item into row 0's holder must clear the sticker preview it held; the tag
    // then points to the item for position 1.
    adapter.onBindViewHolder(row, 1);
    assertNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
    assertSame(adapter.getItemList().get(1), preview.getTag());
  }
}
