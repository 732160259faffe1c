/*
 * Turns a press-and-hold into repeated clicks. ACTION_DOWN clicks once at once and posts the
 * repeat runnable on the main-thread handler. That runnable reposts itself every normalInterval ms
 * and clicks again. ACTION_UP or ACTION_CANCEL removes the pending post and clears touchedView,
 * which the runnable checks before each click.
 */
package com.torrolin.textoverphoto.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * While a view is held down, clicks it once at once, then again after initialInterval ms and
 * every normalInterval ms after that, until it is released.
 */
public class RepeatListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    /**
     * Reposts before clicking, so the next tick is queued even if the click is slow. With
     * initialInterval 400 and normalInterval 100, a hold clicks at 0, 400, 500 and 600 ms.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null) {
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any repeat still pending from an earlier press, so two chains never run at
                // once.
                handler.removeCallbacks(repeat);
                touchedView = view;
                handler.postDelayed(repeat, initialInterval);
                view.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                if (touchedView != null) {
                    touchedView.setPressed(false);
                }
                touchedView = null;
                return true;
            // Returning false leaves other actions, such as ACTION_MOVE, unconsumed.
            default:
                return false;
        }
    }
}
