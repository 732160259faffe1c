/*
 * Plain mutable holder for one record: an int id, a template string, a few int settings, placement
 * values, text styling, shadow, image and filter values, plus three generically named string
 * fields. Values go in through the many-argument constructor or one by one through setters, and
 * come back unchanged through matching getters. Nothing is validated, defaulted or converted.
 * Numeric-looking values such as x, y, rotation and size are kept as Strings, so any parsing is
 * left to whoever reads them.
 */
package com.torrolin.textoverphoto.db;

public class Quotes {

    /**
     * Neither constructor sets _id, so it stays 0 until setID or set_id is called. Both pairs of
     * id accessors read and write this one field.
     */
    int _id;
    String _template;
    /**
     * Stored exactly as given; the class places no range or meaning on these ints.
     */
    int _collum_id, _gravity;
    String temp_type, profile_type, temp_color;
    /**
     * Position, size, rotation, colour, font and shadow values are all Strings, so a number or
     * colour code is held as text. Nothing here rejects null for any of them.
     */
    String _x, _y, _rotation, width_height,
            _text, _size, _color, _font,
            _shadow_dx, _shadow_dy, _shadow_radius, _shadow_color, _shader, _textbold, _text_italic,
            _text_underline, _text_strik, _user_image, thumb_image,filter_type;
    /**
     * The only int besides _id, _collum_id and _gravity; it is 0 after the no-argument constructor
     * until it is set.
     */
    int filter_seekvalue;
    /**
     * Generic extra strings, copied in and returned unchanged like every other field.
     */
    String field_1, field_2, field_3;

    // Empty constructor
    public Quotes() {

    }

    /**
     * Sets every field except _id. Parameter order differs from declaration order, since _gravity
     * comes right after temp_color. Many adjacent parameters are Strings, so swapped arguments
     * still compile and are stored silently in the wrong fields, which means callers must match
     * positions exactly.
     */
    public Quotes(String _template, int _collum_id, String temp_type, String profile_type, String temp_color, int _gravity, String _x, String _y, String _rotation, String width_height,
                  String _text, String _size, String _color, String _font, String _shadow_dx, String _shadow_dy, String _shadow_radius, String _shadow_color,
                  String _shader, String _textbold, String _text_italic, String _text_underline, String _text_strik, String _user_image, String thumb_image, String filter_type, int filter_seekvalue,
                  String field_1, String field_2, String field_3) {
        this._template = _template;
        this._collum_id = _collum_id;
        this.temp_type = temp_type;
        this.profile_type = profile_type;
        this.temp_color = temp_color;
        this._gravity = _gravity;
        this._x = _x;
        this._y = _y;
        this._rotation = _rotation;
        this.width_height = width_height;
        this._text = _text;
        this._size = _size;
        this._color = _color;
        this._font = _font;
        this._shadow_dx = _shadow_dx;
        this._shadow_dy = _shadow_dy;
        this._shadow_radius = _shadow_radius;
        this._shadow_color = _shadow_color;
        this._shader = _shader;
        this._textbold = _textbold;
        this._text_italic = _text_italic;
        this._text_underline = _text_underline;
        this._text_strik = _text_strik;
        this._user_image = _user_image;
        this.thumb_image = thumb_image;
        this.filter_type = filter_type;
        this.filter_seekvalue = filter_seekvalue;
        this.field_1 = field_1;
        this.field_2 = field_2;
        this.field_3 = field_3;
    }

    public String get_template() {
        return this._template;
    }

    public void set_template(String _template) {
        this._template = _template;
    }

    /**
     * Returns the same field as get_id; the two names are interchangeable.
     */
    public int getID() {
        return this._id;
    }

