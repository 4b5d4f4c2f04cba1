/*
 * Confirms the task editor by turning its hour, minute and second fields into a duration. If the
 * duration reaches one second, it builds a new TimerSpec or overwrites the edited one, hands it to
 * the editor's listener, then resets and dismisses the editor. Shorter durations show a toast and
 * leave the dialog open. In both cases the activity's total time is recomputed at the end.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.timer.TimerController;
import app.timer.TimerSpec;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class CreateTimerClickListener implements View.OnClickListener {

    public final TaskEditorDialog owner;

    public CreateTimerClickListener(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TaskEditorDialog owner = this.owner;
        final long durationMs = AppUtils.toMillis(owner.getHour(), owner.getMinute(), owner.getSecond());
        TimerController.getInstance();
        // timers shorter than one second are rejected
        if (durationMs >= 1000) {
            TaskEditorDialog.OnTaskSelectedListener listener = owner.listener;
            TimerSpec task = owner.task;
            TimerSpec spec;
            // A null task means the editor is creating a timer. Otherwise the same TimerSpec
            // object is updated in place, so any holder of it sees the new values. Both branches
            // force a count of 1 and silent to false.
            if (task == null) {
                spec = new TimerSpec(
                        /* name        = */ owner.getName(),
                        /* repeatCount = */ 1,
                        /* durationMs  = */ AppUtils.toMillis(owner.getHour(), owner.getMinute(), owner.getSecond()),
                        /* bgm         = */ owner.bgmPath,
                        /* colorHex    = */ owner.color,
                        /* silent      = */ false,
                        /* order       = */ owner.vibrationId,
                        /* note        = */ owner.ringtoneUri,
                        /* position    = */ owner.readOutLoud
                );
            } else {
                task.name = owner.getName();
                task.count = 1;
                task.durationMs = AppUtils.toMillis(owner.getHour(), owner.getMinute(), owner.getSecond());
                spec = task;
                spec.bgm = owner.bgmPath;
                spec.colorHex = owner.color;
                spec.silent = false;
                spec.order = owner.vibrationId;
                spec.note = owner.ringtoneUri;
                spec.position = owner.readOutLoud;
            }
            // The listener receives the spec before the editor is reset, so the editor's fields
            // are still intact while it runs.
            listener.onTaskSelected(spec);
            owner.reset();
            owner.dialog.dismiss();
        } else {
            Activity activity = owner.activity;
            Toast.makeText(activity, activity.getString(R.string.requirement_time_to_create_timer), Toast.LENGTH_LONG).show();
        }
        // This also runs after a rejected input, following the toast.
        owner.activity.updateTotalTime();
    }
}
