/*
 * Moves the view by the raw screen delta between touch events and forwards each touch phase to an
 * optional TouchCallback. lastX and lastY carry the previous raw position from DOWN through each
 * MOVE, so a MOVE relies on a DOWN having come first. Dragging stays off until
 * setDragEnabled(true), and callbacks are skipped while none is set.
 */
package com.torrolin.textoverphoto.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with the finger (when dragging is enabled) and reports touch down,
 * move and up to its callback.
 */
public class TouchHandler implements View.OnTouchListener {
    private boolean dragEnabled;
    private TouchCallback callback;
    private float lastX;
    private float lastY;

    public TouchHandler() {
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the delta does not shift as the view moves
                // under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (view.getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture mid-drag.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null) {
                    callback.onTouchCallback(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    // Example: a view at x 100 with last raw x 250 and new raw x 270 moves to x
                    // 120.
                    view.setX(view.getX() + event.getRawX() - lastX);
                    view.setY(view.getY() + event.getRawY() - lastY);
                }
                // Updated even while dragging is off, so turning it on mid-gesture does not jump
                // the view by the movement made before.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (callback != null) {
                    callback.onTouchMoveCallback(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onTouchUpCallback(view);
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }

    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchMoveCallback(View view);

        void onTouchUpCallback(View view);
    }
}
