/*
 * Starts the tapped timer from StartFromTappedDialog. It resets the service's timer and makes the
 * service's machine the active one. It then plays from the round captured when the dialog opened,
 * at the tapped timer's index in the current timer list, from offset zero.
 */
package app.dialog;

import android.view.View;

import app.timer.TimerSpec;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class StartTimerListener implements View.OnClickListener {

    public final StartFromTappedDialog parent;
    public final TimerSpec timer;

    public StartTimerListener(StartFromTappedDialog parent, TimerSpec timer) {
        this.parent = parent;
        this.timer = timer;
    }

    @Override
    public final void onClick(View v) {
        StartFromTappedDialog d = parent;
        TimerSpec t = timer;
        d.timerService.resetTimer();
        final TimerService service = d.timerService;
        final int listIndex = d.selectedIndex;
        // indexOf returns -1 when t is not in the list, and that value is passed on unchanged.
        final int itemIndex = service.timerState.timers.indexOf(t);
        service.activeMachine = service.machine;

        service.activeMachine.restoreAndPlay(listIndex, itemIndex, 0);
        d.dialog.dismiss();
    }
}
