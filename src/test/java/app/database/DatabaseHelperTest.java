/*
 * Runs DatabaseHelper under Robolectric against the app's database. The test saves one user design
 * as three rows under a fresh id: a text box, a styled text range and a sticker. It reads each row
 * back by that id, then checks that deleting the id removes all three while built-in template 1
 * remains.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrolin.textoverphoto.main.TextSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A saved design: its box, a styled range and a sticker come back by column; delete drops all three. */
    @Test
    public void designRoundTripAndDelete() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // One above the highest stored id, so the new rows share no id with built-in or earlier
        // templates.
        int id = db.maxQuoteId() + 1;
        db.insertQuote(new TextTemplate("t3", id, "USER", "UserImage", "ff112233", 17, "10.0", "20.0",
                "15", "300-120-1", "Hello", "24", "-1", "DroidSans.ttf", "1.0", "2.0", "3.0", "-16777216",
                "shader2", "yes", "no", "no", "yes", "/files/Image_1.png", "/files/ThumbImage_1.png",
                "SEPIA", 40, "", "LOCKED", ""));
        db.insertSelectText(new ShapeTemplate(id, 1, "0", "5", "30", "-65536", "PTC55F.ttf", "1.5",
                "2.5", "4.0", "-16777216", "shader1", "true", "false", "false", "true", "", "", ""));
        TextSettings sticker = new TextSettings();
        sticker.setTemplateId(id);
        sticker.setType("STICKER");
        sticker.setBgResource("sticker2_3");
        sticker.setX(12.5f);
        sticker.setTransparency(128);
        sticker.setLockState("UNLOCKED");
        db.insertTextSettings(sticker);

        // Each assertion pins which constructor argument a getter returns, so reordering
        // constructor arguments or columns fails here.
        TextTemplate box = db.loadQuotesByCollumId(id).get(0);
        assertEquals("t3", box.getResourceName());
        assertEquals(17, box.getGravity());
        assertEquals("300-120-1", box.getDimensions());
        assertEquals("DroidSans.ttf", box.getFontName());
        assertEquals("shader2", box.getShaderName());
        assertEquals("/files/Image_1.png", box.getImageName());
        // the saved-designs grid shows the thumbnail and deletes the user's photo as the other path
        assertEquals("/files/ThumbImage_1.png", box.getImagePath());
        assertEquals("/files/Image_1.png", box.getThumbPath());
        assertEquals(40, box.getFilterIndex());
        assertEquals("LOCKED", box.getLockState());
        // Counts every USER row, so this passes only while no other user design is stored.
        assertEquals(1, db.loadQuotesByTempType("USER").size());

        // The same position-based check for the range: getBgResource gives back the font name and
        // getLockState the shader name, as passed to the constructor above.
        ShapeTemplate range = db.loadTextsByCollumId(id).get(0);
        assertEquals(1, range.getCategory());
        assertEquals("5", range.getWidth());
        assertEquals("PTC55F.ttf", range.getBgResource());
        assertEquals("shader1", range.getLockState());
        assertEquals("4.0", range.getRotation());
        assertEquals("true", range.isUnlocked());

        ArrayList<TextSettings> stickers = db.loadComponents(id, "STICKER");
        assertEquals(1, stickers.size());
        assertEquals("sticker2_3", stickers.get(0).getBgResource());
        // Compared with a tolerance because X is read back as a float.
        assertEquals(12.5f, stickers.get(0).getX(), 0.001f);
        assertEquals(128, stickers.get(0).getTransparency());

        // The three reads that follow show that the box, range and sticker rows for id are all
        // gone.
        assertTrue(db.deleteByCollumId(id));
        assertEquals(0, db.loadQuotesByCollumId(id).size());
        assertEquals(0, db.loadTextsByCollumId(id).size());
        assertEquals(0, db.loadComponents(id, "STICKER").size());
        // the built-in templates stay
        List<TextTemplate> builtIn = db.loadQuotesByCollumId(1);
        assertTrue(builtIn.size() > 0);
        assertEquals("t1", builtIn.get(0).getResourceName());
    }
}
