/*
 * Handles the result of the settings screen's ringtone picker; RingtonePickerClickListener creates
 * one for each click. It shows the chosen sound's display name on the setting row and saves the
 * raw URI under the row's position.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class RingtoneChoiceListener implements PendingUriChoice.ValueListener {
    public final SettingActivity activity;
    public final SettingItemView itemView;
    /**
     * Index of the sound setting this row edits; saveSoundSetting uses the same value as its key.
     */
    public final int position;

    public RingtoneChoiceListener(SettingActivity activity, SettingItemView itemView, int position) {
        this.activity = activity;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final void onValueSet(String rawUri) {
        SettingActivity settingActivity = this.activity;
        SettingItemView settingItemView = this.itemView;
        int i = this.position;
        // The display name is derived only for the row text. The raw URI is what gets saved for
        // this position.
        settingItemView.setValue(settingActivity.getSoundName(rawUri));
        // The row text is updated before the save, so it changes even if saving later fails.
        settingActivity.saveSoundSetting(i, rawUri);
    }
}
