/*
 * Holds one sticker's position, size, rotations, colour settings, text, label, lock state,
 * background, order and template id. Every field has exactly one getter and one setter, and
 * compId's setter stores nothing.
 */
package com.torrolin.textoverphoto.main;

/**
 * Plain holder for one sticker's saved state, one row of table component_info. The setters store
 * values as given, with no range checks.
 */
public class TextSettings {
    private String colorType;
    private int color;
    /**
     * Transparency, hue and rotation start at 0 and the type at "". The other fields keep Java
     * defaults (0 or null) until they are set.
     */
    private int transparency = 0;
    private int hue = 0;
    private String type = "";
    private float x;
    private int height;
    private int width;
    /**
     * Kept separate from rotation; the two are set and read independently, and neither is derived
     * from the other.
     */
    private float rotationY;
    private float rotation = 0;
    private String stickerText;
    private String stickerLabel;
    /**
     * Held as a String rather than a boolean, so its values are whatever the caller stores.
     */
    private String lockState;
    private float y;
    private String bgResource;
    /**
     * Kept as given, with no check that it is unique among the stickers of one template.
     */
    private int order;
    private int templateId;

    public TextSettings() {
    }

    /**
     * The row's comp_id; it is not kept.
     */
    public void setCompId(int compId) {
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setBgResource(String bgResource) {
        this.bgResource = bgResource;
    }

    public int getOrder() {
        return this.order;
    }

    public float getX() {
        return this.x;
    }

    /**
     * Links this sticker to a template id without checking that such a template exists.
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getBgResource() {
        return this.bgResource;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getColor() {
        return this.color;
    }

    public String getColorType() {
        return this.colorType;
    }

    public int getHue() {
        return this.hue;
    }

    public int getTransparency() {
        return this.transparency;
    }

    public int getTemplateId() {
        return this.templateId;
    }

    public String getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public String getStickerText() {
        return this.stickerText;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Any float is kept as is; for example, 400 is not reduced to 40.
     */
    public void setRotation(float f) {
        this.rotation = f;
    }

    public int getHeight() {
        return this.height;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getY() {
        return this.y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setStickerText(String stickerText) {
        this.stickerText = stickerText;
    }

    public String getLockState() {
        return this.lockState;
    }

    public String getStickerLabel() {
        return this.stickerLabel;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public void setStickerLabel(String stickerLabel) {
        this.stickerLabel = stickerLabel;
    }

    /**
     * Stores the int unchanged, and getColor returns that same value whatever colorType holds.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
