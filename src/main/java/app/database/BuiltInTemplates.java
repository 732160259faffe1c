package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The templates that ship with the app: one quotes row per text box of templates t1 … t6
 * (collum_id 1 … 6, the position "Template" mode is opened with), and select_text rows for the
 * words a template styles apart. DatabaseHelper.onCreate inserts them once, when the database
 * is made. Positions and sizes are pixels of a 320 px wide canvas; colours are ARGB ints.
 */
public class BuiltInTemplates {

    /**
     * quotes: collum_id, text_value, x, y, width_height, size, color, font, shadow_radious,
     * shader, text_bold, text_italic.
     */
    private static final String[][] QUOTES = {
            {"1", "Hello", "40.0", "60.0", "240-100", "34", "-1", "DroidSans.ttf", "3.0", "null", "yes", "no"},
            {"2", "Weekend", "30.0", "40.0", "260-80", "30", "-14606047", "PTC75F.ttf", "0.0", "null", "no", "no"},
            {"2", "starts now", "60.0", "190.0", "200-60", "20", "-14606047", "fonts/font4.ttf", "0.0", "null", "no", "yes"},
            {"3", "Good morning", "30.0", "90.0", "260-110", "30", "-1", "PTC55F.ttf", "3.0", "null", "no", "no"},
            {"4", "Thank you", "40.0", "100.0", "240-100", "32", "-16777216", "fonts/font6.ttf", "0.0", "null", "no", "no"},
            {"5", "SALE", "50.0", "80.0", "220-130", "48", "-1", "PTC75F.ttf", "2.0", "shader3", "yes", "no"},
            {"6", "Happy birthday", "30.0", "50.0", "260-90", "28", "-16121", "fonts/font5.ttf", "3.0", "null", "no", "no"},
            {"6", "to you", "80.0", "180.0", "160-60", "20", "-1", "fonts/font7.ttf", "3.0", "null", "no", "no"},
    };

    /**
     * select_text: collum_id, text_id (the box, from 1), from_start, to_end, size, color, font,
     * text_bold. A word tapped in "Template" mode takes the look of its template's first row, so
     * every template has one; text_id 0 is no box, so those rows style only tapped words.
     */
    private static final String[][] RANGES = {
            {"1", "0", "0", "0", "8", "-16711681", "PTC75F.ttf", "true"},
            {"2", "0", "0", "0", "6", "-65536", "PTC75F.ttf", "true"},
            {"3", "1", "5", "12", "10", "-5317", "PTC75F.ttf", "true"},
            {"4", "0", "0", "0", "6", "-16776961", "PTC55F.ttf", "true"},
            {"5", "0", "0", "0", "10", "-256", "PTC75F.ttf", "true"},
            {"6", "1", "0", "5", "6", "-1499549", "fonts/font5.ttf", "true"},
    };

    public static void insert(SQLiteDatabase db) {
        for (String[] q : QUOTES) {
            ContentValues values = new ContentValues();
            values.put("template", "t" + q[0]);
            values.put("collum_id", q[0]);
            values.put("temp_type", "TEMPLATE");
            values.put("profile_type", "Background");
            values.put("temp_color", "ffb6b4b4");
            values.put("gravity", "17");
            values.put("x", q[2]);
            values.put("y", q[3]);
            values.put("rotation", "0.0");
            values.put("width_height", q[4]);
            values.put("text_value", q[1]);
            values.put("size", q[5]);
            values.put("color", q[6]);
            values.put("font", q[7]);
            values.put("shadow_dx", q[8]);
            values.put("shadow_dy", q[8]);
            values.put("shadow_radious", q[8]);
            values.put("shadow_color", "-12303292");
            values.put("shader", q[9]);
            values.put("text_bold", q[10]);
            values.put("text_italic", q[11]);
            values.put("text_underline", "no");
            values.put("text_strik", "no");
            values.put("user_image", "");
            values.put("thumb_image", "");
            values.put("filter_type", "");
            values.put("filter_seekvalue", 0);
            values.put("field_1", "");
            values.put("field_2", "UNLOCKED");
            values.put("field_3", "");
            db.insert("quotes", null, values);
        }
        for (String[] r : RANGES) {
            ContentValues values = new ContentValues();
            values.put("collum_id", r[0]);
            values.put("text_id", r[1]);
            values.put("from_start", r[2]);
            values.put("to_end", r[3]);
            values.put("size", r[4]);
            values.put("color", r[5]);
            values.put("font", r[6]);
            values.put("shadow_dx", "0.0");
            values.put("shadow_dy", "0.0");
            values.put("shadow_radious", "0.0");
            values.put("shadow_color", "0");
            values.put("shader", "null");
            values.put("text_bold", r[7]);
            values.put("text_italic", "false");
            values.put("text_underline", "false");
            values.put("text_strik", "false");
            values.put("field_1", "");
            values.put("field_2", "");
            values.put("field_3", "");
            db.insert("select_text", null, values);
        }
    }
}
