/*
 * Runs on the Timer's own thread and posts the controller's tick runnable to its Handler, so ticks
 * run on that Handler's thread.
 */
package app.timer;

import java.util.TimerTask;

public class TickTask extends TimerTask {
    public final TimerController timer;

    @Override
    public void run() {
        timer.handler.post(timer.tickRunnable);
    }

    public TickTask(TimerController timerController) {
        this.timer = timerController;
    }
}
