/*
 * Opens the remaining-time dialog from the main screen, preset to the running timer's remaining
 * time.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import app.dialog.RemainingTimeDialog;
import app.timer.TimerController;

public final class ShowTaskDialogListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        TimerService service = mainActivity.timerService;
        // With no bound service, or while the service is idling, the click does nothing, so the
        // dialog appears only for an active timer.
        if (service != null && !service.isIdling()) {
            RemainingTimeDialog dialog = new RemainingTimeDialog(mainActivity);
            dialog.timePicker.set(TimerController.getInstance().remainingTime());
            dialog.dialog.show();
        }
    }

    public ShowTaskDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
