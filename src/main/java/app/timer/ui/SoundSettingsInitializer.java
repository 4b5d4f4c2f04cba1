/*
 * A Runnable that sets up the two sound rows on the settings screen, pairing each row's view id
 * with its setting key.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public final class SoundSettingsInitializer implements Runnable {
    public final SettingActivity activity;

    public SoundSettingsInitializer(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setupSoundItem(R.id.sound_start_timer, "sound_start_timer");
        activity.setupSoundItem(R.id.sound_finish_list, "sound_finish_list");
    }
}
