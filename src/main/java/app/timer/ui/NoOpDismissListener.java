/*
 * Shared click listener whose only action is dismissing the dialog; reuse INSTANCE rather than
 * creating new ones.
 */
package app.timer.ui;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnClickListener {
	
	public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
