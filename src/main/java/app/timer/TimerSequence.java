/*
 * A list of timers run in rounds. The inherited index is the current timer and count is the number
 * of timers, while round is the zero-based current round out of roundCount. setIndex, and restore
 * through it, also write the index to the task database.
 */
package app.timer;

import android.content.ContentValues;

import app.timer.ui.FinishTimeUpdateTask;
import app.timer.ui.TaskDatabase;

import java.util.ArrayList;

public class TimerSequence extends RepeatState {
    public String title;
    public ArrayList<TimerSpec> timers;
    public int loopLimit;
    public int listId;
    public int roundCount;
    public int round;


    public TimerSequence() {
        this.timers = new ArrayList<>();
        this.roundCount = 0;
        this.round = 0;
    }

    public TimerSpec currentTimer() {
        return timers.get(this.index);
    }

    public String roundLabel() {
        if (this.roundCount > 1) {
            // The int addition happens before the string join, so round 1 of 3 reads "2/3". A
            // single round gives "".
            return this.round + 1 + "/" + this.roundCount;
        }

        return "";
    }

    public long totalDurationMs() {
        long result = 0;

        for (TimerSpec l : timers) {
            // One round's length: timers of 10000 ms repeated 3 times and 5000 ms once give 35000.
            result += l.durationMs * l.count;
        }

        return result;
    }

    public void setIndex(int i) {
        index = i;

        ContentValues cv = new ContentValues();
        cv.put("idx", index);

        TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(cv));
    }

    public void restore(int seqRound, int seqIdx, int timerIdx) {
        this.round = seqRound;
        this.setIndex(seqIdx);

        for (TimerSpec t : timers) {
            t.index = 0;
        }

        timers.get(index).index = timerIdx;
    }

    public TimerSpec timerAt(int timerIdx) {
        return timers.get(timerIdx);
    }
}
