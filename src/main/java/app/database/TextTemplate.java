/*
 * Holds one quotes row, a text box of a template or saved design, as plain fields: the full
 * constructor takes every column except the row id, setId adds the id, and getters return the
 * values unchanged. Most columns stay strings in their stored form, so callers parse positions,
 * sizes, colours and flags; only columnId, gravity and filterSeekValue are ints. A trailing block
 * of alias getters exposes the same fields under further names, several names per field.
 */
package app.database;

/**
 * One row of table quotes: one text box of a template or a saved design (columns 1..30
 * in the order of the constructor). The saved-designs grid shows getImagePath(), the thumbnail
 * (thumb_image), and getThumbPath() is the user's photo (user_image), as the delete code expects.
 */
public class TextTemplate {
    /**
     * Row id, 0 until setId is called; the full constructor never sets it.
     */
    private int id;
    /**
     * Template key; built-in rows store "t" plus the template number, such as "t3", one of
     * DensityUtils.templates.
     */
    private String template;
    /**
     * Template number; built-in rows hold 1 to 6, and several rows share a number when a template
     * has more than one box, as templates 2 and 6 do.
     */
    private int columnId;
    /**
     * Built-in rows store "TEMPLATE" here and "Background" in profileType.
     */
    private String tempType;
    private String profileType;
    /**
     * Background colour as eight hex digits without a leading '#', such as "ffb6b4b4" in the
     * built-in rows.
     */
    private String tempColor;
    /**
     * Gravity flags; built-in rows store 17, Android's Gravity.CENTER.
     */
    private int gravity;
    /**
     * Position of the box as float text in pixels of the 320 px wide canvas, such as "40.0".
     */
    private String x;
    private String y;
    private String rotation;
    /**
     * Box size as "width-height" in one string; "240-100" is a box 240 px wide and 100 px high, so
     * readers must split on the hyphen.
     */
    private String widthHeight;
    private String textValue;
    private String size;
    /**
     * Colour as signed decimal ARGB text, such as "-14606047".
     */
    private String color;
    private String font;
    /**
     * The built-in rows copy one value into all three shadow columns, so dx, dy and radius start
     * equal, e.g. "3.0" for template 1.
     */
    private String shadowDx;
    private String shadowDy;
    private String shadowRadius;
    private String shadowColor;
    /**
     * Shader key from DensityUtils.shaders, or the text "null" when there is none, as in every
     * built-in row except template 5's "shader3".
     */
    private String shader;
    /**
     * Flags as "yes" or "no" in quotes rows, unlike the "true" and "false" of select_text rows.
     */
    private String textBold;
    private String textItalic;
    private String textUnderline;
    private String textStrike;
    /**
     * File paths; built-in rows leave both empty.
     */
    private String userImage;
    private String thumbImage;
    /**
     * Filter name, one of DensityUtils.filters; built-in rows store "" with a seek value of 0.
     */
    private String filterType;
    private int filterSeekValue;
    private String field1;
    /**
     * Built-in rows store "UNLOCKED" here; getLockState reads this field.
     */
    private String field2;
    private String field3;

    public TextTemplate() {
    }

