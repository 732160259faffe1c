package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.Gl;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.ShadowGPUImage;
import com.torrolin.textoverphoto.ShadowGPUImageView;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImage.class})
public class LayerListTest {

    /** The layers panel lists the template's two boxes; a row's lock and lock-all lock them. */
    @Test
    public void rowLockAndLockAll() throws Exception {
        Gl.reportGles2(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("openFrom", "Template");
        intent.putExtra("templateId", 2);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        editor.findViewById(R.id.btn_layControls).performClick();
        idle();
        RecyclerView rows = ((DragListView) editor.findViewById(R.id.drag_list_view)).getRecyclerView();
        rows.measure(600, 2000);
        rows.layout(0, 0, 600, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.getChildAt(0).findViewById(R.id.img_lock).performClick();
        assertTrue(editor.layer1Movable != editor.layer2Movable);

        editor.findViewById(R.id.img_selectAll).performClick();
        assertFalse(editor.layer1Movable || editor.layer2Movable);
        assertFalse(editor.firstTextEdit.isEnabled());
        editor.findViewById(R.id.img_selectAll).performClick();
        assertTrue(editor.layer1Movable && editor.layer2Movable);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
