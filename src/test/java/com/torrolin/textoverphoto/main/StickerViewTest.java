/*
 * A round-trip test: a StickerView's position, colour, hue, transparency, flip and lock state are
 * packed into TextSettings, stored under template 500 as a SHAPE, loaded back, and applied to a
 * new StickerView. The test then checks that the view and a second packing of it carry the same
 * values.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /** A sticker's state packed into TextSettings, stored and read back, restores the same sticker. */
    @Test
    public void stateSurvivesTheDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        StickerView original = new StickerView(app);
        original.setBgDrawable("sticker1_2");
        original.setX(30f);
        original.setY(40f);
        original.setColorType("white");
        original.setStc_color(0xff00ff00);
        original.setHueProg(37);
        original.settransparency(120);
        // A rotationY of -180 is the flipped state, which must survive the database.
        original.contentImage.setRotationY(-180f);
        // The lock state is packed as "LOCKED" and comes back as unlocked == false.
        original.unlocked = original.applyLockState(false);

        DatabaseHelper db = new DatabaseHelper(app);
        TextSettings packed = original.getComponentInfo();
        // loadComponents looks rows up by template id and type, so both must match the query
        // below.
        packed.setTemplateId(500);
        packed.setType("SHAPE");
        db.insertTextSettings(packed);
        TextSettings loaded = db.loadComponents(500, "SHAPE").get(0);

        StickerView restored = new StickerView(app);
        restored.setComponentInfo(loaded);
        assertEquals(30f, restored.getX(), 0.01f);
        assertEquals(40f, restored.getY(), 0.01f);
        assertEquals("white", restored.getColorType());
        assertEquals(0xff00ff00, restored.getStc_color());
        assertEquals(-180f, restored.contentImage.getRotationY(), 0.01f);
        assertFalse(restored.unlocked);
        TextSettings again = restored.getComponentInfo();
        assertEquals("sticker1_2", again.getBgResource());
        assertEquals(37, again.getHue());
        assertEquals(120, again.getTransparency());
        assertEquals("LOCKED", again.getLockState());
        // a shape read from the database has no flip handle (child 2)
        restored.setBorderVisibility(false);
        restored.setBorderVisibility(true);
        assertEquals(View.GONE, restored.getChildAt(2).getVisibility());
    }
}
