/*
 * Keeps the app's template data in a SQLite database with three tables: quotes rows map to
 * TextTemplate, select_text rows to ShapeTemplate, and component_info rows to TextSettings. All
 * three are tied to one template number, held in collum_id or template. The loaders build objects
 * by column index from SELECT *, so each depends on the column order declared in onCreate and
 * written by the matching insert method. onCreate creates any missing tables and then passes the
 * database to BuiltInTemplates.insert, and deleteByCollumId clears one template number from all
 * three tables together. The insert methods, deleteByCollumId and loadComponents close the
 * connection when done, and the next getWritableDatabase or getReadableDatabase call opens it
 * again.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrolin.textoverphoto.main.ErrorLogger;
import com.torrolin.textoverphoto.main.TextSettings;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Database name TextOverPhotoDB at version 1; SQLiteOpenHelper calls onCreate when the
        // database has no tables yet and onUpgrade only when a stored version is lower than this
        // number.
        super(context, "TextOverPhotoDB", null, 1);
    }

    public static DatabaseHelper newInstance(Context context) {
        // Returns a fresh helper on each call; nothing is shared between calls.
        return new DatabaseHelper(context);
    }

    /**
     * Reads every quotes row for one template number into TextTemplate objects, mapping columns by
     * position in CREATE TABLE order: index 0 is id, 27 is filter_seekvalue and 30 is field_3. A
     * number with no rows gives an empty list.
     */
    public List<TextTemplate> loadQuotesByCollumId(int templateId) {
        List<TextTemplate> templateList = new ArrayList<TextTemplate>();
        // collum_id has TEXT affinity, so SQLite turns the bare number into text before comparing;
        // a row stored with collum_id 7 matches templateId 7.
        String selectQuery = "SELECT * FROM quotes WHERE collum_id =" + templateId + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                TextTemplate template = new TextTemplate();
                template.setId(Integer.parseInt(cursor.getString(0)));
                template.setTemplate(cursor.getString(1));
                // collum_id here and gravity below are TEXT columns read with getInt, so SQLite
                // converts the stored text and '7' reads back as 7.
                template.setColumnId(cursor.getInt(2));
                template.setTempType(cursor.getString(3));
                template.setProfileType(cursor.getString(4));
                template.setTempColor(cursor.getString(5));
                template.setGravity(cursor.getInt(6));
                template.setX(cursor.getString(7));
                template.setY(cursor.getString(8));
                template.setRotation(cursor.getString(9));
                template.setWidthHeight(cursor.getString(10));
                template.setTextValue(cursor.getString(11));
                template.setSize(cursor.getString(12));
                template.setColor(cursor.getString(13));
                template.setFont(cursor.getString(14));
                template.setShadowDx(cursor.getString(15));
                template.setShadowDy(cursor.getString(16));
                template.setShadowRadius(cursor.getString(17));
                template.setShadowColor(cursor.getString(18));
                template.setShader(cursor.getString(19));
                template.setTextBold(cursor.getString(20));
                template.setTextItalic(cursor.getString(21));
                template.setTextUnderline(cursor.getString(22));
                template.setTextStrike(cursor.getString(23));
                template.setUserImage(cursor.getString(24));
                template.setThumbImage(cursor.getString(25));
                template.setFilterType(cursor.getString(26));

                // filter_seekvalue is the only INTEGER column in quotes apart from id, so it is
                // read straight as an int.
                template.setFilterSeekValue(cursor.getInt(27));
                template.setField1(cursor.getString(28));
                template.setField2(cursor.getString(29));
                template.setField3(cursor.getString(30));

                templateList.add(template);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop; the database connection itself stays open.
        cursor.close();
        return templateList;
    }

    /**
     * Reads every select_text row for one template number into ShapeTemplate objects by position,
     * from id at 0 to field_3 at 19. This matches the column order in onCreate and the fields
     * insertSelectText writes.
     */
    public List<ShapeTemplate> loadTextsByCollumId(int templateId) {
        List<ShapeTemplate> textList = new ArrayList<ShapeTemplate>();
        String selectQuery = "SELECT * FROM select_text WHERE collum_id =" + templateId + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ShapeTemplate shapeTemplate = new ShapeTemplate();
                shapeTemplate.setId(Integer.parseInt(cursor.getString(0)));

                shapeTemplate.setColumnId(cursor.getInt(1));
                // collum_id and text_id are TEXT columns read with getInt, so their stored text is
                // converted back to numbers.
                shapeTemplate.setTextId(cursor.getInt(2));
                shapeTemplate.setFromStart(cursor.getString(3));
                shapeTemplate.setToEnd(cursor.getString(4));
                shapeTemplate.setSize(cursor.getString(5));
                shapeTemplate.setColor(cursor.getString(6));
                shapeTemplate.setFont(cursor.getString(7));
                shapeTemplate.setShadowDx(cursor.getString(8));
                shapeTemplate.setShadowDy(cursor.getString(9));
                shapeTemplate.setShadowRadius(cursor.getString(10));
                shapeTemplate.setShadowColor(cursor.getString(11));
                shapeTemplate.setShader(cursor.getString(12));
                shapeTemplate.setTextBold(cursor.getString(13));
                shapeTemplate.setTextItalic(cursor.getString(14));
                shapeTemplate.setTextUnderline(cursor.getString(15));
                shapeTemplate.setTextStrike(cursor.getString(16));

                shapeTemplate.setField1(cursor.getString(17));
                shapeTemplate.setField2(cursor.getString(18));
                shapeTemplate.setField3(cursor.getString(19));

                textList.add(shapeTemplate);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return textList;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table uses CREATE TABLE IF NOT EXISTS, so running this again from onUpgrade leaves
        // existing tables and their rows in place. Column order here fixes the cursor indices the
        // loaders use: quotes has 31 columns, indices 0 to 30.
        String CREATE_QUOTES_TABLE = "CREATE TABLE IF NOT EXISTS quotes("
                + "id INTEGER PRIMARY KEY,"
                + "template TEXT,"
                + "collum_id TEXT,"
                + "temp_type TEXT,"
                + "profile_type TEXT,"
                + "temp_color TEXT,"
                + "gravity TEXT,"
                + "x TEXT,"
                + "y TEXT,"
                + "rotation TEXT,"
                + "width_height TEXT,"
                + "text_value TEXT,"
                + "size TEXT,"
                + "color TEXT,"
                + "font TEXT,"
                + "shadow_dx TEXT,"
                + "shadow_dy TEXT,"
                + "shadow_radious TEXT,"
                + "shadow_color TEXT,"
                + "shader TEXT,"
                + "text_bold TEXT,"
                + "text_italic TEXT,"
                + "text_underline TEXT,"
                + "text_strik TEXT,"
                + "user_image TEXT,"
                + "thumb_image TEXT,"
                + "filter_type TEXT,"
                + "filter_seekvalue INTEGER,"
                + "field_1 TEXT,"
                + "field_2 TEXT,"
                + "field_3 TEXT"
                + ")";
        db.execSQL(CREATE_QUOTES_TABLE);

        // select_text has 20 columns, indices 0 to 19, as read by loadTextsByCollumId.
        String CREATE_SELECT_TEXT_TABLE = "CREATE TABLE IF NOT EXISTS select_text("
                + "id INTEGER PRIMARY KEY,"
                + "collum_id TEXT,"
                + "text_id TEXT,"
                + "from_start TEXT,"
                + "to_end TEXT,"
                + "size TEXT,"
                + "color TEXT,"
                + "font TEXT,"
                + "shadow_dx TEXT,"
                + "shadow_dy TEXT,"
                + "shadow_radious TEXT,"
                + "shadow_color TEXT,"
                + "shader TEXT,"
                + "text_bold TEXT,"
                + "text_italic TEXT,"
                + "text_underline TEXT,"
                + "text_strik TEXT,"
                + "field_1 TEXT,"
                + "field_2 TEXT,"
                + "field_3 TEXT"
                + ")";
        db.execSQL(CREATE_SELECT_TEXT_TABLE);

        // component_info has 18 columns, indices 0 to 17, as read by loadComponents; stc_color,
        // stc_hue and stc_opacity are INTEGER, while x, y and the other settings are TEXT.
        String CREATE_COMPONENT_INFO_TABLE = "CREATE TABLE IF NOT EXISTS component_info("
                + "comp_id INTEGER PRIMARY KEY,"
                + "template TEXT,"
                + "x TEXT,"
                + "y TEXT,"
                + "widht TEXT,"
                + "height TEXT,"
                + "rotation TEXT,"
                + "y_rotation TEXT,"
                + "res_id TEXT,"
                + "type TEXT,"
                + "order_ TEXT,"
                + "stc_colortype TEXT,"
                + "stc_color INTEGER,"
                + "stc_hue INTEGER,"
                + "stc_opacity INTEGER,"
                + "field_1 TEXT,"
                + "field_2 TEXT,"
                + "field_3 TEXT"
                + ")";
        db.execSQL(CREATE_COMPONENT_INFO_TABLE);
        // Seeding runs after all three tables exist. It also runs on every onUpgrade call, since
        // onUpgrade reruns this whole method.
        BuiltInTemplates.insert(db);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create tables again
        onCreate(db);
    }

    /**
     * Adds one quotes row; id is left out, so SQLite assigns the INTEGER PRIMARY KEY, normally one
     * above the current maximum. The row id returned by insert is not passed back to the caller.
     */
    public void insertQuote(TextTemplate data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("template", data.getTemplate());
        // The column id lands in a TEXT column, so it is stored as text, which is the form the
        // collum_id queries compare against.
        values.put("collum_id", data.getColumnId());
        values.put("temp_type", data.getTempType());
        values.put("profile_type", data.getProfileType());
        values.put("temp_color", data.getTempColor());
        values.put("gravity", data.getGravity());
        values.put("x", data.getX());
        values.put("y", data.getY());
        values.put("rotation", data.getRotation());
        values.put("width_height", data.getWidthHeight());
        values.put("text_value", data.getTextValue());
        values.put("size", data.getSize());
        values.put("color", data.getColor());
        values.put("font", data.getFont());
        values.put("shadow_dx", data.getShadowDx());
        values.put("shadow_dy", data.getShadowDy());
        values.put("shadow_radious", data.getShadowRadius());
        values.put("shadow_color", data.getShadowColor());
        values.put("shader", data.getShader());
        values.put("text_bold", data.getTextBold());
        values.put("text_italic", data.getTextItalic());
        values.put("text_underline", data.getTextUnderline());
        values.put("text_strik", data.getTextStrike());
        values.put("user_image", data.getUserImage());
        values.put("thumb_image", data.getThumbImage());
        values.put("filter_type", data.getFilterType());
        values.put("filter_seekvalue", data.getFilterSeekValue());
        values.put("field_1", data.getField1());
        values.put("field_2", data.getField2());
        values.put("field_3", data.getField3());
        // Inserting Row
        db.insert("quotes", null, values);
        // After close, the next getWritableDatabase call on this helper opens a new connection.
        db.close(); // Closing database connection
    }

    /**
     * Reads every quotes row whose temp_type equals the given text, with the same column-to-field
     * mapping as loadQuotesByCollumId. A SQLiteException is logged through ErrorLogger, and any
     * rows read before it are still returned.
     */
    public List<TextTemplate> loadQuotesByTempType(String tempType) {
        List<TextTemplate> templateList = new ArrayList<TextTemplate>();
        // tempType is bound as a parameter and matched literally. String.valueOf turns a null
        // argument into the text "null".
        String selectQuery = "SELECT * FROM quotes WHERE temp_type=?;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tempType)});
            if (cursor.moveToFirst()) {
                do {
                    TextTemplate template = new TextTemplate();
                    template.setId(Integer.parseInt(cursor.getString(0)));
                    template.setTemplate(cursor.getString(1));
                    template.setColumnId(cursor.getInt(2));
                    template.setTempType(cursor.getString(3));
                    template.setProfileType(cursor.getString(4));
                    template.setTempColor(cursor.getString(5));
                    template.setGravity(cursor.getInt(6));
                    template.setX(cursor.getString(7));
                    template.setY(cursor.getString(8));
                    template.setRotation(cursor.getString(9));
                    template.setWidthHeight(cursor.getString(10));
                    template.setTextValue(cursor.getString(11));
                    template.setSize(cursor.getString(12));
                    template.setColor(cursor.getString(13));
                    template.setFont(cursor.getString(14));
                    template.setShadowDx(cursor.getString(15));
                    template.setShadowDy(cursor.getString(16));
                    template.setShadowRadius(cursor.getString(17));
                    template.setShadowColor(cursor.getString(18));
                    template.setShader(cursor.getString(19));
                    template.setTextBold(cursor.getString(20));
                    template.setTextItalic(cursor.getString(21));
                    template.setTextUnderline(cursor.getString(22));
                    template.setTextStrike(cursor.getString(23));
                    template.setUserImage(cursor.getString(24));
                    template.setThumbImage(cursor.getString(25));
                    template.setFilterType(cursor.getString(26));

                    template.setFilterSeekValue(cursor.getInt(27));
                    template.setField1(cursor.getString(28));
                    template.setField2(cursor.getString(29));
                    template.setField3(cursor.getString(30));

                    templateList.add(template);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            ErrorLogger.logError(e, "Exception");
        } finally {
            // Runs on both the normal and the exception path; cursor is still null if
            // getWritableDatabase or rawQuery threw.
            if (cursor != null)
                cursor.close();
        }
        return templateList;
    }

    /**
     * Counts rows by fetching every quotes row and taking the cursor's row count; an empty table
     * gives 0.
     */
    public int countQuotes() {
        String countQuery = "SELECT  * FROM quotes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the highest quotes id from the single MaxId column; maxId stays 0 only when the
     * cursor has no row to read.
     */
    public int maxQuoteId() {
        String maxQuery = "SELECT  Max(id) as MaxId FROM quotes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(maxQuery, null);
        int maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Removes one template number from all three tables: quotes and select_text by collum_id,
     * component_info by its template column. The quoted number is compared as text, which matches
     * how these TEXT columns store it. If any statement throws, the error is logged and false is
     * returned, while statements already run stay applied, since no transaction wraps them.
     */
    public boolean deleteByCollumId(int templateId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM quotes WHERE collum_id='" + templateId + "'");
            db.execSQL("DELETE FROM select_text WHERE collum_id='" + templateId + "'");
            db.execSQL("DELETE FROM component_info WHERE template='" + templateId + "'");
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            ErrorLogger.logError(e, "Unexpected DB Exception");

            return false;
        }
    }

    /**
     * Writes one ShapeTemplate row to select_text. insertTextSettings fills
     * component_info.
     */
    public void insertSelectText(ShapeTemplate data) {
        // id is left out so SQLite assigns it; the fields follow the order loadTextsByCollumId
        // reads back, from collum_id at index 1 to field_3 at 19.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("collum_id", data.getColumnId());
        values.put("text_id", data.getTextId());
        values.put("from_start", data.getFromStart());
        values.put("to_end", data.getToEnd());
        values.put("size", data.getSize());
        values.put("color", data.getColor());
        values.put("font", data.getFont());
        values.put("shadow_dx", data.getShadowDx());
        values.put("shadow_dy", data.getShadowDy());
        values.put("shadow_radious", data.getShadowRadius());
        values.put("shadow_color", data.getShadowColor());
        values.put("shader", data.getShader());
        values.put("text_bold", data.getTextBold());
        values.put("text_italic", data.getTextItalic());
        values.put("text_underline", data.getTextUnderline());
        values.put("text_strik", data.getTextStrike());
        values.put("field_1", data.getField1());
        values.put("field_2", data.getField2());
        values.put("field_3", data.getField3());
        db.insert("select_text", null, values);
        db.close();
    }

    /**
     * Each setting goes into its column: templateId into template, order into order_, transparency
     * into stc_opacity. loadComponents reads them back by index in
     * the same order, so both methods must change together.
     */
    public void insertTextSettings(TextSettings textSettings) {
        // comp_id is not set here; SQLite assigns it as the INTEGER PRIMARY KEY.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The template number lands in a TEXT column and is stored as text, the form
        // loadComponents and deleteByCollumId compare against.
        values.put("template", textSettings.getTemplateId());
        values.put("x", textSettings.getX());
        values.put("y", textSettings.getY());
        values.put("widht", textSettings.getWidth());
        values.put("height", textSettings.getHeight());
        values.put("rotation", textSettings.getRotation());
        values.put("y_rotation", textSettings.getRotationY());
        values.put("res_id", textSettings.getBgResource());
        values.put("type", textSettings.getType());
        values.put("order_", textSettings.getOrder());
        values.put("stc_colortype", textSettings.getColorType());
        values.put("stc_color", textSettings.getColor());
        values.put("stc_hue", textSettings.getHue());
        values.put("stc_opacity", textSettings.getTransparency());
        // Sticker text, lock state and sticker label reuse the generic field_1 to field_3 columns.
        values.put("field_1", textSettings.getStickerText());
        values.put("field_2", textSettings.getLockState());
        values.put("field_3", textSettings.getStickerLabel());
        db.insert("component_info", null, values);
        db.close();
    }

    /**
     * Returns the component_info rows for one template number and type as TextSettings, in
     * whatever order SQLite gives them. No ORDER BY is applied, so the order_ value is only
     * carried along. A pair with no rows gives an empty list.
     */
    public ArrayList<TextSettings> loadComponents(int template, String type) {
        ArrayList<TextSettings> textList = new ArrayList<>();
        // template goes into the SQL as a quoted number and type is bound as a parameter, so
        // template 4 with a given type selects the rows stored with '4' and that exact type text.
        String selectQuery = "SELECT * FROM component_info"
                + " WHERE template='" + template + "' AND type = ?";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        // An empty result skips the loop and goes straight to closing, giving an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TextSettings textSettings = new TextSettings();
                    // Index 0 is comp_id, and it is passed to setCompId.
                    textSettings.setCompId(cursor.getInt(0));

                    textSettings.setTemplateId(cursor.getInt(1));
                    // x, y, rotation and y_rotation are TEXT columns; getFloat has SQLite convert
                    // the stored text back to a number, so "12.5" reads as 12.5.
                    textSettings.setX(cursor.getFloat(2));
                    textSettings.setY(cursor.getFloat(3));
                    textSettings.setWidth(cursor.getInt(4));
                    textSettings.setHeight(cursor.getInt(5));
                    textSettings.setRotation(cursor.getFloat(6));
                    textSettings.setRotationY(cursor.getFloat(7));
                    textSettings.setBgResource(cursor.getString(8));
                    textSettings.setType(cursor.getString(9));
                    textSettings.setOrder(cursor.getInt(10));
                    textSettings.setColorType(cursor.getString(11));
                    textSettings.setColor(cursor.getInt(12));
                    textSettings.setHue(cursor.getInt(13));
                    textSettings.setTransparency(cursor.getInt(14));
                    textSettings.setStickerText(cursor.getString(15));
                    textSettings.setLockState(cursor.getString(16));
                    textSettings.setStickerLabel(cursor.getString(17));
                    textList.add(textSettings);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Closing the database here means the next reader or writer on this helper reopens it.
        database.close();
        return textList;
    }
}
