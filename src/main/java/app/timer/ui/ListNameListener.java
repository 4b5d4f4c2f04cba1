package app.timer.ui;

import android.widget.TextView;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

import app.dialog.RenameDialog.RenameCallback;

/**
 * Renames the current list and shows the new name in the title once the rename succeeds.
 */
public final class ListNameListener implements RenameCallback {
	
	public final MainActivity activity;
	
	public ListNameListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onConfirm(String newName) {
		final MainActivity activity = this.activity;
		// The title changes only when renameCurrentList reports success, so a failed rename leaves
		// the old name shown.
		if (activity.timerService.renameCurrentList(newName))
			((TextView) activity.findViewById(R.id.lists_name)).setText(newName);
	}
}
