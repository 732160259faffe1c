package com.torrolin.textoverphoto.main;

/**
 * Plain holder for one text overlay's content, style and placement. The setters store values as
 * given, with no range checks.
 */
public class TextSettings {
    private String text;
    private int maxWidth;
    /**
     * Position and rotation start at 0 and the caption at "". The other fields keep Java defaults
     * (0 or null) until they are set.
     */
    private int posX = 0;
    private int posY = 0;
    private String caption = "";
    private float textSize;
    private int backgroundColor;
    private int textColor;
    private float strokeWidth;
    private float rotation = 0;
    private String imagePath;
    private String fontStyle;
    private String typefacePath;
    private float letterSpacing;
    private String fontFamily;
    private int alignment;
    private int opacity;

    public TextSettings() {
    }

    public void resetShadow(int i) {
    }

    public void setTextSize(float f) {
        this.textSize = f;
    }

    public void setLetterSpacing(float f) {
        this.letterSpacing = f;
    }

    public void setAlignment(int i) {
        this.alignment = i;
    }

    public void setFontFamily(String str) {
        this.fontFamily = str;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setOpacity(int i) {
        this.opacity = i;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public String getText() {
        return this.text;
    }

    public int getPosY() {
        return this.posY;
    }

    public int getPosX() {
        return this.posX;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public String getCaption() {
        return this.caption;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setBackgroundColor(int i) {
        this.backgroundColor = i;
    }

    public void setRotation(float f) {
        this.rotation = f;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setCaption(String str) {
        this.caption = str;
    }

    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setTextColor(int i) {
        this.textColor = i;
    }

    public void setImagePath(String str) {
        this.imagePath = str;
    }

    public String getTypefacePath() {
        return this.typefacePath;
    }

    public String getFontStyle() {
        return this.fontStyle;
    }

    public void setStrokeWidth(float f) {
        this.strokeWidth = f;
    }

    public void setPosY(int i) {
        this.posY = i;
    }

    public void setPosX(int i) {
        this.posX = i;
    }

    public void setTypefacePath(String str) {
        this.typefacePath = str;
    }

    public void setFontStyle(String str) {
        this.fontStyle = str;
    }

    public void setMaxWidth(int i) {
        this.maxWidth = i;
    }
}