    /**
     * Arguments follow the table's column order after the id; a swapped pair of strings is not
     * caught, because nothing is checked.
     */
    public TextTemplate(String template, int columnId, String tempType, String profileType, String tempColor, int gravity, String x, String y, String rotation, String widthHeight, String textValue, String size, String color, String font, String shadowDx, String shadowDy, String shadowRadius, String shadowColor, String shader, String textBold, String textItalic, String textUnderline, String textStrike, String userImage, String thumbImage, String filterType, int filterSeekValue, String field1, String field2, String field3) {
        this.template = template;
        this.columnId = columnId;
        this.tempType = tempType;
        this.profileType = profileType;
        this.tempColor = tempColor;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.widthHeight = widthHeight;
        this.textValue = textValue;
        this.size = size;
        this.color = color;
        this.font = font;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
        this.shader = shader;
        this.textBold = textBold;
        this.textItalic = textItalic;
        this.textUnderline = textUnderline;
        this.textStrike = textStrike;
        this.userImage = userImage;
        this.thumbImage = thumbImage;
        this.filterType = filterType;
        this.filterSeekValue = filterSeekValue;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getTempType() {
        return tempType;
    }

    public void setTempType(String tempType) {
        this.tempType = tempType;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public String getWidthHeight() {
        return widthHeight;
    }

    public void setWidthHeight(String widthHeight) {
        this.widthHeight = widthHeight;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(String shadowDx) {
        this.shadowDx = shadowDx;
    }

    public String getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(String shadowDy) {
        this.shadowDy = shadowDy;
    }

    public String getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(String shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getShader() {
        return shader;
    }

    public void setShader(String shader) {
        this.shader = shader;
    }

    public String getTextBold() {
        return textBold;
    }

    public void setTextBold(String textBold) {
        this.textBold = textBold;
    }

    public String getTextItalic() {
        return textItalic;
    }

    public void setTextItalic(String textItalic) {
        this.textItalic = textItalic;
    }

    public String getTextUnderline() {
        return textUnderline;
    }

    public void setTextUnderline(String textUnderline) {
        this.textUnderline = textUnderline;
    }

    public String getTextStrike() {
        return textStrike;
    }

    public void setTextStrike(String textStrike) {
        this.textStrike = textStrike;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public int getFilterSeekValue() {
        return filterSeekValue;
    }

    public void setFilterSeekValue(int filterSeekValue) {
        this.filterSeekValue = filterSeekValue;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    // The same columns under the names the editor reads them by.

    public String getTemplateId() {
        // Alias getters returning the fields above unchanged; getTemplateId, getTemplateKey,
        // getTemplateName and getResourceName all return the template key.
        return template;
    }

    public String getTemplateKey() {
        return template;
    }

    public String getTemplateName() {
        return template;
    }

    public String getResourceName() {
        return template;
    }

    public int getCollumId() {
        return columnId;
    }

    public String getBackgroundType() {
        return profileType;
    }

    public String getBackgroundColor() {
        return tempColor;
    }

    public String getPosX() {
        return x;
    }

    public String getPosY() {
        return y;
    }

    /**
     * getDimensions returns the raw "width-height" string, not two numbers.
     */
    public String getDimensions() {
        return widthHeight;
    }

    public String getText() {
        return textValue;
    }

    public String getTextSize() {
        return size;
    }

    public String getTextColor() {
        return color;
    }

    public String getFontName() {
        return font;
    }

    /**
     * getFontName and getFontPath return the same asset path, as getShaderName and getShaderPath
     * return the same shader key.
     */
    public String getFontPath() {
        return font;
    }

    public String getShaderName() {
        return shader;
    }

    public String getShaderPath() {
        return shader;
    }

    public String getBold() {
        return textBold;
    }

    public String getItalic() {
        return textItalic;
    }

    public String getUnderline() {
        return textUnderline;
    }

    public String getStrike() {
        return textStrike;
    }

    /**
     * getImageName and getThumbPath both return userImage, while getImagePath returns thumbImage,
     * so the photo has two names and the thumbnail one.
     */
    public String getImageName() {
        return userImage;
    }

    public String getThumbPath() {
        return userImage;
    }

    public String getImagePath() {
        return thumbImage;
    }

    public String getEffectType() {
        return filterType;
    }

    /**
     * getFilterIndex returns the stored seek value, not a position in DensityUtils.filters.
     */
    public int getFilterIndex() {
        return filterSeekValue;
    }

    /**
     * Reads field2, unlike ShapeTemplate.getLockState, which returns that class's shader.
     */
    public String getLockState() {
        return field2;
    }

    /**
     * Returns field3, which built-in rows leave empty.
     */
    public String getLayoutTag() {
        return field3;
    }
}
