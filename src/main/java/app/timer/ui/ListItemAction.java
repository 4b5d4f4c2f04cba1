/*
 * Holds the ListActivity and row position for a CompressedTimerDialog callback; it overrides no
 * listener methods itself.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

import app.dialog.CompressedTimerDialog.CompressedListener;

public final class ListItemAction implements CompressedListener {
	
	public final ListActivity activity;
	public final int position;
	
	public ListItemAction(ListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
}
