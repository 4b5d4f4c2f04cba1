/*
 * Reacts to the pattern list dialog on the settings screen. It keeps the remaining-time read-out
 * pattern id consistent across the static SettingActivity field, the settings table and the shown
 * pattern name. It also re-applies the read-out listener on a bound timer service.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import app.pattern.PatternListDialog;
import app.timer.TimerSequence;
import app.timer.TimerSpec;

public class PatternSelectListener implements PatternListDialog.Listener {
    public final SettingActivity activity;

    public PatternSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternDeleted(int id) {
        // The setting resets to -1 only when the deleted pattern is the currently chosen one; the
        // task scan below runs for any deleted id.
        if (id == SettingActivity.readOutLoudPatternId) {
            SettingActivity activity = this.activity;
            activity.getClass();
            SettingActivity.readOutLoudPatternId = -1;
            activity.updateSettingInt("read_out_loud_remaining_time_pattern_id", -1);
            activity.showPatternName();
            if (activity.timerService != null) {
                activity.timerService.setListenerEnabled(SettingActivity.readOutLoudRemainingTime);
            }
        }
        // Tasks that used the deleted pattern fall back to none
        TimerService service = activity.timerService;
        // Only tasks in the bound service's current in-memory sequence are reset here; their
        // position field holds the pattern id, as TaskUpdateTransaction also stores it.
        if (service != null) {
            TimerSequence timerState = service.timerState;
            if (timerState != null) {
                for (TimerSpec task : timerState.timers) {
                    if (task.position == id) {
                        task.position = -1;
                    }
                }
            }
        }
    }

    @Override
    public void onPatternSelected(int id, String name) {
        SettingActivity activity = this.activity;
        activity.getClass();
        // The id is kept both in the static field and in the settings table.
        SettingActivity.readOutLoudPatternId = id;
        activity.updateSettingInt("read_out_loud_remaining_time_pattern_id", id);
        activity.showPatternName();
        // With no bound service, only the setting changes.
        if (activity.timerService != null) {
            activity.timerService.setListenerEnabled(SettingActivity.readOutLoudRemainingTime);
        }
    }
}
