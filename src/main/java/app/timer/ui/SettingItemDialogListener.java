/*
 * Dialog button listener that forwards the click to the SettingItemView's clickListener, read at
 * click time, and does nothing when none is set; it doesn't dismiss the dialog itself.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class SettingItemDialogListener implements DialogInterface.OnClickListener {
	
	public final SettingItemView item;
	
	public SettingItemDialogListener(SettingItemView item) {
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final SettingItemView.ItemClickListener clickListener = item.clickListener;
		if (clickListener != null)
			clickListener.onItemClick();
	}
}
