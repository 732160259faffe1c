package com.torrolin.textoverphoto.main;

/**
 * One deferred operation. perform takes no arguments, so an implementation carries any state it
 * needs.
 */
public interface TabFragment {
    public void perform();
}
