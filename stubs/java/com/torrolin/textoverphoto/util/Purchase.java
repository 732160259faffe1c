// Stand-in for the in-app billing client's purchase record (the store's billing service can't be
// had here).
package com.torrolin.textoverphoto.util;

public class Purchase {
    private final String itemType;
    private final String sku;
    private final String developerPayload;

    public Purchase(String itemType, String sku, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** BillingManager's name for the developer payload. */
    public String getPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + sku;
    }
}
