/*
 * Mirrors the sequence's progress into the task database's running state, which
 * TimerController.onResumed reads back. The start of each timer stores the state, indexes, start
 * time and finish time. A pause stores the pause time, a resume moves the finish time by what was
 * left, and a reset or idle marks the state idling.
 */
package app.timer;

import android.content.ContentValues;

import app.timer.ui.FinishTimeUpdateTask;
import app.timer.ui.TaskDatabase;

public class TimerStateWriter implements TimerListener {
    public static TimerStateWriter instance;

    public final void writeStart(TimerSequence seq) {
        ContentValues s = TaskDatabase.getInstance().getRunningState();
        // The controller, the first listener, has already started this timer: back to back at its
        // old end, or from now after idle, a skip, a step back or a restart. Its start is stored.
        long finishMs = TimerController.getInstance().endTime - seq.currentTimer().durationMs;

        TimerSpec l = seq.currentTimer();

        s.put("state", "counting");
        s.put("idx", seq.index);
        s.put("list_repeated", seq.round);
        s.put("timerRepeated", l.index);

        s.put("start_time", finishMs);
        s.put("finish_time", finishMs + l.durationMs);

        TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(s));
    }

    public final void writeIdle() {
        ContentValues s = TaskDatabase.getInstance().getRunningState();
        s.put("state", "idling");
        // An index of -1 goes with the idling state.
        s.put("idx", -1);
        TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(s));
    }

    @Override
    public void onNewRound(TimerSequence sequence) {
        this.writeStart(sequence);
    }

    @Override
    public void onListStarted(TimerSequence sequence) {
    }

    @Override
    public void onTeardown(TimerSequence sequence) {
    }

    @Override
    public void onStop(TimerSequence sequence) {
    }

    @Override
    public void onPaused(long millis, TimerSequence sequence) {
        ContentValues s = TaskDatabase.getInstance().getRunningState();

        // Only a counting state moves to pausing, so a repeated pause keeps the first pause time.
        if (s.getAsString("state").equals("counting")) {
            s.put("state", "pausing");
            s.put("pause_time", System.currentTimeMillis());
            TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(s));
        }
    }

    @Override
    public void onReset(TimerSequence sequence) {
        this.writeIdle();
    }

    @Override
    public void onResumed(long millis, TimerSequence sequence) {
        ContentValues s = TaskDatabase.getInstance().getRunningState();
        long finishTime = s.getAsLong("finish_time");
        long pauseTime = s.getAsLong("pause_time");

        s.put("state", "counting");
        // Adds what was left at the pause to now: finish 60000, pause 55000 and now 70000 give
        // 75000.
        s.put("finish_time", System.currentTimeMillis() + finishTime - pauseTime);
        TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(s));
    }

    @Override
    public void onNextTimer(TimerSequence sequence) {
        this.writeStart(sequence);
    }

    @Override
    public void onIdle(TimerSequence sequence) {
        this.writeIdle();
    }
}
