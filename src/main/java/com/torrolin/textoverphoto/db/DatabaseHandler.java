/*
 * Stores text-over-photo templates in a local SQLite database through SQLiteOpenHelper, in three
 * tables: quotes holds text items, select_text holds styling rows for ranges of that text, and
 * component_info holds positioned items of a template. Each add method writes one row from a model
 * object, and each read method rebuilds model objects by reading cursor columns by position, so
 * the readers rely on the column order in onCreate. Rows of all three tables are tied to a
 * template through collum_id or template, and deleteTemplateInfo clears a template from all three.
 * Some methods close the helper's shared connection when done, and the next getWritableDatabase or
 * getReadableDatabase call opens it again.
 */
package com.torrolin.textoverphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torrolin.textoverphoto.main.ComponentInfo;
import com.torrolin.textoverphoto.main.CrashlyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION =1;
    // Database Name
    private static final String DATABASE_NAME = "TextOverPhotoDB";
    // Quotes table name
    private static final String TABLE_QUOTES = "quotes";
    // Quotes Table Columns names
    private static final String ID = "id";
    /**
     * Column names of the quotes table, in the order onCreate defines them; that order fixes the
     * indices 1 to 30 read by getQuotesRowValues and getQuotesAllTemplate. SIZE through FIELD_3
     * are reused by select_text.
     */
    private static final String TEMPLATE ="template";
    private static final String COLLUM_ID ="collum_id";
    private static final String TEMP_TYPE ="temp_type";
    private static final String PROFILE_TYPE ="profile_type";
    private static final String TEMP_COLOR ="temp_color";
    private static final String GRAVITY = "gravity";
    private static final String X = "x";
    private static final String Y ="y";
    private static final String ROTATION ="rotation";
    private static final String WIDTH_HEIGHT = "width_height";
    private static final String TEXT_VALUE = "text_value";
    private static final String SIZE ="size";
    private static final String COLOR = "color";
    private static final String FONT = "font";
    private static final String SHADOW_DX ="shadow_dx";
    private static final String SHADOW_DY ="shadow_dy";
    private static final String SHADOW_RADIOUS ="shadow_radious";
    private static final String SHADOW_COLOR ="shadow_color";
    private static final String SHADER ="shader";
    private static final String TEXT_BOLD ="text_bold";
    private static final String TEXT_ITALIC ="text_italic";
    private static final String TEXT_UNDERLINE ="text_underline";
    private static final String TEXT_STRIKE ="text_strik";
    private static final String USER_IMAGE ="user_image";
    private static final String THUMB_IMAGE = "thumb_image";
    private static final String FILTER_TYPE = "filter_type";
    private static final String FILTER_SEEKVALUE = "filter_seekvalue";
    private static final String FIELD_1 = "field_1";
    private static final String FIELD_2 = "field_2";
    private static final String FIELD_3 = "field_3";

    /**
     * Table of styling rows for parts of a quote's text, tied to the template by collum_id.
     */
    private static final String TABLE_SELECT_TEXT ="select_text";

    /**
     * Columns only select_text has: text_id and the from_start and to_end range of the styled
     * text, all stored as TEXT.
     */
    private static final String TEXT_ID ="text_id";
    private static final String FROM_START = "from_start";
    private static final String TO_END = "to_end";


    //--------------------Add component info
    private static final String COMPONENT_INFO = "component_info";
    /**
     * Columns of component_info; TEMPLATE, X, Y, ROTATION and FIELD_1 to FIELD_3 from above are
     * shared with it.
     */
    private static final String COMP_ID = "comp_id";
    private static final String WIDHT = "widht";
    private static final String HEIGHT = "height";
    private static final String Y_ROTATION = "y_rotation";
    private static final String RES_ID = "res_id";
    private static final String TYPE = "type";
    /**
     * The trailing underscore keeps the column name from being ORDER, a reserved word in SQL, so
     * the CREATE TABLE statement and the queries need no quoting.
     */
    private static final String ORDER = "order_";
    private static final String STC_COLORTYPE = "stc_colortype";
    private static final String STC_COLOR = "stc_color";
    private static final String STC_HUE = "stc_hue";
    private static final String STC_OPACITY = "stc_opacity";

    /**
     * Opens nothing yet; SQLiteOpenHelper creates or upgrades the file named by DATABASE_NAME on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column, as INTEGER PRIMARY KEY, is filled by SQLite when an insert leaves it out.
        // Apart from it and filter_seekvalue every column is TEXT, so numbers put in are stored as
        // text and read back through the cursor's getInt conversion.
        String CREATE_QUOTES_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_QUOTES+"("
                + ID +" INTEGER PRIMARY KEY,"
                + TEMPLATE+" TEXT,"
                + COLLUM_ID+" TEXT,"
                + TEMP_TYPE+" TEXT,"
                + PROFILE_TYPE+" TEXT,"
                + TEMP_COLOR+" TEXT,"
                + GRAVITY+" TEXT,"
                + X+" TEXT,"
                + Y+" TEXT,"
                + ROTATION+" TEXT,"
                + WIDTH_HEIGHT+" TEXT,"
                + TEXT_VALUE+" TEXT,"
                + SIZE+" TEXT,"
                + COLOR+" TEXT,"
                + FONT+" TEXT,"
                + SHADOW_DX+" TEXT,"
                + SHADOW_DY+" TEXT,"
                + SHADOW_RADIOUS+" TEXT,"
                + SHADOW_COLOR+" TEXT,"
                + SHADER+" TEXT,"
                + TEXT_BOLD+" TEXT,"
                + TEXT_ITALIC+" TEXT,"
                + TEXT_UNDERLINE+" TEXT,"
                + TEXT_STRIKE+" TEXT,"
                + USER_IMAGE+" TEXT,"
                + THUMB_IMAGE+" TEXT,"
                + FILTER_TYPE+" TEXT,"
                + FILTER_SEEKVALUE+" INTEGER,"
                + FIELD_1+" TEXT,"
                + FIELD_2+" TEXT,"
                + FIELD_3+" TEXT"+")";
        db.execSQL(CREATE_QUOTES_TABLE);

        // select_text repeats the style columns of quotes but at other positions, so
        // getSelectAllRowValue uses its own index list, 0 to 19.
        String CREATE_QUOTES_SELECT_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_SELECT_TEXT+"("
                + ID +" INTEGER PRIMARY KEY,"
                + COLLUM_ID+" TEXT,"
                + TEXT_ID+" TEXT,"
                + FROM_START+" TEXT,"
                + TO_END+" TEXT,"
                + SIZE+" TEXT,"
                + COLOR+" TEXT,"
                + FONT+" TEXT,"
                + SHADOW_DX+" TEXT,"
                + SHADOW_DY+" TEXT,"
                + SHADOW_RADIOUS+" TEXT,"
                + SHADOW_COLOR+" TEXT,"
                + SHADER+" TEXT,"
                + TEXT_BOLD+" TEXT,"
                + TEXT_ITALIC+" TEXT,"
                + TEXT_UNDERLINE+" TEXT,"
                + TEXT_STRIKE+" TEXT,"
                + FIELD_1+" TEXT,"
                + FIELD_2+" TEXT,"
                + FIELD_3+" TEXT"+")";
        db.execSQL(CREATE_QUOTES_SELECT_TABLE);

        //create a table to store Component info
        String CREATE_COMPONENTINFO_TABLE = "CREATE TABLE IF NOT EXISTS "+COMPONENT_INFO+"("
                + COMP_ID +" INTEGER PRIMARY KEY,"
                + TEMPLATE+" TEXT,"
                + X+" TEXT,"
                + Y+" TEXT,"
                + WIDHT+" TEXT,"
                + HEIGHT+" TEXT,"
                + ROTATION+" TEXT,"
                + Y_ROTATION+" TEXT,"
                + RES_ID+" TEXT,"
                + TYPE+" TEXT,"
                + ORDER+" TEXT,"
                + STC_COLORTYPE+" TEXT,"
                + STC_COLOR+" INTEGER,"
                + STC_HUE+" INTEGER,"
                + STC_OPACITY+" INTEGER,"
                + FIELD_1+" TEXT,"
                + FIELD_2+" TEXT,"
                + FIELD_3+" TEXT"+")";
        // Only comp_id and the three stc_ columns are numeric here; positions, sizes and rotations
        // are TEXT and are turned back into floats and ints by getComponentInfoList.
        db.execSQL(CREATE_COMPONENTINFO_TABLE);
    }

    /**
     * Because onCreate only uses CREATE TABLE IF NOT EXISTS, calling it here leaves every stored
     * row in place, and a table already on disk keeps the columns it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create missing tables; existing ones are kept

        onCreate(db);
    }

    /**
     * Returns a new helper on each call; nothing is cached, so two callers hold two separate
     * helpers on the same database file.
     */
    public static DatabaseHandler getDbHandler(Context context)
    {
        return new DatabaseHandler(context);
    }

    // Adding new
    public void addQuotes(Quotes item) {
        // id is not put, so SQLite assigns the next rowid, which getMaxId later reads as the
        // largest id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TEMPLATE,item.get_template());
        values.put(COLLUM_ID,item.get_collum_id());
        values.put(TEMP_TYPE, item.getTemp_type());
        values.put(PROFILE_TYPE,item.getProfile_type());
        values.put(TEMP_COLOR,item.getTemp_color());
        values.put(GRAVITY,item.get_gravity());
        values.put(X,item.get_x());
        values.put(Y,item.get_y());
        values.put(ROTATION,item.get_rotation());
        values.put(WIDTH_HEIGHT,item.getWidth_height());
        values.put(TEXT_VALUE,item.get_text());
        values.put(SIZE, item.get_size());
        values.put(COLOR, item.get_color());
        values.put(FONT, item.get_font());
        values.put(SHADOW_DX,item.get_shadow_dx());
        values.put(SHADOW_DY,item.get_shadow_dy());
        values.put(SHADOW_RADIOUS,item.get_shadow_radius());
        values.put(SHADOW_COLOR,item.get_shadow_color());
        values.put(SHADER,item.get_shader());
        values.put(TEXT_BOLD,item.get_textbold());
        values.put(TEXT_ITALIC,item.get_text_italic());
        values.put(TEXT_UNDERLINE,item.get_text_underline());
        values.put(TEXT_STRIKE, item.get_text_strik());
        values.put(USER_IMAGE,item.get_user_image());
        values.put(THUMB_IMAGE,item.getThumb_image());
        values.put(FILTER_TYPE,item.getFilter_type());
        values.put(FILTER_SEEKVALUE,item.getFilter_seekvalue());
        values.put(FIELD_1,item.getField_1());
        values.put(FIELD_2,item.getField_2());
        values.put(FIELD_3,item.getField_3());

        // The row id or -1 returned by insert is not kept, so the caller learns neither the new id
        // nor whether the insert failed.
        db.insert(TABLE_QUOTES, null, values);
        // Closing ends the helper's shared connection; the next getWritableDatabase or
        // getReadableDatabase call reopens it.
        db.close(); // Closing database connection
    }

    // Get rows by column id
    public List<Quotes> getQuotesRowValues(int templateId) {

        List<Quotes> quotesList = new ArrayList<Quotes>();

        // templateId is an int, so the concatenated text holds only digits and a possible minus
        // sign. Against the TEXT column collum_id, SQLite compares the literal as text, so 7
        // matches a row holding '7'.
        String selectQuery = "SELECT * FROM "+TABLE_QUOTES+" WHERE "+ COLLUM_ID +" ="+ templateId+";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst returns false when no row matches, so an empty list comes back. Each row
            // is read by column position, 0 for id through 30 for field_3, in the order set by
            // onCreate.
            do {
                Quotes quotes = new Quotes();
                // id is an INTEGER PRIMARY KEY and never NULL, so its text form parses, e.g. '12'
                // gives 12.
                quotes.setID(Integer.parseInt(cursor.getString(0)));
                quotes.set_template(cursor.getString(1));
                // collum_id and gravity are TEXT columns read with getInt, which converts the
                // stored text, e.g. '7' to 7.
                quotes.set_collum_id(cursor.getInt(2));
                quotes.setTemp_type(cursor.getString(3));
                quotes.setProfile_type(cursor.getString(4));
                quotes.setTemp_color(cursor.getString(5));
                quotes.set_gravity(cursor.getInt(6));
                quotes.set_x(cursor.getString(7));
                quotes.set_y(cursor.getString(8));
                quotes.set_rotation(cursor.getString(9));
                quotes.setWidth_height(cursor.getString(10));
                quotes.set_text(cursor.getString(11));
                quotes.set_size(cursor.getString(12));
                quotes.set_color(cursor.getString(13));
                quotes.set_font(cursor.getString(14));
                quotes.set_shadow_dx(cursor.getString(15));
                quotes.set_shadow_dy(cursor.getString(16));
                quotes.set_shadow_radius(cursor.getString(17));
                quotes.set_shadow_color(cursor.getString(18));
                quotes.set_shader(cursor.getString(19));
                quotes.set_textbold(cursor.getString(20));
                quotes.set_text_italic(cursor.getString(21));
                quotes.set_text_underline(cursor.getString(22));
                quotes.set_text_strik(cursor.getString(23));
                quotes.set_user_image(cursor.getString(24));
                quotes.setThumb_image(cursor.getString(25));
                quotes.setFilter_type(cursor.getString(26));
                quotes.setFilter_seekvalue(cursor.getInt(27));
                quotes.setField_1(cursor.getString(28));
                quotes.setField_2(cursor.getString(29));
                quotes.setField_3(cursor.getString(30));
                // Adding to list
                quotesList.add(quotes);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the connection stays open for later calls.
        cursor.close();
        // return list
        return quotesList;
    }

    /**
     * Returns every quotes row whose temp_type equals tempType, with the same column layout as
     * getQuotesRowValues.
     */
    public List<Quotes> getQuotesAllTemplate(String tempType) {
        List<Quotes> quotesList = new ArrayList<Quotes>();
        // The type is bound as a parameter rather than concatenated, so quotes in it cannot change
        // the statement. String.valueOf turns a null type into the text "null", which matches only
        // rows holding that exact text.
        String selectQuery = "SELECT * FROM "+TABLE_QUOTES+" WHERE "+TEMP_TYPE+"=?;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tempType)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // Same positional mapping as getQuotesRowValues; a change to the quotes columns
                // has to be made in both loops.
                do {
                    Quotes quotes = new Quotes();
                    quotes.setID(Integer.parseInt(cursor.getString(0)));
                    quotes.set_template(cursor.getString(1));
                    quotes.set_collum_id(cursor.getInt(2));
                    quotes.setTemp_type(cursor.getString(3));
                    quotes.setProfile_type(cursor.getString(4));
                    quotes.setTemp_color(cursor.getString(5));
                    quotes.set_gravity(cursor.getInt(6));
                    quotes.set_x(cursor.getString(7));
                    quotes.set_y(cursor.getString(8));
                    quotes.set_rotation(cursor.getString(9));
                    quotes.setWidth_height(cursor.getString(10));
                    quotes.set_text(cursor.getString(11));
                    quotes.set_size(cursor.getString(12));
                    quotes.set_color(cursor.getString(13));
                    quotes.set_font(cursor.getString(14));
                    quotes.set_shadow_dx(cursor.getString(15));
                    quotes.set_shadow_dy(cursor.getString(16));
                    quotes.set_shadow_radius(cursor.getString(17));
                    quotes.set_shadow_color(cursor.getString(18));
                    quotes.set_shader(cursor.getString(19));
                    quotes.set_textbold(cursor.getString(20));
                    quotes.set_text_italic(cursor.getString(21));
                    quotes.set_text_underline(cursor.getString(22));
                    quotes.set_text_strik(cursor.getString(23));
                    quotes.set_user_image(cursor.getString(24));
                    quotes.setThumb_image(cursor.getString(25));
                    quotes.setFilter_type(cursor.getString(26));
                    quotes.setFilter_seekvalue(cursor.getInt(27));
                    quotes.setField_1(cursor.getString(28));
                    quotes.setField_2(cursor.getString(29));
                    quotes.setField_3(cursor.getString(30));
                    // Adding to list
                    quotesList.add(quotes);
                } while (cursor.moveToNext());
            }
        }catch (SQLiteException s)
        {
            // A SQLiteException is reported and swallowed, so the caller gets whatever rows were
            // added before it, often an empty list. Other exceptions, such as a
            // NumberFormatException from parsing the id, are not caught here.
            CrashlyticsTracker.report(s,"Exception");
        }
        finally
        {
            // The finally block closes the cursor on both the normal and the exception path.
            if (cursor != null)
                cursor.close();
        }


        // return list
        return quotesList;
    }

    /**********************Component Info**************************/
    public void insertComponentInfoRow(ComponentInfo item)
    {
        // comp_id is left out so SQLite numbers the row. Values put into TEXT columns are stored
        // as text, while the three stc_ values go into INTEGER columns.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(TEMPLATE,item.getTEMPLATE_ID());
        values.put(X,item.getPOS_X());
        values.put(Y,item.getPOS_Y());
        values.put(WIDHT,item.getWIDTH());
        values.put(HEIGHT,item.getHEIGHT());
        values.put(ROTATION,item.getROTATION());
        values.put(Y_ROTATION,item.getY_ROTATION());
        values.put(RES_ID,item.getRES_ID());
        values.put(TYPE,item.getTYPE());
        values.put(ORDER,item.getORDER());
        values.put(STC_COLORTYPE,item.getSTC_COLORTYPE());
        values.put(STC_COLOR,item.getSTC_COLOR());
        values.put(STC_HUE,item.getSTC_HUE());
        values.put(STC_OPACITY,item.getSTC_OPACITY());
        values.put(FIELD_1,item.getField_1());
        values.put(FIELD_2,item.getField_2());
        values.put(FIELD_3,item.getField_3());

        // As in addQuotes, the insert result is dropped and the connection is closed afterwards.
        db.insert(COMPONENT_INFO,null,values);
        db.close();

    }

    /**
     * Returns the components of one template that have the given type, in the order the cursor
     * yields them, or an empty list when none match.
     */
    public ArrayList<ComponentInfo> getComponentInfoList(int templateId, String type) {
        ArrayList<ComponentInfo> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + COMPONENT_INFO +" WHERE "+ TEMPLATE +"=? AND "+ TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        // Both arguments are bound as text. template is a TEXT column, so templateId 7, bound as
        // '7', matches rows holding '7'. A null type becomes the text 'null'.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(templateId), String.valueOf(type)});
        if (cursor != null) {
            // getCount and moveToFirst both guard the empty case; either one alone would give an
            // empty list.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) { // move cursor to first row
                    do {
                        ComponentInfo item = new ComponentInfo();
                        // Columns are read by position, 0 to 17 in onCreate order. The TEXT
                        // positions and rotations become floats, and the sizes and order become
                        // ints, through the cursor's conversions.
                        item.setCOMP_ID(cursor.getInt(0));
                        item.setTEMPLATE_ID(cursor.getInt(1));
                        item.setPOS_X(cursor.getFloat(2));
                        item.setPOS_Y(cursor.getFloat(3));
                        item.setWIDTH(cursor.getInt(4));
                        item.setHEIGHT(cursor.getInt(5));
                        item.setROTATION(cursor.getFloat(6));
                        item.setY_ROTATION(cursor.getFloat(7));
                        item.setRES_ID(cursor.getString(8));
                        item.setTYPE(cursor.getString(9));
                        item.setORDER(cursor.getInt(10));
                        item.setSTC_COLORTYPE(cursor.getString(11));
                        item.setSTC_COLOR(cursor.getInt(12));
                        item.setSTC_HUE(cursor.getInt(13));
                        item.setSTC_OPACITY(cursor.getInt(14));
                        item.setField_1(cursor.getString(15));
                        item.setField_2(cursor.getString(16));
                        item.setField_3(cursor.getString(17));

                        // Adding to list
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }

        // Closes the shared connection after the cursor, as the insert methods do.
        db.close();
        return list;
    }

    // Getting quotes Count
    public int getRowCount() {
        // Selects every row only to count them; the count is the cursor's row total, 0 for an
        // empty table.
        String countQuery = "SELECT  * FROM " + TABLE_QUOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    // Getting the highest quotes id
    public int getMaxId() {
        // MAX over an empty table still yields one row holding NULL, so moveToFirst succeeds and
        // the result rests on how getInt reads NULL; SQLiteCursor gives 0, the same as the default
        // id.
        String maxQuery = "SELECT  Max("+ ID +") as MaxId FROM " + TABLE_QUOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(maxQuery, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);

        }
        cursor.close();
        // return max id
        return id;
    }

    // Deleting quotes of a column id
    public int delete(int templateId) {
        // executeUpdateDelete runs the DELETE and returns the number of rows it removed.
        String deleteQuery = "DELETE FROM "+TABLE_QUOTES+" WHERE "+ COLLUM_ID +" ="+ templateId +";";
        // getReadableDatabase normally hands back the same writable connection as
        // getWritableDatabase, which the DELETE needs.
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(deleteQuery);

        // Only quotes rows are removed; select_text and component_info rows of the same template
        // stay until deleteQuoteSelect, deleteComponentInfo or deleteTemplateInfo clear them.
        int count = statement.executeUpdateDelete();
        statement.close();
        // return count
        return count;
    }

    /**
     * Clears one template from all three tables and returns true once all three statements have
     * run.
     */
    public boolean deleteTemplateInfo(int templateId)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is wrapped in quotes, so it is compared as text with the TEXT columns; 7
            // matches rows holding '7'.
            db.execSQL("DELETE FROM " + TABLE_QUOTES + " WHERE " + COLLUM_ID + "='" + templateId +
                    "'");
            // The three deletes are separate statements with no transaction, so if a later one
            // throws, rows removed by an earlier one stay removed and false is returned.
            db.execSQL("DELETE FROM " + TABLE_SELECT_TEXT + " WHERE " + COLLUM_ID + "='" + templateId +
                    "'");
            db.execSQL("DELETE FROM " + COMPONENT_INFO + " WHERE " + TEMPLATE + "='" + templateId +
                    "'");
            db.close();
            return true;
        }
        catch (Exception e)
        {
            // Any exception is printed and reported, and the method then returns false; the
            // connection is closed only on the success path.
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Unexpected DB Exception");
        }
        return false;
    }


    //===============Quotes Select===============//

    // Adding new
    public void addQuoteSelect(QuotesSelect item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // collum_id ties this styling row to its template. deleteTemplateInfo and deleteQuoteSelect
        // remove rows by that value.
        values.put(COLLUM_ID,item.get_collum_id());
        values.put(TEXT_ID,item.get_text_id());
        values.put(FROM_START,item.getFrom_start());
        values.put(TO_END,item.getTo_end());
        values.put(SIZE, item.get_size());
        values.put(COLOR, item.get_color());
        values.put(FONT, item.get_font());
        values.put(SHADOW_DX,item.get_shadow_dx());
        values.put(SHADOW_DY,item.get_shadow_dy());
        values.put(SHADOW_RADIOUS,item.get_shadow_radius());
        values.put(SHADOW_COLOR,item.get_shadow_color());
        values.put(SHADER,item.get_shader());
        values.put(TEXT_BOLD,item.get_textbold());
        values.put(TEXT_ITALIC,item.get_text_italic());
        values.put(TEXT_UNDERLINE,item.get_text_underline());
        values.put(TEXT_STRIKE, item.get_text_strik());
        values.put(FIELD_1,item.getField_1());
        values.put(FIELD_2,item.getField_2());
        values.put(FIELD_3,item.getField_3());

        // As in addQuotes, SQLite assigns the id, the insert result is dropped and the connection
        // is closed.
        db.insert(TABLE_SELECT_TEXT, null, values);
        db.close(); // Closing database connection
    }

    // Get rows by column id
    public List<QuotesSelect> getSelectAllRowValue(int templateId) {

        List<QuotesSelect> quotesSelectList = new ArrayList<>();

        // Uses the same int-to-text comparison as getQuotesRowValues: templateId 7 matches
        // collum_id '7'.
        String selectQuery = "SELECT * FROM "+TABLE_SELECT_TEXT+" WHERE "+ COLLUM_ID +" ="+ templateId+";";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Columns are read by select_text positions 0 to 19, not by the quotes positions;
            // text_id is read with getInt from its TEXT column.
            do {
                QuotesSelect quotesSelect = new QuotesSelect();
                quotesSelect.setID(Integer.parseInt(cursor.getString(0)));
                quotesSelect.set_collum_id(cursor.getInt(1));
                quotesSelect.set_text_id(cursor.getInt(2));
                quotesSelect.setFrom_start(cursor.getString(3));
                quotesSelect.setTo_end(cursor.getString(4));
                quotesSelect.set_size(cursor.getString(5));
                quotesSelect.set_color(cursor.getString(6));
                quotesSelect.set_font(cursor.getString(7));
                quotesSelect.set_shadow_dx(cursor.getString(8));
                quotesSelect.set_shadow_dy(cursor.getString(9));
                quotesSelect.set_shadow_radius(cursor.getString(10));
                quotesSelect.set_shadow_color(cursor.getString(11));
                quotesSelect.set_shader(cursor.getString(12));
                quotesSelect.set_textbold(cursor.getString(13));
                quotesSelect.set_text_italic(cursor.getString(14));
                quotesSelect.set_text_underline(cursor.getString(15));
                quotesSelect.set_text_strik(cursor.getString(16));
                quotesSelect.setField_1(cursor.getString(17));
                quotesSelect.setField_2(cursor.getString(18));
                quotesSelect.setField_3(cursor.getString(19));

                // Adding to list
                quotesSelectList.add(quotesSelect);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the connection stays open.
        cursor.close();
        // return list
        return quotesSelectList;
    }

    // Getting select text Count
    public int getSelectRowCount() {
        // Counts the select_text rows of every template together, 0 when the table is empty.
        String countQuery = "SELECT  * FROM " + TABLE_SELECT_TEXT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    // Deleting select text
    public int deleteQuoteSelect(int templateId) {
        // As in delete, executeUpdateDelete runs this DELETE against select_text and counts its rows.
        String deleteQuery = "DELETE FROM "+TABLE_SELECT_TEXT+" WHERE "+ COLLUM_ID +" ="+ templateId +";";
        // Like delete, this runs the DELETE on the handle from getReadableDatabase and leaves the
        // connection open.
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(deleteQuery);

        int count = statement.executeUpdateDelete();
        statement.close();
        // return count
        return count;

    }
    //---------------component info----------
    public int deleteComponentInfo(int templateId) {
        // As in delete, executeUpdateDelete runs this DELETE against component_info, for all
        // components of the template, and counts its rows.
        String deleteQuery = "DELETE FROM "+ COMPONENT_INFO +" WHERE "+ TEMPLATE +" ="+ templateId +";";
        // Matches the third statement of deleteTemplateInfo, but with an unquoted int, which
        // SQLite compares with the TEXT template column as text, so 7 again matches '7'.
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement(deleteQuery);
        int count = statement.executeUpdateDelete();
        statement.close();
        // return count
        return count;

    }

}
