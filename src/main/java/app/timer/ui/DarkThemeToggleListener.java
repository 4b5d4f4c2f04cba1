/*
 * Applies the dark-theme switch by updating the static SettingActivity.darkThemeEnabled flag for
 * the running process and saving the choice through the activity's settingsHelper under
 * is_dark_theme, converted from boolean to int by AppUtils.
 */
package app.timer.ui;

import android.widget.CompoundButton;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public final class DarkThemeToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	public final SettingActivity activity;
	
	public DarkThemeToggleListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final SettingActivity activity = this.activity;
		SettingActivity.darkThemeEnabled = isChecked;
		activity.settingsHelper.saveSetting(activity, "is_dark_theme", AppUtils.booleanToInt(isChecked));
	}
}
