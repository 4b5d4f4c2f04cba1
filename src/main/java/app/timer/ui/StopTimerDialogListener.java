/*
 * Handles a dialog button by resetting the activity's timer.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

public final class StopTimerDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StopTimerDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        // Which button was pressed is ignored, and timerService must be non-null here or this
        // throws.
        mainActivity.timerService.resetTimer();
    }
}
