package app.timer;

import android.os.SystemClock;

import java.util.ArrayList;

import c.c.a.a.timer.dispatch.EventHandler;
import c.c.a.a.timer.dispatch.PlayingEventHandler;
import c.c.a.a.timer.dispatch.PausedEventHandler;
import c.c.a.a.timer.dispatch.IdleEventHandler;

/**
 * Moves a TimerSequence through idle, playing and paused handlers and tells listeners.
 */
public class SequenceRunner {
    public EventHandler state;

    public TimerSequence sequence;
    public IdleEventHandler idleState;
    public PlayingEventHandler playingState;
    public PausedEventHandler pausedState;
    public ArrayList<TimerListener> listeners;

    public void addListener(TimerListener l) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    public SequenceRunner(TimerSequence sequence) {
        this.idleState = new IdleEventHandler();
        this.playingState = new PlayingEventHandler();
        this.pausedState = new PausedEventHandler();
        this.state = idleState;

        this.sequence = sequence;
        // TimerController is always the first listener.
        this.addListener(TimerController.getInstance());
    }

    /**
     * Order matters: listeners stop first, then the position steps, then the next timer begins or
     * the sequence ends.
     */
    public void advance() {
        for (TimerListener l : listeners) {
            l.onStop(this.sequence);
        }

        // Read before stepping, so it belongs to the timer that just ended.
        boolean silent = this.sequence.currentTimer().silent;

        // Step to the next repeat, the next timer or the next round, in that order
        TimerSequence seq = this.sequence;
        TimerSpec current = seq.timers.get(seq.index);
        int nextRepeat = current.index + 1;
        TimerSpec next;
        // Steps in order: next repeat, then next timer, then next round.
        if (current.count > nextRepeat) {
            current.index = nextRepeat;
            next = seq.timers.get(seq.index);
        } else {
            int nextIndex = seq.index + 1;
            if (seq.count > nextIndex) {
                seq.index = nextIndex;
                next = seq.timers.get(seq.index);
            } else if (seq.roundCount <= seq.round + 1) {
                next = null;
            } else {
                // A new round restarts at the first timer with every repeat counter at 0.
                seq.setIndex(0);
                for (TimerSpec t : seq.timers) {
                    t.index = 0;
                }
                seq.round++;
                next = seq.timers.get(seq.index);
            }
        }

        if (next != null) {
            if (silent) {
                // Setting both ends to now makes the next start measure its end from now, not from
                // the old end.
                TimerController.getInstance().endTime = System.currentTimeMillis();
                TimerController.getInstance().elapsedEndTime = SystemClock.elapsedRealtime();
            }
            notifyState();
        } else {
            this.state.onStop(this.sequence, this.listeners);
            this.state = idleState;
        }
    }

    public void notifyState() {
        // The first timer of each new round after the first is entered through onNewRound, not
        // onBegin; every other step begins at once.
        boolean silent = this.sequence.round != 0 && this.sequence.index == 0 && this.sequence.currentTimer().index == 0;
        if (silent) {
            this.state.onNewRound(this.sequence, this.listeners);
        } else {
            this.state.onBegin(this.sequence, this.listeners);
        }
    }

    /**
     * Restores the position, moves to playing through onStart, then notifies.
     */
    public void restoreAndPlay(int seqRound, int seqIdx, int timerIdx) {
        this.sequence.restore(seqRound, seqIdx, timerIdx);

        this.state.onStart(this.sequence, this.listeners);
        this.state = this.playingState;

        notifyState();
    }
}
