/*
 * Watches each touch a RecyclerView dispatches and runs it through a GestureDetector. It reports
 * the child under the finger to ItemClickListener without consuming the event.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch Listener for RecyclerView
 * Detects when a child view of the recyclerView is clicked/long pressed. Used with interface ItemClickListener
 * This class catches clicks and sends them back to the click listener
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{
	private ItemClickListener listener;

	private GestureDetector gestureDetector;

	public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ItemClickListener listener)
	{

		this.listener = listener;

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				// Returning true makes gestureDetector.onTouchEvent return true for the event that
				// finishes a tap, and that is what triggers onItemClick below.
				return true;
			}

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) when the adapter position
                    // of the child is unknown.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
	{
		View child = rv.findChildViewUnder(e.getX(), e.getY());

        // The && chain skips the detector when no child is under the finger, so touches over empty
        // space never reach it.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
		// Returning false leaves the event to the RecyclerView and its children, so scrolling
		// still works.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{

	}
}
