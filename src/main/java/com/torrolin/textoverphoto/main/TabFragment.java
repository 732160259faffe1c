package com.torrolin.textoverphoto.main;

/**
 * A tab of the home screen. Its host calls perform() to rebuild the tab's list after a save.
 */
public interface TabFragment {
    public void perform();
}
