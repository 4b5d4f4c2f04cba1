/*
 * Applies the time picked in RemainingTimeDialog to the running timer by restarting
 * TimerController with the new duration and storing the new finish time. If the database write
 * fails, the previous remaining time is restarted. A paused timer is resumed for the change and
 * paused again afterwards, and the dialog is dismissed in every case.
 */
package app.dialog;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import app.timer.TimerController;
import c.c.a.a.timer.dispatch.PausedEventHandler;
import app.timer.ui.FinishTimeUpdateTask;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class RemainingTimeOkListener implements View.OnClickListener {
    public final RemainingTimeDialog holder;

    public RemainingTimeOkListener(RemainingTimeDialog holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        RemainingTimeDialog holder = this.holder;
        long time = holder.timePicker.getPickedTime();
        TimerService timerService = holder.timerService;
        {
            // A pick under one second is raised to 1000 ms, e.g. 0 becomes 1000.
            if (time < 1000) {
                time = 1000;
            }
            final boolean isPaused = timerService.activeMachine.state instanceof PausedEventHandler;
            // The timer is resumed here and paused again after the database write, so a timer that
            // was paused stays paused.
            if (isPaused) {
                timerService.resumeCounting();
            }
            // Read before reset so the old remaining time can be restarted if the write fails.
            long prevEnd = TimerController.getInstance().remainingTime();

            TimerController.getInstance().reset();
            TimerController.getInstance().start(Math.max(1000, time));

            TaskDatabase db = TaskDatabase.getInstance();
            // endTime is read after start, so the stored finish_time belongs to the new run.
            long finishTime = TimerController.getInstance().endTime;
            ContentValues values = new ContentValues();
            values.put("finish_time", Long.valueOf(finishTime));
            boolean success = db.runTransaction(new FinishTimeUpdateTask(values));
            if (!success) {
                TimerController.getInstance().reset();
                TimerController.getInstance().start(prevEnd);
            }

            if (isPaused) {
                timerService.pauseCounting();
            }

            // The failure toast is shown only after the paused state has been restored.
            if (!success) {
                Toast.makeText(holder.dialog.getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
        holder.dialog.dismiss();
    }
}
