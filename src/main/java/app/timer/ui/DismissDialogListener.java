/*
 * Shared stateless click listener that only dismisses the dialog; reuse INSTANCE rather than
 * creating new ones.
 */
package app.timer.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	public static final DismissDialogListener INSTANCE = new DismissDialogListener();
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
