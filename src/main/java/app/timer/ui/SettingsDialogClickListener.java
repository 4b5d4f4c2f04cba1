/*
 * On click, opens a PatternListDialog with a PatternSelectListener bound to the same
 * SettingActivity; a new dialog is built on every click.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

import app.pattern.PatternListDialog;

public final class SettingsDialogClickListener implements View.OnClickListener {
	
	public final SettingActivity activity;
	
	public SettingsDialogClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final SettingActivity activity = this.activity;
		new PatternListDialog(activity, new PatternSelectListener(activity)).dialog.show();
	}
}