    /**
     * Writes the same field as set_id, so the last call to either one wins.
     */
    public void setID(int id) {
        this._id = id;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_collum_id() {
        return _collum_id;
    }

    public void set_collum_id(int _collum_id) {
        this._collum_id = _collum_id;
    }

    public int get_gravity() {
        return _gravity;
    }

    public void set_gravity(int _gravity) {
        this._gravity = _gravity;
    }

    public String get_x() {
        return _x;
    }

    public void set_x(String _x) {
        this._x = _x;
    }

    public String get_y() {
        return _y;
    }

    public void set_y(String _y) {
        this._y = _y;
    }

    public String get_rotation() {
        return _rotation;
    }

    public void set_rotation(String _rotation) {
        this._rotation = _rotation;
    }

    /**
     * Both dimensions share this single String, in whatever format the caller chose.
     */
    public String getWidth_height() {
        return width_height;
    }

    public void setWidth_height(String width_height) {
        this.width_height = width_height;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String _text) {
        this._text = _text;
    }

    public String get_size() {
        return _size;
    }

    public void set_size(String _size) {
        this._size = _size;
    }

    public String get_color() {
        return _color;
    }

    public void set_color(String _color) {
        this._color = _color;
    }

    public String get_font() {
        return _font;
    }

    public void set_font(String _font) {
        this._font = _font;
    }

    public String get_shadow_dx() {
        return _shadow_dx;
    }

    public void set_shadow_dx(String _shadow_dx) {
        this._shadow_dx = _shadow_dx;
    }

    public String get_shadow_dy() {
        return _shadow_dy;
    }

    public void set_shadow_dy(String _shadow_dy) {
        this._shadow_dy = _shadow_dy;
    }

    public String get_shadow_radius() {
        return _shadow_radius;
    }

    public void set_shadow_radius(String _shadow_radius) {
        this._shadow_radius = _shadow_radius;
    }

    public String get_shadow_color() {
        return _shadow_color;
    }

    public void set_shadow_color(String _shadow_color) {
        this._shadow_color = _shadow_color;
    }

    public String get_shader() {
        return _shader;
    }

    public void set_shader(String _shader) {
        this._shader = _shader;
    }

    /**
     * The bold, italic, underline and strike values are Strings, not booleans; this class never
     * interprets them.
     */
    public String get_textbold() {
        return _textbold;
    }

    public void set_textbold(String _textbold) {
        this._textbold = _textbold;
    }

    public String get_text_italic() {
        return _text_italic;
    }

    public void set_text_italic(String _text_italic) {
        this._text_italic = _text_italic;
    }

    public String get_text_underline() {
        return _text_underline;
    }

    public void set_text_underline(String _text_underline) {
        this._text_underline = _text_underline;
    }

    public String get_text_strik() {
        return _text_strik;
    }

    public void set_text_strik(String _text_strik) {
        this._text_strik = _text_strik;
    }

    public String get_user_image() {
        return _user_image;
    }

    public void set_user_image(String _user_image) {
        this._user_image = _user_image;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getField_1() {
        return field_1;
    }

    public void setField_1(String field_1) {
        this.field_1 = field_1;
    }

    public String getField_2() {
        return field_2;
    }

    public void setField_2(String field_2) {
        this.field_2 = field_2;
    }

    public String getField_3() {
        return field_3;
    }

    public void setField_3(String field_3) {
        this.field_3 = field_3;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public void setProfile_type(String profile_type) {
        this.profile_type = profile_type;
    }

    public String getTemp_color() {
        return temp_color;
    }

    public void setTemp_color(String temp_color) {
        this.temp_color = temp_color;
    }

    /**
     * Returns 0 unless a value came from the full constructor or setFilter_seekvalue.
     */
    public int getFilter_seekvalue() {
        return filter_seekvalue;
    }

    public void setFilter_seekvalue(int filter_seekvalue) {
        this.filter_seekvalue = filter_seekvalue;
    }

    public String getFilter_type() {
        return filter_type;
    }

    public void setFilter_type(String filter_type) {
        this.filter_type = filter_type;
    }

    public String getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(String temp_type) {
        this.temp_type = temp_type;
    }

}
