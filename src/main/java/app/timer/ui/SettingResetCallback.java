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
        String str = this.settingKey;
        SettingItemView settingItemView = this.itemView;
        settingActivity.getClass();
        // The stored value is the marker "sound_default", while the row shows the localized
        // default label. Stored value and displayed text differ.
        TaskDatabase.getInstance().updateColumn("settings", str, "sound_default");
        settingItemView.setValue(settingActivity.getString(R.string.deforuto));
    }
}
