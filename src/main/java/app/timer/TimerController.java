/*
 * Keeps the countdown clock of the running timer as a process-wide singleton. The end is held as
 * wall-clock time, for display and the alarm, and as elapsedRealtime, for TickRunnable's zero
 * check. start() sets both and schedules a java.util.Timer whose TickTask posts TickRunnable once
 * a second on the Handler. As a listener of the sequence it starts, pauses, resumes, stops and
 * resets this clock, keeping one alarm at the end time.
 */
package app.timer;

import android.content.ContentValues;
import android.os.Handler;
import android.os.SystemClock;

import app.timer.service.AlarmScheduler;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.ArrayList;
import java.util.Timer;

public class TimerController implements TimerListener {
    /**
     * Built on the first getInstance call.
     */
    public static TimerController instance;
    public long pausedAt;

    public TimerService service;
    public AlarmScheduler notifier;

    public int state; // 1 = IDLE 2 = RUNNING 3 = PAUSED 4 = STOPPED
    public long duration;
    public long endTime; // system time
    /**
     * The same end measured on SystemClock.elapsedRealtime, which wall-clock changes do not move.
     */
    public long elapsedEndTime;
    public long lastTickTime;
    /**
     * Remaining time at the last read-out; a read-out needs 5 s less than this.
     */
    public long lastReadRemaining = Long.MAX_VALUE;
    public ArrayList<app.timer.service.TimerListener> listeners;

    /**
     * Zero at construction, so the very first tick re-aligns at once.
     */
    public int tickCount;
    public Handler handler;
    public Timer javaTimer;

    public Runnable tickRunnable;
    public Runnable stopRunnable;

    public static TimerController getInstance() {
        if (instance == null) {
            instance = new TimerController();
        }

        return instance;
    }

    public TimerController() {
        this.stopRunnable = new Runnable() {
            @Override
            public void run() {
                if (service != null && service.isIdling() && noUiListeners()) {
                    service.stopSelf();
                }
            }
        };

        this.notifier = new AlarmScheduler();

        this.tickCount = 0;
        this.handler = new Handler();
        this.tickRunnable = new TickRunnable(this);

        this.state = 1;

        this.clearTimes();
        this.listeners = new ArrayList<>();
    }

