/*
 * Declares one callback, onUpdateBilling, which receives a containerKey string.
 */
package com.torrolin.textoverphoto.main;

public interface BillingUpdateInterface {

    void onUpdateBilling(String containerKey);

}
