/*
 * A plain data holder with no behaviour of its own: each of its fourteen fields has one getter and
 * one setter that read or write it directly. Nothing validates or derives values here, so any
 * caller may leave fields unset or set them in any order.
 */
package com.torrolin.textoverphoto.main;

/**
 * Mutable holder for one styled range of a text box: its start and end, size, colour, font, shadow,
 * shader and bold, italic, underline and strike flags. Fields are package-visible, so code in this
 * package can set them without the setters.
 */
public class ComponentInfo {
    /**
     * start and end are independent ints. Nothing here keeps start at or below end, or keeps
     * either within the length of the text.
     */
    int end;
    int start;
    /**
     * font and shader have no initialiser, so their getters return null until a setter runs.
     */
    String font;
    /**
     * size defaults to 0, as do the three shadow values below, so an unset size or shadow reads as
     * 0 rather than as any other default.
     */
    int size = 0;

    /**
     * color and shadowColor have no initialiser either, so they read as 0 until set.
     */
    int color;
    float shadowDx = 0;
    float shadowDy = 0;
    float shadowRadius = 0;
    /**
     * The shadow colour is stored separately from the offsets and radius, so setting one leaves
     * the others at their current values.
     */
    int shadowColor;
    /**
     * The four style flags start false and change only through their setters or direct field
     * access.
     */
    boolean bold = false;
    boolean italic = false;
    boolean underline = false;
    boolean strike = false;
    String shader;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public int getColor() {
        return color;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getSize() {
        return size;
    }

    public String getFont() {
        return font;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isStrike() {
        return strike;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getShader() {
        return shader;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShader(String shader) {
        this.shader = shader;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
}
