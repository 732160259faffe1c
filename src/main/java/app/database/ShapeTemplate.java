/*
 * Holds one select_text row as plain fields: the full constructor fills every column except the
 * row id, setId supplies the id afterwards, and the getters return the values. Apart from the two
 * ints, each column is kept as the string it was stored as, so callers parse offsets, sizes and
 * colours themselves. The second block of getters returns the same fields under further names, and
 * no getter converts or checks anything.
 */
package app.database;

/**
 * One row of table select_text: one styled range of a text box (columns 1..19 in the order
 * of the constructor). The editor reads it into its range record ComponentInfo: start, end, size,
 * color, font, shader, shadow dx/dy/radius/colour and the bold/italic/underline/strike flags.
 */
public class ShapeTemplate {
    /**
     * Row id; the full constructor leaves it at 0, so it means something only after setId has been
     * called with the stored row's id.
     */
    private int id;
    /**
     * Number of the template this range belongs to, matching collum_id of its quotes rows; the
     * seeded rows use 1 to 6.
     */
    private int columnId;
    /**
     * Text box the range styles, counted from 1; 0 in the seeded rows means the range belongs to
     * no box and only styles tapped words.
     */
    private int textId;
    /**
     * Character offsets kept as strings; template 3's seeded row has fromStart "5" and toEnd "12",
     * which as a half-open span of "Good morning" is "morning".
     */
    private String fromStart;
    private String toEnd;
    private String size;
    private String color;
    /**
     * Font as an asset path, either at the assets root such as "PTC75F.ttf" or under fonts/.
     */
    private String font;
    private String shadowDx;
    private String shadowDy;
    private String shadowRadius;
    private String shadowColor;
    /**
     * Shader key; the seeded rows store the four-letter string "null" rather than a Java null when
     * there is no shader.
     */
    private String shader;
    /**
     * Style flags as text: the seeded select_text rows use "true" and "false", while quotes rows
     * use "yes" and "no", so a flag copied between the two tables must be respelled.
     */
    private String textBold;
    private String textItalic;
    private String textUnderline;
    private String textStrike;
    /**
     * Spare columns; every seeded row stores an empty string in all three.
     */
    private String field1;
    private String field2;
    private String field3;

    public ShapeTemplate() {
    }

    /**
     * Takes the columns in table order after the id, so argument positions must match that order;
     * nothing is validated or converted.
     */
    public ShapeTemplate(int columnId, int textId, String fromStart, String toEnd, String size, String color, String font, String shadowDx, String shadowDy, String shadowRadius, String shadowColor, String shader, String textBold, String textItalic, String textUnderline, String textStrike, String field1, String field2, String field3) {
        this.columnId = columnId;
        this.textId = textId;
        this.fromStart = fromStart;
        this.toEnd = toEnd;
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

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public String getFromStart() {
        return fromStart;
    }

    public void setFromStart(String fromStart) {
        this.fromStart = fromStart;
    }

    public String getToEnd() {
        return toEnd;
    }

    public void setToEnd(String toEnd) {
        this.toEnd = toEnd;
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

    public int getCategory() {
        // Alias getters: each returns one field above unchanged, and several names share a field,
        // so changing a column changes what every alias of it returns.
        return textId;
    }

    /**
     * getHeight and getStart both return fromStart, just as getWidth and getEnd both return toEnd.
     */
    public String getHeight() {
        return fromStart;
    }

    public String getStart() {
        return fromStart;
    }

    public String getWidth() {
        return toEnd;
    }

    public String getEnd() {
        return toEnd;
    }

    public String getHue() {
        return size;
    }

    public String getTextSize() {
        return size;
    }

    public String getOpacity() {
        return color;
    }

    public String getBgResource() {
        return font;
    }

    public String getFontName() {
        return font;
    }

    /**
     * getX, getY and getRotation return the three shadow values: dx, dy and radius in turn.
     */
    public String getX() {
        return shadowDx;
    }

    public String getY() {
        return shadowDy;
    }

    public String getRotation() {
        return shadowRadius;
    }

    public String getStcColor() {
        return shadowColor;
    }

    /**
     * getLockState returns the shader key here, whereas TextTemplate.getLockState returns field2.
     */
    public String getLockState() {
        return shader;
    }

    public String getShaderName() {
        return shader;
    }

    /**
     * The is-prefixed getters return flag strings, not booleans: isTouchable, isBorderVisible,
     * isHidden and isUnlocked give bold, italic, underline and strike in turn.
     */
    public String isTouchable() {
        return textBold;
    }

    public String getBold() {
        return textBold;
    }

    public String isBorderVisible() {
        return textItalic;
    }

    public String getItalic() {
        return textItalic;
    }

    public String isHidden() {
        return textUnderline;
    }

    public String getUnderline() {
        return textUnderline;
    }

    public String isUnlocked() {
        return textStrike;
    }

    public String getStrikethrough() {
        return textStrike;
    }
}
