package com.torrolin.textoverphoto.main;

/**
 * Mutable holder for one component's saved size, position, rotation, colour, opacity and flags.
 * Fields are package-visible, so code in this package can set them without the setters.
 */
public class ComponentInfo {
    int width;
    int height;
    String bgResource;
    int hue = 0;

    int opacity;
    float x = 0;
    float y = 0;
    float rotation = 0;
    int stcColor;
    boolean touchable = false;
    boolean borderVisible = false;
    boolean hidden = false;
    boolean unlocked = false;
    /**
     * Starts null until set; the boolean flags above all start false.
     */
    String lockState;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setStcColor(int stcColor) {
        this.stcColor = stcColor;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public int getHue() {
        return hue;
    }

    public String getBgResource() {
        return bgResource;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getLockState() {
        return lockState;
    }

    public int getStcColor() {
        return stcColor;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setBgResource(String bgResource) {
        this.bgResource = bgResource;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }
}
