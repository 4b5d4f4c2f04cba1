/*
 * Opens the settings screen when the view is clicked.
 */
package app.timer.ui;

import android.view.View;

import app.widget.util.AppUtils;
import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public final class OpenSettingsListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getClass();
        // Starts SettingActivity through AppUtils.startActivityClearTop, the same helper used to
        // relaunch ListActivity after a restore.
        AppUtils.startActivityClearTop(activity, SettingActivity.class);
    }
}
