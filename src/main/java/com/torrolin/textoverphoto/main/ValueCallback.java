/*
 * A single-method callback that receives a string value once it becomes ready.
 */
package com.torrolin.textoverphoto.main;

public interface ValueCallback {
    public void onValueReady(String value);
}
