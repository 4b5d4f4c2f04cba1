package app.timer;

import android.os.SystemClock;

import app.timer.service.TimerListener;

public final class TickRunnable implements Runnable {

    public final TimerController timer;

    @Override
    public final void run() {
        // onResumed uses this wall-clock time to shorten the first tick after a pause.
        this.timer.lastTickTime = System.currentTimeMillis();

        // Re-align the timer with the wall clock every 10 ticks
        if (this.timer.tickCount % 10 == 0) {
            // scheduleTimer replaces the running Timer, so the next tick fires after the
            // sub-second part of the time left.
            this.timer.scheduleTimer(this.timer.remainderMillis());
            this.timer.tickCount = 0;
        }

        this.timer.tickCount++;

        for (TimerListener l : this.timer.listeners) {
            l.onTick(this.timer.remainingTime());
        }

        // Measured on elapsedRealtime so a wall-clock change cannot delay it; notifies once 500 ms
        // or less remain.
        long r = this.timer.elapsedEndTime - SystemClock.elapsedRealtime();
        if (this.timer.roundToSecond(r < 0 ? 0 : r) <= 0) {
            this.timer.service.refreshNotification();
        }
    }

    public TickRunnable(TimerController timerController) {
        this.timer = timerController;
    }
}
