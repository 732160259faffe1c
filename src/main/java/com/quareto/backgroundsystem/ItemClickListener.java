/*
 * Receives taps and long presses on a grid child, along with its adapter position.
 */
package com.quareto.backgroundsystem;

import android.view.View;

public interface ItemClickListener
{
	void onItemClick(View view, int position);

	void onItemLongClick(View view, int position);
}