    public void addListener(app.timer.service.TimerListener l) {
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    /**
     * Acts only once a Timer exists, and also drops a tick already posted to the Handler, so none
     * runs after cancelling.
     */
    public final void cancelTimer() {
        if (this.javaTimer != null) {
            this.javaTimer.cancel();
            this.javaTimer.purge();
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    /**
     * Rounds milliseconds to the nearest second, with exactly half rounding down: 1500 gives 1000,
     * 1501 gives 2000 and 999 gives 1000.
     */
    public final long roundToSecond(long r) {
        long rest = r % 1000;
        long result = r - rest;

        if (rest > 500) {
            result += 1000;
        }

        return result;
    }

    public final long remainderMillis() {
        // Fraction of a second left before the remaining time reaches a whole second: 4300 ms left
        // gives 300. A past end gives 0.
        long remainder = (this.endTime - System.currentTimeMillis()) % 1000;

        return remainder < 0 ? 0 : remainder;
    }

    public long remainingTime() {
        if (this.state == 3) {
            return roundToSecond(this.endTime - this.pausedAt);
        }

        final long remaining = this.endTime - System.currentTimeMillis();
        return roundToSecond(remaining < 0 ? 0 : remaining);
    }

    public final void clearTimes() {
        this.endTime = 0;
        this.elapsedEndTime = 0;
    }

    /**
     * Returns to idle with no end time, so the next start counts from now; it also stops ticks and
     * the alarm.
     */
    public void reset() {
        this.state = 1;

        this.pausedAt = 0;
        this.lastTickTime = 0;
        this.clearTimes();

        this.cancelTimer();

        this.notifier.cancel();
    }

    /**
     * Clears the countdown that restoring the position started, so that the next start counts
     * from now. The stored finish time is never taken over as it is.
     */
    public boolean restoreClock() {
        this.reset();
        return false;
    }

    public void restart(long ms) {
        this.notifier.cancel();
        this.clearTimes();
        this.start(ms);
    }

    public void start(long duration) {
        this.duration = duration;
        this.state = 2;
        // Lets the next read-out happen, since any remaining time is below this.
        this.lastReadRemaining = Long.MAX_VALUE;

        long nextEndElapsed;
        // A zero end means the timer counts from now; otherwise it follows on at the old end. An
        // end at 60000 and a duration of 10000 give 70000, however late this call comes. The
        // elapsed end moves the same way.
        if (0 == this.endTime) {
            this.endTime = System.currentTimeMillis() + duration;
            nextEndElapsed = SystemClock.elapsedRealtime();
        } else {
            this.endTime += duration;
            nextEndElapsed = this.elapsedEndTime;
        }

        this.elapsedEndTime = nextEndElapsed + duration;
        this.updateAlarm();
        this.scheduleTimer(0);
    }

    public final void scheduleTimer(long delay) {
        this.cancelTimer();
        // A cancelled java.util.Timer cannot take new tasks, so each schedule makes a new one with
        // fixed-delay 1000 ms ticks.
        this.javaTimer = new Timer();
        this.javaTimer.schedule(new TickTask(this), delay, 1000);
    }

    /**
     * Re-aligns the ticks with the wall clock, as TickRunnable does every 10 ticks.
     */
    public void update() {
        this.scheduleTimer(this.remainderMillis());
    }

    public int getState() {
        return this.state;
    }

    /**
     * Gives every listener a tick with the remaining time at once.
     */
    public void dispatch(int state) {
        for (app.timer.service.TimerListener l : this.listeners) {
            l.onTick(this.remainingTime());
        }
    }

    public void updateAlarm() {
        final long time = this.endTime;
        this.notifier.cancel();
        this.notifier.setAlarm(time);
    }

    /**
     * True for an empty list; any MainActivity among the listeners makes it false.
     */
    synchronized public boolean noUiListeners() {
        for (app.timer.service.TimerListener l : this.listeners) {
            if (l instanceof MainActivity) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNewRound(TimerSequence sequence) {
        this.start(sequence.currentTimer().durationMs);
    }

    @Override
    public void onListStarted(TimerSequence sequence) {
        this.reset();
        // Cancels a shutdown check queued by onIdle, so starting a list keeps the service alive.
        this.handler.removeCallbacks(stopRunnable);
    }

    @Override
    public void onTeardown(TimerSequence sequence) {
        this.reset();
        // A listener may unsubscribe itself here, so the loop runs over a copy.
        for (app.timer.service.TimerListener l : new ArrayList<>(listeners)) {
            l.refreshHint();
        }
        listeners.clear();
        // Dropping the singleton makes a later getInstance build a fresh controller with no
        // listeners.
        instance = null;
    }

    @Override
    public void onStop(TimerSequence sequence) {
        // Keeps endTime and elapsedEndTime, so a following start() begins back to back at this
        // timer's end.
        this.state = 4;

        this.cancelTimer();

        this.notifier.cancel();
    }

    @Override
    public void onPaused(long millis, TimerSequence sequence) {
        // A second pause would overwrite pausedAt and lose the first pause time.
        if (this.state == 3) {
            return;
        }

        this.state = 3;
        this.cancelTimer();
        this.pausedAt = System.currentTimeMillis();

        this.notifier.cancel();
    }

    @Override
    public void onReset(TimerSequence sequence) {
        this.reset();
    }

    @Override
    public void onResumed(long millis, TimerSequence sequence) {
        if (this.state != 3) {
            return;
        }

        this.notifier.cancel();
        this.state = 2;

        // Move the finish time forward to include the paused time
        ContentValues runningState = TaskDatabase.getInstance().getRunningState();

        // The stored finish minus pause time is what was left at the pause: finish 60000 and pause
        // 55000 leave 5000, so the new end is now plus 5000.
        long pauseTime = runningState.getAsLong("pause_time");
        long endMs = runningState.getAsLong("finish_time") - pauseTime;

        this.endTime = System.currentTimeMillis() + endMs;
        this.elapsedEndTime = SystemClock.elapsedRealtime() + endMs;

        // Keeps the second boundary: paused 300 ms after the last tick, the first tick after
        // resume comes in 700 ms. A gap over a second gives 0.
        long firstDelay = 1000 - (this.pausedAt - this.lastTickTime);
        firstDelay = firstDelay < 0 ? 0 : firstDelay;

        this.scheduleTimer(firstDelay);
        this.updateAlarm();
    }

    @Override
    public void onNextTimer(TimerSequence sequence) {
        this.start(sequence.currentTimer().durationMs);
    }

    @Override
    public void onIdle(TimerSequence sequence) {
        this.cancelTimer();
        // Shutdown waits 30 s and is checked again then; onListStarted removes it.
        this.handler.postDelayed(stopRunnable, 30 * 1000);
    }
}
