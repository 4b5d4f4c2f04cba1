package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

/**
 * Resets one sound setting to its default.
 */
public final class SettingResetCallback implements SettingItemView.ItemClickListener {
    public final SettingActivity activity;
    public final SettingItemView itemView;
    public final String settingKey;

    public SettingResetCallback(SettingActivity activity, String settingKey, SettingItemView itemView) {
        this.activity = activity;
        this.settingKey = settingKey;
        this.itemView = itemView;
    }

    @Override
    public final void onItemClick() {
        SettingActivity settingActivity = this.activity;
        SettingItemView settingItemView = this.itemView;
        settingActivity.getClass();
        // The stored value is the marker "sound_default", while the row shows the localized
        // default label. It is saved the way a picked sound is, so the sound played follows at once.
        settingActivity.saveSoundSetting(settingItemView.getId(), "sound_default");
        settingItemView.setValue(settingActivity.getString(R.string.deforuto));
    }
}
